package melnenix.TestModule.Model

enum class QSNetworkFamily(val value: Int) {
    unknownFamily(0),
    cellularFamily(1),
    wifiFamily(2),
    ethernetFamily(3);

    fun isWifiFamily(): Boolean = this == wifiFamily

    fun isCellularFamily(): Boolean = this == cellularFamily

    companion object {
        /**
         * A null family reads "unknown".
         */
        @JvmStatic
        fun getStringFromFamily(family: QSNetworkFamily?): String = when (family) {
            cellularFamily -> "cellular"
            wifiFamily -> "wifi"
            ethernetFamily -> "ethernet"
            else -> "unknown"
        }

        /**
         * Wi-Fi and Ethernet have a family of their own, notAvailable (or null) is unknown, and
         * every radio technology is cellular.
         */
        @JvmStatic
        fun getFamilyFromTechno(techno: QSNetworkTechno?): QSNetworkFamily = when (techno) {
            QSNetworkTechno.wifi -> wifiFamily
            QSNetworkTechno.ethernet -> ethernetFamily
            QSNetworkTechno.notAvailable, null -> unknownFamily
            else -> cellularFamily
        }
    }
}
