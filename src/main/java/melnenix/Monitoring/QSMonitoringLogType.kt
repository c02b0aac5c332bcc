package melnenix.Monitoring

/**
 * What made a monitoring log: the periodic tick, a traced event, or the end cause of a call.
 */
enum class QSMonitoringLogType {
    call_endcause,
    event,
    timer
}
