package melnenix.TestModule.Model

/**
 * One progress sample of a running test. elapsedTime is in ms; isOnGlobalDataTraffic tells that
 * dataTransfered comes from the device counters rather than from the tester.
 */
class QSTestInstantMetrics(
    val instantBitrate: QSBitrate,
    val averageBitrate: QSBitrate,
    val elapsedTime: Long,
    val dataTransfered: Long,
    val isOnGlobalDataTraffic: Boolean
)
