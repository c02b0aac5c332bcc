/*
 * Holds a scenario's run settings as stored columns and exposes them as an ordered map for
 * display. keyValues walks the fields in a fixed order. It leaves out the nullable settings that
 * are unset and always includes the loop count and every boolean flag.
 */
package melnenix.Database.room.Entities

import java.io.Serializable

import melnenix.TestModule.Model.QSLaunchMode

/**
 * How a scenario runs: loops, launch mode and delays, monitoring, and what is done with the
 * results. One row per scenario (idScenario).
 */
class QSScenarioConfiguration : Serializable {
    var id: Int = 0
    var objectId: Int? = null
    var name: String? = null
    var askUserInput: Boolean = false
    var launchModeRaw: String? = null
    /**
     * Non-null with a default of 1, so keyValues always lists a loop count.
     */
    var loopCount: Int = 1
    var loopDelay: Int? = null
    var autoLaunchFirstDelay: Int? = null
    var autoLaunchNextDelay: Int? = null
    var monitoringEnabled: Boolean = false
    var monitoringFrequency: Int? = null
    var monitoringBatchSize: Int? = null
    var clockMode: Boolean = false
    var sendCycleOnFinish: Boolean = false
    var keepTraces: Boolean = false
    var reverseGeocoding: Boolean = false
    var ipGeocoding: Boolean = false
    /**
     * launchMode and launchModeRaw are separate fields. keyValues reads only launchMode and shows
     * it by its enum constant name.
     */
    var launchMode: QSLaunchMode? = null
    var idScenario: Long? = null

    /**
     * The settings shown to the user, in a fixed order; unset values are left out.
     */
    val keyValues: LinkedHashMap<String, Any?>
        get() {
            // A LinkedHashMap keeps insertion order, which is the display order. A new map is
            // built on each read, so editing the returned map does not change the configuration.
            val result = LinkedHashMap<String, Any?>()
            launchMode?.let { result["launchMode"] = it.name }
            result["loopCount"] = loopCount
            loopDelay?.let { result["loopDelay"] = it }
            autoLaunchFirstDelay?.let { result["autoLaunchFirstDelay"] = it }
            autoLaunchNextDelay?.let { result["autoLaunchNextDelay"] = it }
            result["askUserInput"] = askUserInput
            result["monitoringEnabled"] = monitoringEnabled
            monitoringFrequency?.let { result["monitoringFrequency"] = it }
            monitoringBatchSize?.let { result["monitoringBatchSize"] = it }
            result["clockMode"] = clockMode
            result["sendCycleOnFinish"] = sendCycleOnFinish
            result["keepTraces"] = keepTraces
            result["reverseGeocoding"] = reverseGeocoding
            result["ipGeocoding"] = ipGeocoding
            return result
        }
}
