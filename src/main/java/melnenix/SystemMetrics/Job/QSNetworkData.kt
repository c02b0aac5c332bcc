package melnenix.SystemMetrics.Job

import melnenix.TestModule.Model.QSNetworkFamily

/**
 * The active connection. The Any? values hold the reading or a QSGenericError: techno a
 * QSNetworkTechno, networkInfoState a NetworkInfo.State, internalIp a String.
 */
class QSNetworkData {
    var type: QSNetworkFamily? = null
    var techno: Any? = null
    var connected: Boolean = false
    var available: Boolean = false
    var networkIsConnectedOrConnecting: Boolean = false
    var networkIsFailover: Boolean = false
    var networkIsRoaming: Boolean = false
    var networkInfoState: Any? = null
    var networkInfoDetailedState: Any? = null
    var networkExtraInfo: Any? = null
    var networkReason: Any? = null
    var internalIp: Any? = null
}
