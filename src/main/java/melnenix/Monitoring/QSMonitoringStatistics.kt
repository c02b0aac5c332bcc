package melnenix.Monitoring

/**
 * Totals the server computes for a session: its logs, the traffic they carried in bytes, and the
 * share of logs taken on each network family.
 */
data class QSMonitoringStatistics(
    val logCount: Int,
    val cellularDLTraffic: Long,
    val cellularULTraffic: Long,
    val wifiDLTraffic: Long,
    val wifiULTraffic: Long,
    val families: List<QSCellularFamilyStat>?
)
