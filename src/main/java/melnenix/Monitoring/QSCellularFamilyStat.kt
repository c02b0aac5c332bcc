/*
 * Holds one network family together with its numeric weight as an immutable value.
 */
package melnenix.Monitoring

import melnenix.TestModule.Model.QSNetworkFamily

data class QSCellularFamilyStat (
    val family: QSNetworkFamily,
    val weight: Double
)
