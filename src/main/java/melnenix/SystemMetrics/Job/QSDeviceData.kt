/*
 * Holds a snapshot of the device that other code fills field by field. It has no behaviour of its
 * own, so every field keeps its default until it is set.
 */
package melnenix.SystemMetrics.Job

import melnenix.TestModule.Model.QSBatteryPluggedSource
import melnenix.TestModule.Model.QSBatteryStatus

/**
 * The device: android.os.Build values, TelephonyManager readings (each the value, a
 * QSGenericError, or an error text) and the battery (level as a fraction, -1 when unknown).
 */
class QSDeviceData {
    var buildBOARD: String? = null
    var buildBOOTLOADER: String? = null
    var buildBRAND: String? = null
    var buildDEVICE: String? = null
    var buildDISPLAY: String? = null
    var buildFINGERPRINT: String? = null
    var buildHARDWARE: String? = null
    var buildHOST: String? = null
    var buildID: String? = null
    var buildMANUFACTURER: String? = null
    var buildMODEL: String? = null
    var buildPRODUCT: String? = null
    var buildSERIAL: String? = null
    var buildTAGS: String? = null
    var buildTYPE: String? = null
    /**
     * Unlike the other build values, this one is never null. It starts as an empty string, so
     * readers can use it without a null check.
     */
    var buildOSVERSION: String = ""
    var buildOsVersionRelease: String? = null
    var userAgent: String? = null

    var telephonyManagerDeviceId: Any? = null
    var telephonyManagerDeviceSoftwareVersion: Any? = null
    var telephonyManagerLine1Number: Any? = null
    var telephonyManagerPhoneType: Any? = null
    var telephonyManagerSimCountryIso: Any? = null
    var telephonyManagerSimOperator: Any? = null
    var telephonyManagerSimOperatorName: Any? = null
    var telephonyManagerSimSerialNumber: Any? = null
    var telephonyManagerSimState: Any? = null
    var telephonyManagerSubscriberId: Any? = null
    var telephonyManagerVoiceMailAlphaTag: Any? = null
    var telephonyManagerVoiceMailNumber: Any? = null
    /**
     * A plain Boolean rather than Any?, so it cannot carry an error the way the readings above do;
     * it stays false until set.
     */
    var telephonyManagerHasIccCard: Boolean = false
    var telephonyManagerNetworkOperator: Any? = null
    var telephonyManagerNetworkOperatorName: Any? = null
    var telephonyManagerNetworkCountryIso: Any? = null

    var batteryLevel: Float = -1f
    /**
     * Both stay null until the battery is read.
     */
    var batteryStatus: QSBatteryStatus? = null
    var batteryPluggedSource: QSBatteryPluggedSource? = null
}
