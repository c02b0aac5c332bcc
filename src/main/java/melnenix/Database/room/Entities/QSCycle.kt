package melnenix.Database.room.Entities

import android.location.Location

import java.io.Serializable
import java.util.Date
import java.util.HashMap

import melnenix.Collector.QSDataCollectorDefaults
import melnenix.SystemMetrics.Job.QSCellularData
import melnenix.SystemMetrics.Job.QSDeviceData
import melnenix.SystemMetrics.Job.QSNetworkData
import melnenix.SystemMetrics.Job.QSWifiData
import melnenix.TestModule.Interfaces.IQSSerialize
import melnenix.TestModule.Model.QSIPGeoloc
import melnenix.TestModule.Model.QSLocationType
import melnenix.TestModule.Model.QSNetworkFamily
import melnenix.TestModule.Model.QSUserObservations

/**
 * One run of a scenario: the device, SIM and user context at its start, and (not stored) its
 * tests, scenario and server. The *Properties setters copy what the columns keep from the
 * metrics snapshots.
 */
class QSCycle : Serializable, IQSSerialize {
    var id: Int = 0
    var scriptDate: Date? = null
    var imsi: String? = null
    var batteryLevel: Float = 0f
    var simIsoCountryCode: String? = null
    var mccmnc: String? = null
    var simServiceProviderName: String? = null
    var wifiMacAdress: String? = null
    var apn: String? = null
    var serverId: Long = 0
    var userReference: String? = null
    var userComment: String? = null
    var userLocationType: QSLocationType? = null
    var userIncidentIdTicket: Int = 0
    var memberId: Int = 0
    var scenarioId: Long? = null
    // Stored in the isSent / isComplete columns.
    @get:JvmName("isSent")
    var sent: Boolean = false
    @get:JvmName("isComplete")
    var complete: Boolean = false
    var token: String? = null

    // Not stored
    var tests: MutableList<QSTest>? = null
    var scenario: QSScenario? = null
    var server: QSServer? = null
    @Transient
    var ipGeoloc: QSIPGeoloc? = null
    var locationCity: String? = null

    // Values that are an error (QSGenericError) rather than a String are not kept.
    @Transient
    var deviceProperties: QSDeviceData? = null
        set(value) {
            field = value
            if (value != null) {
                imsi = value.telephonyManagerSubscriberId as? String
                batteryLevel = value.batteryLevel
                simIsoCountryCode = value.telephonyManagerSimCountryIso as? String
                mccmnc = value.telephonyManagerSimOperator as? String
                simServiceProviderName = value.telephonyManagerSimOperatorName as? String
            }
        }

    // No column holds cellular data; the snapshot is only kept on the object.
    @Transient
    var cellularProperties: QSCellularData? = null

    @Transient
    var networkProperties: QSNetworkData? = null
        set(value) {
            field = value
            if (value != null) {
                // For a mobile connection the extra info of the active network is its APN.
                apn = value.networkExtraInfo as? String
            }
        }

    @Transient
    var wifiProperties: QSWifiData? = null
        set(value) {
            field = value
            if (value != null) {
                wifiMacAdress = value.wifiMacAdress as? String
            }
        }

    @Transient
    var userObservationsProperties: QSUserObservations? = null
        set(value) {
            field = value
            if (value != null) {
                userLocationType = value.locationType
                userReference = value.reference
                userComment = value.comment
                userIncidentIdTicket = value.incidentTicket.toIntOrNull() ?: 0
            }
        }

    /**
     * The network family shared by the tests; unknownFamily when the tests have none or differ.
     */
    val family: QSNetworkFamily
        get() = tests?.mapNotNull { it.networkFamily }?.distinct()?.singleOrNull() ?: QSNetworkFamily.unknownFamily

    /**
     * Position of the first test that has one, or null.
     */
    val location: Location?
        get() = tests?.firstOrNull { it.locationEnabled && it.locationLatitude != null && it.locationLongitude != null }?.let {
            Location("").apply {
                latitude = it.locationLatitude!!
                longitude = it.locationLongitude!!
            }
        }

    override fun getSerialized(): HashMap<String, Any?> {
        val result: HashMap<String, Any?> = HashMap()
        scriptDate?.let { result["date"] = QSDataCollectorDefaults.formattedDate(it) }
        result["imsi"] = imsi
        result["batteryLevel"] = batteryLevel
        result["simIsoCountryCode"] = simIsoCountryCode
        result["mccmnc"] = mccmnc
        result["simServiceProviderName"] = simServiceProviderName
        result["wifiMacAdress"] = wifiMacAdress
        result["apn"] = apn
        result["serverId"] = serverId
        result["scenarioId"] = scenarioId
        result["memberId"] = memberId
        result["userReference"] = userReference
        result["userComment"] = userComment
        result["userLocationType"] = userLocationType?.stringValue
        result["userIncidentIdTicket"] = userIncidentIdTicket
        result["token"] = token
        result["tests"] = tests?.map { it.serialized }
        return result
    }

    override fun toString(): String {
        return "QSCycle(id=$id, scriptDate=$scriptDate, scenarioId=$scenarioId, sent=$sent, complete=$complete)"
    }
}
