/*
 * Holds one Wi-Fi reading. QSWifiManager keeps a single instance, refills it on each getQsWifiData
 * call and returns that same object, so callers share it and see its values change.
 */
package melnenix.SystemMetrics.Job

import android.net.wifi.ScanResult

/**
 * The Wi-Fi state. The Any? values hold the reading (Int or String) or a QSGenericError.
 */
class QSWifiData {
    var wifiEnabled: Boolean = false
    var wifiSsid: Any? = null
    var wifiBSSID: Any? = null
    var wifiRssi: Any? = null
    var wifiLinkSpeed: Any? = null
    /**
     * Set only when connection info was read; a null info or a failure leaves the earlier unit in
     * place.
     */
    var wifiLinkSpeedUnit: String? = null
    var wifiChannelFrequency: Any? = null
    var wifiMacAdress: Any? = null
    var wifiRouterMacAdress: Any? = null
    var wifiHiddenSSID: Boolean? = null
    var wifiNetworkId: Any? = null
    var wifiDhcpInfoDns1: Any? = null
    var wifiDhcpInfoDns2: Any? = null
    var wifiDhcpInfoDefaultGateway: Any? = null
    var wifiDhcpInfoIpAdress: Any? = null
    var wifiDhcpInfoLeaseDuration: Any? = null
    var wifiDhcpInfoNetMask: Any? = null
    var wifiDhcpInfoServerAdress: Any? = null
    var scanResults: List<ScanResult>? = null
}
