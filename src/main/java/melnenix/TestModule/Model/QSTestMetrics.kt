package melnenix.TestModule.Model

import java.util.Date

/**
 * The measures of one test. Nano times are System.nanoTime() stamps, durations are in ms.
 */
class QSTestMetrics(val startDate: Date) {
    val nanoStartTime: Long = System.nanoTime()
    var initializedDate: Date? = null
    var testComment: String? = null
    var nanoLaunchTime: Long = 0
    var launchDate: Date? = null
    var nanoEndTime: Long = 0
    var lagCount: Int = 0
    var lagDuration: Long = 0
    var dataTransfered: Long = 0
    var deviceDataTransfered: Long = 0
    var elapsedTime: Long = 0

    /**
     * A launch duration set by the runner wins; otherwise it is the time from start to launch.
     */
    var launchDuration: Long = 0
        get() = if (field > 0 || nanoLaunchTime <= 0) field else (nanoLaunchTime - nanoStartTime) / 1000000

    /**
     * Known once nanoEndTime is set, null before.
     */
    val endDate: Date?
        get() = if (nanoEndTime > 0) Date(startDate.time + (nanoEndTime - nanoStartTime) / 1000000) else null

    /**
     * The launch duration under the name the tracer stores it by.
     */
    val initialisationDelay: Long
        get() = launchDuration

    /**
     * Bytes over elapsed time, from the tester's count, or the device's when the tester counted
     * none. 0 until elapsedTime is set.
     */
    val averageBitrate: QSBitrate
        get() {
            val bytes = if (dataTransfered > 0) dataTransfered else deviceDataTransfered
            return if (elapsedTime > 0) QSBitrate(bytes * 1000.0 / elapsedTime, QSBitrateUnit.ops) else QSBitrate(0.0)
        }
}
