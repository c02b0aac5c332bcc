/*
 * Sends a monitoring session the same way as MonitoringSessionUploadTask, but enqueues
 * MonitoringSessionUploadCallbackWithProgress, which reads this task's session, gson, db and
 * delegate. The delegate may be null, and progress is then not reported.
 */
package melnenix.Collector

import com.google.gson.Gson
import com.google.gson.JsonObject

import java.util.concurrent.Callable

import melnenix.Database.room.Entities.QSMonitoringSession
import melnenix.Database.room.QSDatabase
import melnenix.SystemMetrics.Interfaces.IProgressResult
import melnenix.Webservices.APIServices.QSCollectorApiService

internal class MonitoringSessionUploadTaskWithProgress(val session: QSMonitoringSession, val gson: Gson, private val service: QSCollectorApiService,
                                                       val delegate: IProgressResult<Int>?, val db: QSDatabase) : Callable<Long> {
    override fun call(): Long {
        val result = JsonObject()
        result.add("session", Gson().toJsonTree(session.serialized))
        val json = gson.toJson(result)
        val call = service.sendMonitoringSession(json)
        call.enqueue(MonitoringSessionUploadCallbackWithProgress(this))
        // -1 is returned before the reply arrives, so the outcome is seen only through the
        // callback.
        return -1L
    }
}
