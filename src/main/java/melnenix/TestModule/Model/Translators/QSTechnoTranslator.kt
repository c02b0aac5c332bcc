package melnenix.TestModule.Model.Translators

import melnenix.TestModule.Model.QSNetworkTechno

/**
 * Turns a QSNetworkTechno value into the generation label that is uploaded (2G, 3G, 4G, 4G+, 5G,
 * WIFI, ETHERNET); null when no technology is known.
 */
object QSTechnoTranslator {
    @JvmStatic
    fun convert(value: Int): String? = when (QSNetworkTechno.getQSTechnoFromAndroidTechno(value)) {
        QSNetworkTechno.gprs, QSNetworkTechno.edge, QSNetworkTechno.cdma, QSNetworkTechno.rtt1x,
        QSNetworkTechno.iden, QSNetworkTechno.gsm -> "2G"
        QSNetworkTechno.umts, QSNetworkTechno.evdo0, QSNetworkTechno.evdoA, QSNetworkTechno.evdoB,
        QSNetworkTechno.hsdpa, QSNetworkTechno.hsupa, QSNetworkTechno.hspa, QSNetworkTechno.ehrpd,
        QSNetworkTechno.hspap, QSNetworkTechno.tdScdma -> "3G"
        QSNetworkTechno.lte, QSNetworkTechno.iwlan -> "4G"
        QSNetworkTechno.lteCA -> "4G+"
        QSNetworkTechno.nr -> "5G"
        QSNetworkTechno.wifi -> "WIFI"
        QSNetworkTechno.ethernet -> "ETHERNET"
        QSNetworkTechno.notAvailable -> null
    }
}
