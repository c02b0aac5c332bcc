/*
 * Holds one measurement record: a dated event with cellular, location, network, Wi-Fi and traffic
 * readings, and a test id, which it turns into a nested map. Callers create a QSTrace, may fill
 * its fields from the collector data objects through setEntities, and then call getSerialized to
 * get a HashMap with date, event and tag entries plus one sub-map each for location, network,
 * cellular and wifi. setEntities turns QSGenericError markers into null or a fallback enum, so the
 * trace fields hold only plain values. equals and hashCode cover every constructor property but
 * not id; toString prints only a few identifying fields.
 */
package melnenix.Database.room.Entities

import android.net.NetworkInfo
import android.os.Build
import android.telephony.TelephonyManager
import android.telephony.cdma.CdmaCellLocation
import android.telephony.gsm.GsmCellLocation
import android.util.Log

import java.io.Serializable
import java.text.DecimalFormat
import java.util.Date
import java.util.HashMap

import melnenix.Collector.QSDataCollectorDefaults
import melnenix.SystemMetrics.Job.QSCellularData
import melnenix.SystemMetrics.Job.QSCellularSignalStrength
import melnenix.SystemMetrics.Job.QSDeviceData
import melnenix.SystemMetrics.Job.QSGPSData
import melnenix.SystemMetrics.Job.QSLocationProvider
import melnenix.SystemMetrics.Job.QSNetworkData
import melnenix.SystemMetrics.Job.QSTrafficsData
import melnenix.SystemMetrics.Job.QSWifiData
import melnenix.SystemMetrics.Managers.QSWifiManager
import melnenix.TestModule.Interfaces.IQSSerialize
import melnenix.TestModule.Model.Exceptions.QSGenericError
import melnenix.TestModule.Model.QSNetworkFamily
import melnenix.TestModule.Model.QSNetworkTechno
import melnenix.TestModule.Model.Translators.QSTechnoTranslator

/**
 * Constructor defaults matter downstream. cellularCid and cellularLac start at 0, so getSerialized
 * emits them as 0 unless setEntities overwrites them. locationGpsEnabled starts false,
 * locationProvider starts at unknown, networkTechno at notAvailable and networkState at UNKNOWN.
 * wifiEnabled is the only non-nullable Boolean. Because id is declared in the body and not in this
 * constructor, the generated copy() and component functions leave it out, and a copy starts with a
 * null id.
 */
