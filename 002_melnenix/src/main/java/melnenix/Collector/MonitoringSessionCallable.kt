package melnenix.Collector

import java.util.concurrent.Callable
import melnenix.Database.room.Entities.QSMonitoringSession
import melnenix.Database.room.QSDatabase

//Loads one monitoring session by its local id; null when there is none.
internal class MonitoringSessionCallable(private val db: QSDatabase, private val sessionId: Long) : Callable<QSMonitoringSession?> {
    override fun call(): QSMonitoringSession? {
        return db.qsMonitoringSessionDao().getMonitoringSession(sessionId)
    }
}
