package melnenix.SystemMetrics.Job

import android.telephony.CellLocation
import melnenix.TestModule.Model.Exceptions.QSGenericError.undefinedValue

/**
 * The radio state. networkTechno is a QSNetworkTechno or a QSGenericError; dataConnectionState and
 * serviceState start at -1 so that the first real state counts as a change. Until the network's
 * first report, signalStrength is a reading of undefined values.
 */
class QSCellularData {
    var phoneType: Int = 0
    var networkTechno: Any? = null
    var isCA: Boolean = false
    var callState: Int = 0
    var cellLocation: CellLocation? = null
    var dataActivity: Int = 0
    var dataConnectionState: Int = -1
    var serviceState: Int = -1
    var signalStrength: QSCellularSignalStrength? = QSCellularSignalStrength(undefinedValue, undefinedValue,
        undefinedValue, undefinedValue, undefinedValue, undefinedValue, undefinedValue, undefinedValue,
        undefinedValue, undefinedValue, undefinedValue, undefinedValue, undefinedValue, undefinedValue, false)
}
