/*
 * Holds the stored result of one action run and builds two views of it. finalMetrics rebuilds a
 * QSTestMetrics from the stored dates, durations and traffic. getSerialized produces the upload
 * map, with a nested location block and the serialized traces. computeResults must run after
 * traces is set, because it fills the location, cell id, SSID and network family from those
 * traces. Setting location copies the geocoded place into the country, city and postal code
 * columns.
 */
package melnenix.Database.room.Entities

import java.io.Serializable
import java.util.Date
import java.util.HashMap

import melnenix.Collector.QSDataCollectorDefaults
import melnenix.TestModule.Interfaces.IQSSerialize
import melnenix.TestModule.Model.QSActionType
import melnenix.TestModule.Model.QSLocationPlace
import melnenix.TestModule.Model.QSNetworkFamily
import melnenix.TestModule.Model.QSSwitchable
import melnenix.TestModule.Model.QSSwitchableType
import melnenix.TestModule.Model.QSTestMetrics
import melnenix.TestModule.Model.QSTestStatus

/**
 * The result of one action of a cycle. computeResults fills the location, cell and network
 * fields from the test's traces; the tracer sets the rest from the action and its metrics.
 */
class QSTest : Serializable, IQSSerialize {
    var id: Long? = null
    var idCycle: Long? = null
    var action: QSActionType? = null
    var status: QSTestStatus? = null
    var startDate: Date? = null
    var initializedDate: Date? = null
    var launchDate: Date? = null
    var endDate: Date? = null
    var totalDuration: Long? = null
    var launchDuration: Long? = null
    var networkQSGlobalTraffic: Long? = null
    var testTraffic: Long? = null
    var actionConfigId: Long? = null
    var url: String? = null
    var extension: String? = null
    var comment: String? = null
    var streamLagCount: Int? = null
    var streamLagDuration: Long? = null
    var locationEnabled: Boolean = false
    var locationLatitude: Double? = null
    var locationLongitude: Double? = null
    var locationBestAccuracy: Double? = null
    var locationCountry: String? = null
    var locationCity: String? = null
    var locationPostalCode: String? = null
    var cellularCid: Long? = null
    /**
     * Holds the last SSID seen, and whether it stayed the same (once) or changed (multiple) across
     * the traces.
     */
    var wifiSSID: QSSwitchable<String?>? = null
    var networkFamily: QSNetworkFamily? = null

    // Not stored
    var traces: List<QSTrace>? = null

    /**
     * Setting a geocoded place copies its country, city and postal code into the columns.
     */
    @Transient
    var location: QSLocationPlace? = null
        set(value) {
            // Setting null keeps the country, city and postal code that were copied before.
            field = value
            if (value != null) {
                locationCountry = value.country
                locationCity = value.city
                locationPostalCode = value.postalCode
            }
        }

    /**
     * The metrics as stored for this test.
     */
    val finalMetrics: QSTestMetrics
        get() = QSTestMetrics(startDate ?: Date(0)).also {
            // A missing startDate has become the epoch, and null durations, traffic and lag counts
            // become 0 below. The end is kept as a nanosecond offset from nanoStartTime. For
            // example, with startDate at 1000 ms and endDate at 1250 ms, nanoEndTime is
            // nanoStartTime plus 250 × 1,000,000. A null endDate leaves nanoEndTime as
            // QSTestMetrics set it.
            it.initializedDate = initializedDate
            it.launchDate = launchDate
            // endDate is derived from the nano stamps
            endDate?.let { end -> it.nanoEndTime = it.nanoStartTime + (end.time - it.startDate.time) * 1000000 }
            it.elapsedTime = totalDuration ?: 0
            it.launchDuration = launchDuration ?: 0
            it.dataTransfered = testTraffic ?: 0
            it.deviceDataTransfered = networkQSGlobalTraffic ?: 0
            it.lagCount = streamLagCount ?: 0
            it.lagDuration = streamLagDuration ?: 0
            it.testComment = comment
        }

