package melnenix.Collector

import java.util.concurrent.Callable
import melnenix.Database.room.Entities.QSMonitoringLog
import melnenix.Database.room.QSDatabase

//Loads the logs of a session not yet sent, oldest first.
internal class MonitoringLogsToSendCallable(private val db: QSDatabase, private val sessionId: Long) : Callable<ArrayList<QSMonitoringLog>> {
    override fun call(): ArrayList<QSMonitoringLog> {
        return ArrayList(unsentLogs(db, sessionId))
    }
}