data class QSTrace (
        var date: Date? = null,
        var eventName: String? = null,

        var tag: Int?=null,

        //Cellular
        var cellularCid : Long? = 0,
        var cellularLac : Long? = 0,
        var cellularMccmnc : String? = null,
        var signalDbm: Int? = null,
        var signalQuality: Int? = null,
        var lteRsrp: Int? = null,
        var lteRsrq: Int? = null,
        var lteRssnr: Int? = null,
        var lteCqi: Int? = null,
        // Location
        var locationGpsEnabled : Boolean? = false,
        var locationLatitude: Double? = null,
        var locationLongitude : Double? = null,
        var locationSpeed : Double? = null,
        var locationAccuracy : Double? = null,
        var locationProvider :QSLocationProvider? = QSLocationProvider.unknown,
        //Network
        var networkTechno : QSNetworkTechno? = QSNetworkTechno.notAvailable,
        var networkType : QSNetworkFamily?=null,
        var networkTechnoEnum: Int? = 0,
        var networkTypeEnum :  Int? = 0,
        var networkGlobalDLTraffic : Long? = 0,
        var networkGlobalULTraffic : Long? = 0,
        var testTraffic : Long? = 0,
        var networkInternalIP: String? = null,
        var networkIsConnected: Boolean? = false,
        var networkIsAvailable: Boolean? = false,
        var networkState: NetworkInfo.State? = NetworkInfo.State.UNKNOWN,
        var networkIsRoaming : Boolean? = false,
        //Wifi
        var wifiEnabled : Boolean = false,
        var wifiSSID : String? = null,
        var wifiBSSID: String? = null,

        var wifiRssi : Int? = null,
        var wifiLinkSpeed: Int? = null,
        var wifiLinkSpeedUnit: String? = null,
        var wifiChannelFrequency: Int? = null,
        var wifiDeviceMac: String? = null,
        var wifiRouterMac: String? = null,
        var wifiHiddenSsid: Boolean? = null,
        var wifiNetworkId: Int? = null,
        var wifiSecurityKey: String? = null,
        var wifiVenueName: String? = null,
        var wifiCenterFreq0: Int? = null,
        var wifiCenterFreq1: Int? = null,
        var wifiCarrierName: String? = null,
        var wifiBandWidth: Int? = null,
        var wifiDhcpDns1: String? = null,
        var wifiDhcpDns2: String? = null,
        var wifiDhcpDefaultGateway: String? = null,
        var wifiDhcpIpAdress: String? = null,
        var wifiDhcpLeaseDuration: String? = null,
        var wifiDhcpNetMask: String? = null,
        var wifiDhcpServerAdress: String? = null,

        // Test execution
        var idTest : Long? = null

       ) : Serializable, IQSSerialize {
        // Holds only the log tag that getSerialized uses when the date is missing.
        companion object {
                /**
                 * Used as the Log tag in getSerialized.
                 */
                private var TAG: String = "QSTrace"
        }
        //ID
        var id: Long? = null
        /** Responsible for setting values parsed from entities
         * @param cellular : cellular data
         * @param location : positionning data
         * @param network  : QSNetwork (techno, type etc
         * @param traffic : Device global traffic (dl & ul) measured on the local interface
         * **/
        fun setEntities(cellular: QSCellularData? = null,
                        location : QSGPSData? = null,
                        wifi : QSWifiData? = null,
                        network : QSNetworkData? = null,
                        traffic: QSTrafficsData? = null,
                        device : QSDeviceData? = null){
                // Each argument of setEntities is independent: a null argument leaves its group of
                // fields as they already were, whether defaults or values from an earlier call.
                // The method can therefore be called several times to fill different groups.
                if (cellular != null) {
                        // Only GSM and CDMA phone types are handled. Any other phoneType value
                        // leaves every cellular field unchanged.
                        when (cellular.phoneType) {
                                TelephonyManager.PHONE_TYPE_GSM -> { //GSM network
                                        // The nullable cast lets a missing cell location through.
                                        // In that case cid and lac become null, which replaces
                                        // their default of 0, so getSerialized then leaves out
                                        // "lac" and "cid".
                                        val gsmLocation = cellular.cellLocation as GsmCellLocation?
                                        cellularCid = gsmLocation?.cid?.toLong()
                                        // The int from GsmCellLocation is widened to Long to match
                                        // the field type.
                                        cellularLac = gsmLocation?.lac?.toLong()
                                        // Every reading taken from the strength object is either a
                                        // QSGenericError marker or an Int. The marker becomes
                                        // null, and any other type makes the Int cast fail. The
                                        // same pattern repeats for each reading below.
                                        if (cellular.signalStrength != null) {
                                                // For GSM, signalDbm holds the GSM dBm value. The
                                                // CDMA branch fills this same field with the CDMA
                                                // dBm value.
                                                val gsmDbm = (cellular.signalStrength as QSCellularSignalStrength).gsmDbm
                                                signalDbm = if (gsmDbm is QSGenericError) null else gsmDbm as Int
                                                val gsmBitErrorRate = (cellular.signalStrength as QSCellularSignalStrength).gsmBitErrorRate
                                                // signalQuality is a shared slot: here it takes the
                                                // GSM bit error rate, and in the CDMA branch it
                                                // takes Ec/Io. Its meaning therefore depends on
                                                // which branch ran.
                                                signalQuality = if (gsmBitErrorRate is QSGenericError) null else gsmBitErrorRate as Int
                                                val lteRsrp = (cellular.signalStrength as QSCellularSignalStrength).lteRsrp
                                                // The LTE readings are copied on the GSM path too,
                                                // because the strength object carries them whatever
                                                // the phone type is.
                                                this.lteRsrp = if (lteRsrp is QSGenericError) null else lteRsrp as Int
                                                val lteRsrq = (cellular.signalStrength as QSCellularSignalStrength).lteRsrq
                                                this.lteRsrq = if (lteRsrq is QSGenericError) null else lteRsrq as Int
                                                val lteRssnr = (cellular.signalStrength as QSCellularSignalStrength).lteRssnr
                                                this.lteRssnr = if (lteRssnr is QSGenericError) null else lteRssnr as Int
                                                val lteCqi = (cellular.signalStrength as QSCellularSignalStrength).lteCqi
                                                // this. is required in these lines, because each
                                                // local val shadows the property of the same name.
                                                this.lteCqi = if (lteCqi is QSGenericError) null else lteCqi as Int
                                        }

                                }
                                // On the CDMA path, cellularCid and cellularLac are never
                                // assigned, so they keep their earlier or default values.
                                TelephonyManager.PHONE_TYPE_CDMA -> {//CDMA network
                                        if(cellular.cellLocation != null){
                                           // The cast is made only after the null check, because
                                           // the target type here is non-nullable.
                                           val cdmaLocation = cellular.cellLocation as CdmaCellLocation
                                        }
                                        // For CDMA, signalDbm gets the CDMA dBm value and
                                        // signalQuality gets Ec/Io.
                                        if (cellular.signalStrength != null) {
                                                val cdmaDbm = (cellular.signalStrength as QSCellularSignalStrength).cdmaDbm
                                                signalDbm = if (cdmaDbm is QSGenericError) null else cdmaDbm as Int
                                                val cdmaEcio = (cellular.signalStrength as QSCellularSignalStrength).cdmaEcio
                                                signalQuality = if (cdmaEcio is QSGenericError) null else cdmaEcio as Int
                                        }
                                        // The LTE readings are read a second time, in a separate
                                        // null-checked block, with the same marker-to-null rule as
                                        // the GSM path.
                                        if (cellular.signalStrength != null) {
                                                val lteRsrp = (cellular.signalStrength as QSCellularSignalStrength).lteRsrp
                                                this.lteRsrp = if (lteRsrp is QSGenericError) null else lteRsrp as Int
                                                val lteRsrq = (cellular.signalStrength as QSCellularSignalStrength).lteRsrq
                                                this.lteRsrq = if (lteRsrq is QSGenericError) null else lteRsrq as Int
                                                val lteRssnr = (cellular.signalStrength as QSCellularSignalStrength).lteRssnr
                                                this.lteRssnr = if (lteRssnr is QSGenericError) null else lteRssnr as Int
                                                val lteCqi = (cellular.signalStrength as QSCellularSignalStrength).lteCqi
                                                // If a phone-type branch does not reach this point,
                                                // the LTE fields keep their previous values.
                                                this.lteCqi = if (lteCqi is QSGenericError) null else lteCqi as Int
                                        }
                                }
                        }
                }
                // The operator value is cast to a non-nullable String. A null or non-String value
                // makes the cast fail, so the device object must supply a string here.
                if(device!=null) {
                        cellularMccmnc = device.telephonyManagerNetworkOperator as String
                }
                // All location values are copied whether or not GPS is enabled. getSerialized
                // later decides, from locationGpsEnabled alone, whether to output them.
                if (location != null) {
                        this.locationLatitude = location.latitude
                        this.locationLongitude = location.longitude
                        this.locationAccuracy = location.accuracy
                        this.locationSpeed = location.speed
                        // this@QSTrace points to the same receiver as plain this; both forms set
                        // the trace's own properties.
                        this@QSTrace.locationGpsEnabled = location.isGpsEnabled
                        // The provider is stored as given, and getSerialized outputs it unchanged.
                        this@QSTrace.locationProvider = location.provider
                }
                // Each Wi-Fi reading is either a QSGenericError marker, which becomes null, or a
                // value of the nullable field type. Nullable casts such as "as Int?" let an actual
                // null through without failing.
                if(wifi != null) {
                        wifiEnabled = wifi.wifiEnabled
                        // wifiEnabled and wifiLinkSpeedUnit are copied directly, with no marker
                        // check.
                        wifiRssi = if (wifi.wifiRssi is QSGenericError) null else wifi.wifiRssi as Int?
                        wifiSSID = if (wifi.wifiSsid is QSGenericError) null else wifi.wifiSsid as String?
                        wifiBSSID = if (wifi.wifiBSSID is QSGenericError) null else wifi.wifiBSSID as String?
                        wifiBSSID = if (wifi.wifiBSSID is QSGenericError) null else wifi.wifiBSSID as String?
                        wifiLinkSpeed = if (wifi.wifiLinkSpeed is QSGenericError) null else wifi.wifiLinkSpeed as Int?
                        wifiLinkSpeedUnit = wifi.wifiLinkSpeedUnit
                        // The frequency taken here may later be replaced with the one from the
                        // matching scan result, as shown below.
                        wifiChannelFrequency = if (wifi.wifiChannelFrequency is QSGenericError) null else wifi.wifiChannelFrequency as Int?
                        wifiDeviceMac = if (wifi.wifiMacAdress is QSGenericError) null else wifi.wifiMacAdress as String?
                        wifiRouterMac = if (wifi.wifiRouterMacAdress is QSGenericError) null else wifi.wifiRouterMacAdress as String?
                        wifiHiddenSsid = wifi.wifiHiddenSSID
                        // wifiHiddenSsid, on the line above, is also copied directly with no
                        // marker check.
                        wifiNetworkId = if (wifi.wifiNetworkId is QSGenericError) null else wifi.wifiNetworkId as Int?
                        wifiDhcpDns1 = if (wifi.wifiDhcpInfoDns1 is QSGenericError) null else wifi.wifiDhcpInfoDns1 as String?
                        wifiDhcpDns2 = if (wifi.wifiDhcpInfoDns2 is QSGenericError) null else wifi.wifiDhcpInfoDns2 as String?
                        wifiDhcpDefaultGateway = if (wifi.wifiDhcpInfoDefaultGateway is QSGenericError) null else wifi.wifiDhcpInfoDefaultGateway as String?
                        wifiDhcpIpAdress = if (wifi.wifiDhcpInfoIpAdress is QSGenericError) null else wifi.wifiDhcpInfoIpAdress as String?
                        wifiDhcpLeaseDuration = if (wifi.wifiDhcpInfoLeaseDuration is QSGenericError) null else wifi.wifiDhcpInfoLeaseDuration as String?
                        wifiDhcpNetMask = if (wifi.wifiDhcpInfoNetMask is QSGenericError) null else wifi.wifiDhcpInfoNetMask as String?
                        wifiDhcpServerAdress = if (wifi.wifiDhcpInfoServerAdress is QSGenericError) null else wifi.wifiDhcpInfoServerAdress as String?
                        if (wifi.scanResults != null && wifiBSSID != null) {
                                // scan result of the access point the device is connected to
                                val result = wifi.scanResults!!.firstOrNull { it.BSSID == wifiBSSID }
                                // The scan entry is matched by BSSID, so a trace whose BSSID is
                                // null or not found in the scan list keeps only the values read
                                // directly above.
                                if (result != null) {
                                        // A frequency that is null, zero or negative is replaced
                                        // with the scan entry's frequency. For example, a reported
                                        // 0 with a matching scan entry at 2437 gives
                                        // wifiChannelFrequency = 2437, while a reported 5180 is
                                        // kept.
                                        if(wifiChannelFrequency != null) {
                                                if(wifiChannelFrequency!! <= 0) {
                                                        wifiChannelFrequency = result.frequency
                                                }
                                        }
                                        else {
                                                wifiChannelFrequency = result.frequency
                                        }
                                        // The operator name, venue name, center frequencies and
                                        // channel width are read only on API level M and above,
                                        // because those ScanResult members are gated to that level
                                        // there. On older devices these fields keep their previous
                                        // values.
                                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                wifiCarrierName = result.operatorFriendlyName.toString()
                                                wifiVenueName = result.venueName.toString()
                                                wifiCenterFreq0 = result.centerFreq0
                                                wifiCenterFreq1 = result.centerFreq1
                                                // channelWidth is stored in wifiBandWidth as the raw
                                                // ScanResult constant, with no conversion to MHz.
                                                wifiBandWidth = result.channelWidth
                                        }
                                        // The security string comes from QSWifiManager using the
                                        // matched scan entry, so it is set only when a match was
                                        // found.
                                        wifiSecurityKey = QSWifiManager.getScanResultSecurity(result)
                                }
                        }
                }
                // Errors map to different fallbacks in each field. techno falls back to
                // notAvailable and type falls back to unknownFamily, but networkState falls back
                // to null and not to its UNKNOWN default.
                if (network != null){
                        // network.type is cast to a non-nullable QSNetworkFamily, so a null type
                        // fails the cast, while a null techno passes through as null.
                        networkTechno = if (network.techno is QSGenericError) QSNetworkTechno.notAvailable else network.techno as QSNetworkTechno?
                        networkType = if (network.type is QSGenericError) QSNetworkFamily.unknownFamily else network.type as QSNetworkFamily
                        // internalIp has no marker check, so it must be a String or null for the
                        // cast to succeed.
                        networkInternalIP = network.internalIp as String?
                        networkIsAvailable = network.available
                        networkIsConnected = network.connected
                        networkIsRoaming = network.networkIsRoaming
                        networkState = if (network.networkInfoState is QSGenericError) null else network.networkInfoState as NetworkInfo.State?
                }

                // Both traffic totals must be Long or null. getSerialized outputs them whatever
                // their value, null included.
                if(traffic != null) {
                        networkGlobalDLTraffic = traffic.globalDownloadTraffic as Long?
                        networkGlobalULTraffic = traffic.globalUploadTraffic as Long?
                }
        }
        // Prints only date, event, test id, id and tag, and leaves out all the measurement fields.
        override fun toString() : String{
                return "QSTrace(date=$date, eventName=$eventName,  idTest=$idTest, id=$id, tag=$tag)"
        }

        // Builds a new map on every call and does not change the trace. The top level always has
        // event, location, network, cellular and wifi entries. date and tag appear only when they
        // are set, so readers of the map must allow those keys to be absent.
        override fun getSerialized(): HashMap<String, Any?> {
                val  result: HashMap<String, Any?> = HashMap(1)
                // The Date is converted to text with QSDataCollectorDefaults.formattedDate. When
                // date is null, nothing is stored under "date" and only an error is logged.
                date?.let {
                        result["date"] = QSDataCollectorDefaults.formattedDate(it)
                } ?:  Log.e(TAG, "error : no start date for trace")

                result["event"] = eventName

                // The lambda reads the tag property and does not use the receiver. A null tag
                // leaves out the key.
                tag?.run { result["tag"] = tag}
                /******* LOCATION - START ***********/
                if( locationGpsEnabled == true) {
                        val latitudeFormat = DecimalFormat("#.00")
                        val longitudeFormat = DecimalFormat("#.00")
                        // The initial capacity of 7 is only a sizing hint for the map. Five keys
                        // are written below.
                        val location: HashMap<String, Any?> = HashMap(7)

                        // Latitude and longitude go into the map as raw Double values, with no
                        // rounding applied.
                        location["latitude"] = locationLatitude
                        location["longitude"] = locationLongitude
                        location["accuracy"] =  locationAccuracy
                        location["speed"] = locationSpeed
                        // The provider enum object itself is stored here, not a string.
                        location["provider"] = locationProvider
                        result["location"] = location
                }else
                {
                        // When locationGpsEnabled is false or null, the location map holds only a
                        // provider entry set to disabled. Coordinates stored on the trace are left
                        // out.
                        val location: HashMap<String, Any?> = HashMap(1)
                        location["provider"]= QSLocationProvider.disabled
                        result["location"] = location
                }
                /******* LOCATION - END ***********/

                /******* NETWORK - START ***********/
                val network: HashMap<String, Any?> = HashMap(7)
                // The techno is not stored as an enum. Its value is passed through
                // QSTechnoTranslator.convert, and the converted result is stored.
                networkTechno?.run { network["techno"] = QSTechnoTranslator.convert(this.value)}
                networkIsConnected?.run { network["connected"] = this}
                networkIsAvailable?.run { network["available"] = this }
                // networkState is stored as the NetworkInfo.State enum itself. When setEntities
                // mapped an error to null, the "state" key is left out.
                networkState?.run { network["state"] = this}

                // Test traffic is written only when it is strictly positive. The default 0 and any
                // negative value leave out the key, and a value such as 1500 is written.
                this.testTraffic?.run { if (this > 0) {network["currentTestTraffic"] = this} }

                // Both global traffic counters are always written, even when they are null.
                network["deviceGlobalDLTraffic"] = networkGlobalDLTraffic
                network["deviceGlobalULTraffic"] = networkGlobalULTraffic
                result["network"] = network

                /******* NETWORK - END ***********/

                /******* CELLULAR - START ***********/
                val cellular: HashMap<String, Any?> = HashMap(8)

                // "mccmnc" is always present, possibly as null, while the other cellular keys
                // appear only when their field is non-null.
                cellular["mccmnc"] = cellularMccmnc
                // Because lac and cid default to 0, they appear as 0 unless setEntities set them
                // to null through a missing GSM cell location.
                this.cellularLac?.run { cellular["lac"] = this}
                this.cellularCid?.run { cellular["cid"] = this }
                this.lteCqi?.run { cellular["lte_cqi"] = this }
                this.lteRsrp?.run { cellular["lte_rsrp"] = this }
                this.lteRsrq?.run { cellular["lte_rsrq"] = this }
                this.lteRssnr?.run { cellular["lte_rssnr"] = this }
                // signal_dbm and signal_quality carry the GSM or the CDMA meaning, depending on
                // which setEntities branch filled them.
                this.signalDbm?.run { cellular["signal_dbm"] = this }
                this.signalQuality?.run { cellular["signal_quality"] = this}
                result["cellular"] = cellular
                /******* CELLULAR - END ***********/

                /******* WIFI - START ***********/
                val wifi: HashMap<String, Any?> = HashMap(4)
                // Only SSID, BSSID and RSSI are output. The other Wi-Fi fields, such as DHCP data,
                // MACs and frequencies, are not part of the serialized map.
                if ( wifiEnabled == true) {
                        wifiSSID?.run { wifi["ssid"] = this}
                        wifiBSSID?.run { wifi["bssid"] = this}
                        wifiRssi?.run { wifi["rssi"] = this}
                        // "enabled" is set on both branches, so the wifi map always has that key.
                        wifi["enabled"] = true

                }else{
                        // When Wi-Fi is disabled, stored SSID, BSSID and RSSI values are left out,
                        // and only enabled=false is written.
                        wifi["enabled"] = false
                }
                result["wifi"] = wifi
                /******* WIFI - END ***********/
                return result
        }
        // Compares every constructor property one by one and returns at the first difference. The
        // body property id is not compared, so two traces that differ only in id are equal.
        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                // The is check smart-casts other to QSTrace, which allows direct field access in
                // the comparisons below.
                if (other !is QSTrace) {  return false }

                if (date != other.date) return false
                if (eventName != other.eventName) return false
                if (tag != other.tag) return false
                if (cellularCid != other.cellularCid) return false
                if (cellularLac != other.cellularLac) return false
                if (cellularMccmnc != other.cellularMccmnc) return false
                if (signalDbm != other.signalDbm) return false
                if (signalQuality != other.signalQuality) return false
                if (lteRsrp != other.lteRsrp) return false
                if (lteRsrq != other.lteRsrq) return false
                if (lteRssnr != other.lteRssnr) return false
                if (lteCqi != other.lteCqi) return false
                if (locationGpsEnabled != other.locationGpsEnabled) return false
                // Nullable Doubles are compared by boxed equality here, so two NaN values count as
                // equal and 0.0 differs from -0.0.
                if (locationLatitude != other.locationLatitude) return false
                if (locationLongitude != other.locationLongitude) return false
                if (locationSpeed != other.locationSpeed) return false
                if (locationAccuracy != other.locationAccuracy) return false
                if (locationProvider != other.locationProvider) return false

                if (networkTechno != other.networkTechno) return false
                if (networkType != other.networkType) return false
                if (networkTechnoEnum != other.networkTechnoEnum) return false
                if (networkTypeEnum != other.networkTypeEnum) return false
                if (networkGlobalDLTraffic != other.networkGlobalDLTraffic) return false
                if (networkGlobalULTraffic != other.networkGlobalULTraffic) return false
                if (testTraffic != other.testTraffic) return false
                if (networkInternalIP != other.networkInternalIP) return false
                if (networkIsConnected != other.networkIsConnected) return false
                if (networkIsAvailable != other.networkIsAvailable) return false
                if (networkState != other.networkState) return false
                if (networkIsRoaming != other.networkIsRoaming) return false

                // wifiEnabled is a non-nullable Boolean, so this is a plain value comparison.
                if (wifiEnabled != other.wifiEnabled) return false
                if (wifiSSID != other.wifiSSID) return false
                if (wifiBSSID != other.wifiBSSID) return false
                if (wifiRssi != other.wifiRssi) return false
                if (wifiLinkSpeed != other.wifiLinkSpeed) return false
                if (wifiLinkSpeedUnit != other.wifiLinkSpeedUnit) return false
                if (wifiChannelFrequency != other.wifiChannelFrequency) return false
                if (wifiDeviceMac != other.wifiDeviceMac) return false
                if (wifiRouterMac != other.wifiRouterMac) return false
                if (wifiHiddenSsid != other.wifiHiddenSsid) return false
                if (wifiNetworkId != other.wifiNetworkId) return false
                if (wifiSecurityKey != other.wifiSecurityKey) return false
                if (wifiVenueName != other.wifiVenueName) return false
                if (wifiCenterFreq0 != other.wifiCenterFreq0) return false
                if (wifiCenterFreq1 != other.wifiCenterFreq1) return false
                if (wifiCarrierName != other.wifiCarrierName) return false
                if (wifiBandWidth != other.wifiBandWidth) return false
                if (wifiDhcpDns1 != other.wifiDhcpDns1) return false
                if (wifiDhcpDns2 != other.wifiDhcpDns2) return false
                if (wifiDhcpDefaultGateway != other.wifiDhcpDefaultGateway) return false
                if (wifiDhcpIpAdress != other.wifiDhcpIpAdress) return false
                if (wifiDhcpLeaseDuration != other.wifiDhcpLeaseDuration) return false
                if (wifiDhcpNetMask != other.wifiDhcpNetMask) return false
                if (wifiDhcpServerAdress != other.wifiDhcpServerAdress) return false

                // idTest is compared, but id is not.
                if (idTest != other.idTest) return false

                return true
        }

        // Uses the same fields as equals and leaves out id, which keeps equal traces hashing
        // alike. Each step multiplies the running value by 31 and adds the next field's hash, with
        // 0 for null. For example, a trace with only eventName set gives 31·(31·0 + h) after the
        // first two steps, where h is the event name's hash.
        override fun hashCode(): Int {
                // A null date starts the accumulation at 0.
                var result = date?.hashCode() ?: 0
                result = 31 * result + (eventName?.hashCode() ?: 0)
                result = 31 * result + (tag?.hashCode() ?: 0)
                result = 31 * result + (cellularCid?.hashCode() ?: 0)
                result = 31 * result + (cellularLac?.hashCode() ?: 0)
                result = 31 * result + (cellularMccmnc?.hashCode() ?: 0)
                result = 31 * result + (signalDbm?.hashCode() ?: 0)
                result = 31 * result + (signalQuality?.hashCode() ?: 0)
                result = 31 * result + (lteRsrp?.hashCode() ?: 0)
                result = 31 * result + (lteRsrq?.hashCode() ?: 0)
                result = 31 * result + (lteRssnr?.hashCode() ?: 0)
                result = 31 * result + (lteCqi?.hashCode() ?: 0)
                result = 31 * result + (locationGpsEnabled?.hashCode() ?: 0)
                result = 31 * result + (locationLatitude?.hashCode() ?: 0)
                result = 31 * result + (locationLongitude?.hashCode() ?: 0)
                result = 31 * result + (locationSpeed?.hashCode() ?: 0)
                result = 31 * result + (locationAccuracy?.hashCode() ?: 0)
                result = 31 * result + (locationProvider?.hashCode() ?: 0)
                result = 31 * result + (networkTechno?.hashCode() ?: 0)
                result = 31 * result + (networkType?.hashCode() ?: 0)
                result = 31 * result + (networkTechnoEnum?.hashCode() ?: 0)
                result = 31 * result + (networkTypeEnum?.hashCode() ?: 0)
                result = 31 * result + (networkGlobalDLTraffic?.hashCode() ?: 0)
                result = 31 * result + (networkGlobalULTraffic?.hashCode() ?: 0)
                result = 31 * result + (testTraffic?.hashCode() ?: 0)
                result = 31 * result + (networkInternalIP?.hashCode() ?: 0)
                result = 31 * result + (networkIsConnected?.hashCode() ?: 0)
                result = 31 * result + (networkIsAvailable?.hashCode() ?: 0)
                result = 31 * result + (networkState?.hashCode() ?: 0)
                result = 31 * result + (networkIsRoaming?.hashCode() ?: 0)
                // The non-nullable Boolean adds 1 or 0. Any consistent mapping works here, because
                // the hash only has to agree with equals.
                result = 31 * result + (if (wifiEnabled) 1 else 0)
                result = 31 * result + (wifiSSID?.hashCode() ?: 0)
                result = 31 * result + (wifiBSSID?.hashCode() ?: 0)
                result = 31 * result + (wifiRssi?.hashCode() ?: 0)
                result = 31 * result + (wifiLinkSpeed?.hashCode() ?: 0)
                result = 31 * result + (wifiLinkSpeedUnit?.hashCode() ?: 0)
                result = 31 * result + (wifiChannelFrequency?.hashCode() ?: 0)
                result = 31 * result + (wifiDeviceMac?.hashCode() ?: 0)
                result = 31 * result + (wifiRouterMac?.hashCode() ?: 0)
                result = 31 * result + (wifiHiddenSsid?.hashCode() ?: 0)
                result = 31 * result + (wifiNetworkId?.hashCode() ?: 0)
                result = 31 * result + (wifiSecurityKey?.hashCode() ?: 0)
                result = 31 * result + (wifiVenueName?.hashCode() ?: 0)
                result = 31 * result + (wifiCenterFreq0?.hashCode() ?: 0)
                result = 31 * result + (wifiCenterFreq1?.hashCode() ?: 0)
                result = 31 * result + (wifiCarrierName?.hashCode() ?: 0)
                result = 31 * result + (wifiBandWidth?.hashCode() ?: 0)
                result = 31 * result + (wifiDhcpDns1?.hashCode() ?: 0)
                result = 31 * result + (wifiDhcpDns2?.hashCode() ?: 0)
                result = 31 * result + (wifiDhcpDefaultGateway?.hashCode() ?: 0)
                result = 31 * result + (wifiDhcpIpAdress?.hashCode() ?: 0)
                result = 31 * result + (wifiDhcpLeaseDuration?.hashCode() ?: 0)
                result = 31 * result + (wifiDhcpNetMask?.hashCode() ?: 0)
                result = 31 * result + (wifiDhcpServerAdress?.hashCode() ?: 0)
                // Int overflow in this chain wraps around silently, which is acceptable for a hash
                // value.
                result = 31 * result + (idTest?.hashCode() ?: 0)
                return result
        }


}
