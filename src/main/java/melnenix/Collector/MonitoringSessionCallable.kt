package melnenix.Collector

import java.util.concurrent.Callable
import melnenix.Database.room.Entities.QSMonitoringSession
import melnenix.Database.room.QSDatabase

//Loads one monitoring session by its local id, with its logs not sent yet; null when there is none.
internal class MonitoringSessionCallable(private val db: QSDatabase, private val sessionId: Long) : Callable<QSMonitoringSession?> {
    override fun call(): QSMonitoringSession? {
        return db.qsMonitoringSessionDao().getMonitoringSession(sessionId)?.also { it.logs = unsentLogs(db, it.id.toLong()) }
    }
}

// The logs of the session not sent yet, oldest first: the session's upload carries them.
internal fun unsentLogs(db: QSDatabase, sessionId: Long) =
    db.qsMonitoringLogDao().getAllMonitoringLogsFromIdMonitoringSession(sessionId).filter { !it.sent }
