package melnenix.Collector

import java.util.concurrent.Callable
import melnenix.Database.room.Entities.QSMonitoringSession
import melnenix.Database.room.QSDatabase

//Loads the monitoring sessions not yet sent, oldest first, each with its logs not sent yet.
internal class MonitoringSessionsToSendCallable(private val db: QSDatabase) : Callable<List<QSMonitoringSession>> {
    override fun call(): List<QSMonitoringSession> {
        return db.qsMonitoringSessionDao().allMonitoringCyclesToSend.onEach { it.logs = unsentLogs(db, it.id.toLong()) }
    }
}