    /**
     * Derives from the traces (oldest first): the position of the most accurate located trace,
     * the cell id and network family of the last trace that has them, and the Wi-Fi SSID (the
     * last one, multiple when it changed during the test).
     */
    fun computeResults(): QSTest {
        // Without traces the test is returned unchanged, so any earlier results are kept.
        val traces = this.traces ?: return this
        val located = traces.filter { it.locationGpsEnabled == true && it.locationLatitude != null && it.locationLongitude != null }
        // A trace with no accuracy ranks last, as Double.MAX_VALUE. For example, accuracies of
        // 12.0, null and 5.0 pick the 5.0 trace.
        val best = located.minByOrNull { it.locationAccuracy ?: Double.MAX_VALUE }
        // With no located trace, locationEnabled is reset to false but the old coordinates stay,
        // and getSerialized then leaves out the location block.
        locationEnabled = best != null
        if (best != null) {
            locationLatitude = best.locationLatitude
            locationLongitude = best.locationLongitude
            locationBestAccuracy = best.locationAccuracy
        }
        // Traces are oldest first, so lastOrNull takes the newest cell id. If no trace has one,
        // the existing cellularCid stays.
        traces.lastOrNull { it.cellularCid != null }?.let { cellularCid = it.cellularCid }
        val ssids = traces.filter { it.wifiEnabled && it.wifiSSID != null }.map { it.wifiSSID }
        if (ssids.isNotEmpty()) {
            // Example: SSIDs A, B, A give multiple with value A, and A, A give once with value A.
            // If no trace has Wi-Fi enabled with an SSID, wifiSSID keeps its previous value.
            wifiSSID = QSSwitchable(if (ssids.distinct().size > 1) QSSwitchableType.multiple else QSSwitchableType.once, ssids.last())
        }
        // The newest trace with a network type decides the family. If none has one, the previous
        // networkFamily stays.
        traces.lastOrNull { it.networkType != null }?.let { networkFamily = it.networkType }
        return this
    }

    override fun getSerialized(): HashMap<String, Any?> {
        val result: HashMap<String, Any?> = HashMap()
        // Enums go up by their stringValue and dates as formatted strings. A null date is left out
        // as a key.
        result["action"] = action?.stringValue
        result["status"] = status?.stringValue
        startDate?.let { result["startDate"] = QSDataCollectorDefaults.formattedDate(it) }
        initializedDate?.let { result["initializedDate"] = QSDataCollectorDefaults.formattedDate(it) }
        launchDate?.let { result["launchDate"] = QSDataCollectorDefaults.formattedDate(it) }
        endDate?.let { result["endDate"] = QSDataCollectorDefaults.formattedDate(it) }
        result["totalDuration"] = totalDuration
        result["launchDuration"] = launchDuration
        result["deviceGlobalTraffic"] = networkQSGlobalTraffic
        result["testTraffic"] = testTraffic
        result["actionConfigId"] = actionConfigId
        result["url"] = url
        result["extension"] = extension
        result["comment"] = comment
        result["streamLagCount"] = streamLagCount
        result["streamLagDuration"] = streamLagDuration
        // The location block, including the geocoded country, city and postal code, is sent only
        // when locationEnabled is true. computeResults sets that flag when it finds a located
        // trace.
        if (locationEnabled) {
            val location: HashMap<String, Any?> = HashMap()
            location["latitude"] = locationLatitude
            location["longitude"] = locationLongitude
            location["accuracy"] = locationBestAccuracy
            location["country"] = locationCountry
            location["city"] = locationCity
            location["postalCode"] = locationPostalCode
            result["location"] = location
        }
        result["cellularCid"] = cellularCid
        // Only the SSID value is sent, not whether it changed during the test.
        result["wifiSSID"] = wifiSSID?.value
        result["networkFamily"] = networkFamily?.let { QSNetworkFamily.getStringFromFamily(it) }
        traces?.let { result["traces"] = it.map { trace -> trace.serialized } }
        return result
    }

    override fun toString(): String {
        return "QSTest(id=$id, idCycle=$idCycle, action=$action, status=$status)"
    }
}
