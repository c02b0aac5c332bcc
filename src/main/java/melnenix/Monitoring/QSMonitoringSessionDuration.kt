package melnenix.Monitoring

/**
 * How long a stand-alone monitoring session lasts, in seconds; always has no end.
 */
enum class QSMonitoringSessionDuration(val duration: Long) {
    always(-1)
}
