package melnenix.SystemMetrics.Job

/**
 * Each value is the TelephonyManager reading, or a QSGenericError when it failed.
 */
class QSTelephonyStateData {
    var telephonyManagerInfo: Any? = null
    var telephonyManagerCallState: Any? = null
    var telephonyManagerDataActivity: Any? = null
    var telephonyManagerDataState: Any? = null
}
