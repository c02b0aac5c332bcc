/*
 * Serializes one monitoring session as {"session": …} and sends it without waiting, then returns
 * -1. SessionUploadCallback gets the reply.
 */
package melnenix.Collector

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.concurrent.Callable
import melnenix.Database.room.Entities.QSMonitoringSession
import melnenix.Database.room.QSDatabase
import melnenix.Webservices.APIServices.QSCollectorApiService

/**
 * gson, currentSessionId, db and session are also read later by SessionUploadCallback and
 * UpdateSessionCallable.
 */
internal class SendSessionCallable(val session: QSMonitoringSession,val gson: Gson,val sessionApiRequest: QSCollectorApiService,val currentSessionId: Long,val db: QSDatabase): Callable<Any> {

    override fun call(): Long
    {
        var data = JsonObject()
        data.add("session", Gson().toJsonTree(session.serialized))

        var jsonString=gson.toJson(data)

        var call = sessionApiRequest.sendMonitoringSession(jsonString)
        var callback=SessionUploadCallback(this)
        call.enqueue(callback)
        return -1
    }
}
