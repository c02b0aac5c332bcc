package melnenix.Database.room.Entities

import java.util.Date
import java.util.HashMap

import melnenix.Collector.QSDataCollectorDefaults
import melnenix.SystemMetrics.Job.QSDeviceData
import melnenix.SystemMetrics.Job.QSNetworkData
import melnenix.TestModule.Interfaces.IQSSerialize
import melnenix.TestModule.Model.QSNetworkFamily

/**
 * A monitoring session: when it started, for which SIM and network, and whether it was sent. Its
 * logs are QSMonitoringLog rows keyed by this id.
 */
class QSMonitoringSession : IQSSerialize {
    var id: Long = 0
    var date: Date? = null
    var token: String? = null
    var isStandAlone: Boolean = false
    var sent: Boolean = false
    var mccmnc: String? = null
    var simIsoCountryCode: String? = null
    var simServiceProviderName: String? = null
    var networkType: QSNetworkFamily? = null
    // Not stored: the logs not sent yet, which go up with the session.
    var logs: List<QSMonitoringLog>? = null

    /**
     * Copies the SIM and network the session starts on. Values that are an error are not kept.
     */
    fun setProperties(device: QSDeviceData?, network: QSNetworkData?) {
        if (device != null) {
            mccmnc = device.telephonyManagerSimOperator as? String
            simIsoCountryCode = device.telephonyManagerSimCountryIso as? String
            simServiceProviderName = device.telephonyManagerSimOperatorName as? String
        }
        if (network != null) {
            networkType = network.type as? QSNetworkFamily
        }
    }

    override fun getSerialized(): HashMap<String, Any?> {
        val result: HashMap<String, Any?> = HashMap()
        date?.let { result["date"] = QSDataCollectorDefaults.formattedDate(it) }
        result["token"] = token
        result["isStandAlone"] = isStandAlone
        result["mccmnc"] = mccmnc
        result["simIsoCountryCode"] = simIsoCountryCode
        result["simServiceProviderName"] = simServiceProviderName
        result["networkType"] = networkType?.let { QSNetworkFamily.getStringFromFamily(it) }
        logs?.let { result["logs"] = it.map { log -> log.serialized } }
        return result
    }

    /**
     * Traffic between two consecutive logs, in bytes.
     */
    class trafficsData(val cellDL: Long, val cellUL: Long, val wifiDL: Long, val wifiUL: Long)
}
