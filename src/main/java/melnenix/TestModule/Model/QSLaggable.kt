package melnenix.TestModule.Model

/**
 * A tester that counts playback stalls; the lag duration is in nanoseconds.
 */
interface QSLaggable {
    fun getLagCount(): Int
    fun setLagCount(value: Int)
    fun getLagDuration(): Long
    fun setLagDuration(value: Long)
}
