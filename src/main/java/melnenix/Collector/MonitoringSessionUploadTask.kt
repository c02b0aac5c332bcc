/*
 * Builds a JSON object that holds the session's serialized form under "session", posts its text
 * through sendMonitoringSession and leaves the reply to MonitoringSessionUploadCallback. call()
 * returns -1 at once, so its Future says nothing about the upload.
 */
package melnenix.Collector

import com.google.gson.Gson
import com.google.gson.JsonObject

import java.util.concurrent.Callable

import melnenix.Database.room.Entities.QSMonitoringSession
import melnenix.Database.room.QSDatabase
import melnenix.Webservices.APIServices.QSCollectorApiService

internal class MonitoringSessionUploadTask(val session: QSMonitoringSession, val gson: Gson,private val service: QSCollectorApiService, val db: QSDatabase) : Callable<Long> {
    override fun call(): Long {
        val result = JsonObject()
        result.add("session", Gson().toJsonTree(session.serialized))
        val json = gson.toJson(result)
        val call = service.sendMonitoringSession(json)
        call.enqueue(MonitoringSessionUploadCallback(this))
        return -1L
    }
}
