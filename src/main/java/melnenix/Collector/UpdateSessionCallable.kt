/*
 * Runs after a successful session upload. It marks every stored log of the session as sent and
 * marks the session itself sent only when it is no longer the live one. It then closes the
 * unique-session executor and returns the session update's result.
 */
package melnenix.Collector

import java.util.concurrent.Callable
import melnenix.QOSI

internal class UpdateSessionCallable(private val callback: SessionUploadCallback): Callable<Any> {

    override fun call():Int
    {
        // A session that is still QOSI's current one and still being monitored keeps its sent flag
        // unchanged.
        if(callback.sendSession.currentSessionId!=QOSI.monitoringSessionId || !QOSI.isMonitoring())
        {
            callback.sendSession.session.sent=true
        }

        var monitoringLogs= callback.sendSession.db.qsMonitoringLogDao().getAllMonitoringLogsFromIdMonitoringSession(callback.sendSession.session.id)

        monitoringLogs?.forEach { monLog ->
            monLog.sent=true
            callback.sendSession.db.qsMonitoringLogDao().update(monLog)

        }
        QSDataCollector.closeExecutorForUniqueSession()
        // The session row is written last, carrying the sent flag as set above.
        return callback.sendSession.db.qsMonitoringSessionDao().update(callback.sendSession.session)
    }
}
