/*
 * Runs on the session pool once a progress upload has succeeded. It reports one unit of progress
 * to the task's delegate, then flags the session and every log stored under its id as sent. Its
 * Int result comes from the session update, and the calling callback waits for it.
 */
package melnenix.Collector

import android.util.Log

import java.util.concurrent.Callable

import melnenix.QOSI

internal class MonitoringSessionMarkSentWithProgressTask(private val callback: MonitoringSessionUploadCallbackWithProgress) : Callable<Int> {
    override fun call(): Int {
        Log.d(QSDataCollector.TAG, "it.isStandAlone = " + callback.task.session.isStandAlone + "  QOSI.isMonitoring()=" + QOSI.isMonitoring()
                + "  QOSI.getMonitoringSessionId()=" + QOSI.monitoringSessionId + " it.id.toLong()=" + callback.task.session.id.toLong())
        callback.task.session.sent = true
        callback.task.delegate?.didUploadResults(1)
        // mark the session's logs as sent too
        val logs = callback.task.db.qsMonitoringLogDao().getAllMonitoringLogsFromIdMonitoringSession(callback.task.session.id)
        for (log in logs) {
            log.sent = true
            callback.task.db.qsMonitoringLogDao().update(log)
        }
        return callback.task.db.qsMonitoringSessionDao().update(callback.task.session)
    }
}
