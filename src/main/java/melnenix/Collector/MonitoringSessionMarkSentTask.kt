/*
 * Sets the sent flag on the session held by the upload callback's task, writes each of that
 * session's stored logs back with sent set, then writes the session and returns its updated row
 * count.
 */
package melnenix.Collector

import java.util.concurrent.Callable

/**
 * Marks an uploaded session and all of its logs as sent.
 */
internal class MonitoringSessionMarkSentTask(private val callback: MonitoringSessionUploadCallback) : Callable<Int> {
    override fun call(): Int {
        callback.task.session.sent = true
        val logs = callback.task.db.qsMonitoringLogDao().getAllMonitoringLogsFromIdMonitoringSession(callback.task.session.id)
        for (log in logs) {
            log.sent = true
            callback.task.db.qsMonitoringLogDao().update(log)
        }
        return callback.task.db.qsMonitoringSessionDao().update(callback.task.session)
    }
}
