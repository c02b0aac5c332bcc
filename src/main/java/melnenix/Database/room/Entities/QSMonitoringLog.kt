/*
 * Holds one stored monitoring sample and turns it into the map that is uploaded. setEntities
 * builds a throwaway QSTrace from the metric snapshots and copies the fields a log keeps, so logs
 * and traces read the snapshots by one set of rules. Location and Wi-Fi values are copied only
 * when the trace marks them enabled. Device traffic counters go to the cellular or Wi-Fi columns
 * according to the network family. The delta fields are not filled here and are serialized as they
 * stand, 0 unless set elsewhere.
 */
package melnenix.Database.room.Entities

import java.util.Date
import java.util.HashMap

import melnenix.Collector.QSDataCollectorDefaults
import melnenix.SystemMetrics.Job.QSCellularData
import melnenix.SystemMetrics.Job.QSDeviceData
import melnenix.SystemMetrics.Job.QSGPSData
import melnenix.SystemMetrics.Job.QSNetworkData
import melnenix.SystemMetrics.Job.QSTrafficsData
import melnenix.SystemMetrics.Job.QSWifiData
import melnenix.TestModule.Interfaces.IQSSerialize
import melnenix.TestModule.Model.QSNetworkFamily
import melnenix.TestModule.Model.QSNetworkTechno

/**
 * One sample of a monitoring session: a timer tick or an event, with the radio, position and
 * device traffic at that moment. The device traffic counters are kept under the family (cellular
 * or Wi-Fi) that carried them; the deltas to the next log are computed before upload.
 */
class QSMonitoringLog : IQSSerialize {
    var id: Long = 0
    var idMonitoringSession: Long = 0
    var date: Date? = null
    private var eventName: String? = null
    // Name of the QSMonitoringLogType constant, set through setType.
    var typeName: String? = null
    var sent: Boolean = false
    var cellularMccmnc: String? = null
    var cellularCid: Long? = null
    var cellularLac: Long? = null
    var signalDbm: Int? = null
    var signalQuality: Int? = null
    var lteRsrp: Int? = null
    var lteRsrq: Int? = null
    var networkTechno: QSNetworkTechno? = null
    var networkType: QSNetworkFamily? = null
    var locationLatitude: Double? = null
    var locationLongitude: Double? = null
    var locationAccuracy: Double? = null
    var wifiSSID: String? = null
    var wifiRssi: Int? = null
    /**
     * These counters default to 0 rather than null. A log whose traffic went to one family still
     * carries zeros for the other family.
     */
    var cellularDLTraffic: Long? = 0
    var cellularULTraffic: Long? = 0
    var wifiDLTraffic: Long? = 0
    var wifiULTraffic: Long? = 0

    // Not stored
    var deltaDLCellularTraffic: Long = 0
    var deltaULCellularTraffic: Long = 0
    var deltaDLWifiTraffic: Long = 0
    var deltaULWifiTraffic: Long = 0

    fun getEventName(): String? = eventName

    fun setEventName(eventName: String?) {
        this.eventName = eventName
    }

    /**
     * Takes any enum so that typeName stores only the constant name; passing null clears it.
     */
    fun setType(type: Enum<*>?) {
        typeName = type?.name
    }

    /**
     * Reads the snapshots the same way a QSTrace does and keeps the fields a log stores.
     */
    fun setEntities(cellular: QSCellularData? = null,
                    location: QSGPSData? = null,
                    wifi: QSWifiData? = null,
                    network: QSNetworkData? = null,
                    traffic: QSTrafficsData? = null,
                    device: QSDeviceData? = null) {
        // The trace serves only to parse the snapshots and is not kept after this call.
        val trace = QSTrace()
        trace.setEntities(cellular, location, wifi, network, traffic, device)
        cellularMccmnc = trace.cellularMccmnc
        cellularCid = trace.cellularCid
        cellularLac = trace.cellularLac
        signalDbm = trace.signalDbm
        signalQuality = trace.signalQuality
        lteRsrp = trace.lteRsrp
        lteRsrq = trace.lteRsrq
        networkTechno = trace.networkTechno
        networkType = trace.networkType
        // The comparison uses == true because locationGpsEnabled is nullable, so null counts as
        // disabled. When disabled, the coordinate fields keep their earlier values, which are null
        // on a new log.
        if (trace.locationGpsEnabled == true) {
            locationLatitude = trace.locationLatitude
            locationLongitude = trace.locationLongitude
            locationAccuracy = trace.locationAccuracy
        }
        if (trace.wifiEnabled) {
            wifiSSID = trace.wifiSSID
            wifiRssi = trace.wifiRssi
        }
        // Example: on Wi-Fi with 5000 bytes down, wifiDLTraffic becomes 5000 and the cellular
        // counters keep their previous values, 0 on a new log. A null counter is stored as 0. Any
        // other family, or null, leaves all four counters untouched.
        when (trace.networkType) {
            QSNetworkFamily.wifiFamily -> {
                wifiDLTraffic = trace.networkGlobalDLTraffic ?: 0
                wifiULTraffic = trace.networkGlobalULTraffic ?: 0
            }
            QSNetworkFamily.cellularFamily -> {
                cellularDLTraffic = trace.networkGlobalDLTraffic ?: 0
                cellularULTraffic = trace.networkGlobalULTraffic ?: 0
            }
            else -> {}
        }
    }

    /**
     * Keys are the upload names. date is left out entirely when null, while every other null value
     * is put in as null.
     */
    override fun getSerialized(): HashMap<String, Any?> {
        val result: HashMap<String, Any?> = HashMap()
        date?.let { result["date"] = QSDataCollectorDefaults.formattedDate(it) }
        result["event"] = eventName
        result["type"] = typeName
        result["mccmnc"] = cellularMccmnc
        result["cid"] = cellularCid
        result["lac"] = cellularLac
        result["signal_dbm"] = signalDbm
        result["signal_quality"] = signalQuality
        result["lte_rsrp"] = lteRsrp
        result["lte_rsrq"] = lteRsrq
        // The techno goes up as its enum constant name; the family goes up through
        // getStringFromFamily.
        result["techno"] = networkTechno?.name
        result["networkType"] = networkType?.let { QSNetworkFamily.getStringFromFamily(it) }
        result["latitude"] = locationLatitude
        result["longitude"] = locationLongitude
        result["accuracy"] = locationAccuracy
        result["ssid"] = wifiSSID
        result["rssi"] = wifiRssi
        result["deltaDLCellularTraffic"] = deltaDLCellularTraffic
        result["deltaULCellularTraffic"] = deltaULCellularTraffic
        result["deltaDLWifiTraffic"] = deltaDLWifiTraffic
        result["deltaULWifiTraffic"] = deltaULWifiTraffic
        return result
    }
}
