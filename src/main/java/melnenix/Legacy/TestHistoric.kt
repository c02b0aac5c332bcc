package melnenix.Legacy

/**
 * A test of a former history cycle. elapsedTime is in milliseconds; misc holds the stream
 * figures as JSON (lauT, lagT, lagC).
 */
class TestHistoric(
    val protocol: Protocol,
    val elapsedTime: Long,
    val dataTransfered: Long?,
    val state: State,
    val cellId: Int,
    val postalCode: String?,
    val country: String?,
    val url: String?,
    val gpsLat: Double?,
    val gpsLong: Double?,
    val gpsAccuracy: Double?,
    val ssid: String?,
    val misc: String
)
