package melnenix.Monitoring

import com.google.gson.annotations.SerializedName

/**
 * One log of a session as the server holds it, gathered from all the batches uploaded for it.
 */
data class QSMonitoringAggregatedLog(
    val date: String?,
    val type: String?,
    val event: String?,
    val networkType: String?,
    val techno: String?,
    @SerializedName("signal_dbm") val signalDbm: Int?,
    val latitude: Double?,
    val longitude: Double?
)
