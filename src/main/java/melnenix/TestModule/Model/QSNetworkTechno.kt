package melnenix.TestModule.Model

/**
 * A radio technology. value is the TelephonyManager.NETWORK_TYPE_* code, 126 for LTE with carrier
 * aggregation, and codes of their own for Wi-Fi and Ethernet.
 */
enum class QSNetworkTechno(val value: Int) {
    notAvailable(0),
    gprs(1),
    edge(2),
    umts(3),
    cdma(4),
    evdo0(5),
    evdoA(6),
    rtt1x(7),
    hsdpa(8),
    hsupa(9),
    hspa(10),
    iden(11),
    evdoB(12),
    lte(13),
    ehrpd(14),
    hspap(15),
    gsm(16),
    tdScdma(17),
    iwlan(18),
    nr(20),
    lteCA(126),
    wifi(1000),
    ethernet(1001);

    companion object {
        /**
         * An unknown code gives notAvailable.
         */
        @JvmStatic
        fun getQSTechnoFromAndroidTechno(techno: Int): QSNetworkTechno = values().firstOrNull { it.value == techno } ?: notAvailable
    }
}
