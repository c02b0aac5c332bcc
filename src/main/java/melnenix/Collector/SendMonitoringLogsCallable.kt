/*
 * Turns the cumulative traffic counters in the shared QSDataCollector.logsToSend list into
 * per-interval deltas, writes them into the logs and uploads the logs as JSON for the distant
 * session. The shared list is changed in place: its last entry is removed and the others get their
 * delta fields set. The upload result goes to MonitoringLogsCallback.
 */
package melnenix.Collector

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.concurrent.Callable
import melnenix.Database.room.Entities.QSMonitoringSession
import melnenix.Database.room.QSDatabase
import melnenix.Webservices.APIServices.QSCollectorApiService

internal class SendMonitoringLogsCallable(val gson: Gson,val logsApiRequest: QSCollectorApiService,val distantMonitoringSessionId: Long,val db: QSDatabase): Callable<Any> {

    override fun call(): Long {

        // Per-interval traffic deltas between consecutive logs; negative or unset counters give 0
        var traffics=QSDataCollector.logsToSend!!.zip(QSDataCollector.logsToSend!!.drop(1)).map{
            pair->
            var dlCell: Long=0
            // Example: first=100, second=250 gives 150; second=80 gives max(-20,0)=0; if either
            // counter is 0 or negative the delta is 0. A null counter throws at !!.
            if(pair.second.cellularDLTraffic!! >0 && pair.first.cellularDLTraffic!! >0)
            {
                dlCell=Math.max(pair.second.cellularDLTraffic!! - pair.first.cellularDLTraffic!!,0)

            }

            var ulCell:Long=0
            if(pair.second.cellularULTraffic!! >0 && pair.first.cellularULTraffic!! >0)
            {
                ulCell=Math.max(pair.second.cellularULTraffic!! - pair.first.cellularULTraffic!!,0)
            }

            var dlWifi:Long=0
            if(pair.second.wifiDLTraffic!! >0 && pair.first.wifiDLTraffic!! >0)
            {
                dlWifi=Math.max(pair.second.wifiDLTraffic!! - pair.first.wifiDLTraffic!!,0)

            }

            var ulWifi:Long=0
            if(pair.second.wifiULTraffic!! >0 && pair.first.wifiULTraffic!! >0)
            {
                ulWifi=Math.max(pair.second.wifiULTraffic!! - pair.first.wifiULTraffic!!,0)
            }
            QSMonitoringSession.trafficsData(dlCell,ulCell,dlWifi,ulWifi)
        }


        // zip of n logs with their tail gives n-1 deltas, and dropping the last log leaves n-1
        // logs. Delta i, from log i to log i+1, then belongs to log i. An empty list stays empty.
        Log.d("MSession","removing last log")
        if (QSDataCollector.logsToSend!!.size >0) {
            QSDataCollector.logsToSend!!.removeAt(QSDataCollector.logsToSend!!.size-1)
        }

        if(QSDataCollector.logsToSend!!.size>traffics.size)
        {
            Log.e("Msession"," size are differents !")
        }

        // index pairs the i-th remaining log with traffics[i].
        var index=0
        QSDataCollector.logsToSend?.forEach{ log->
            log.deltaDLCellularTraffic=traffics[index].cellDL
            log.deltaULCellularTraffic=traffics[index].cellUL
            log.deltaDLWifiTraffic=traffics[index].wifiDL
            log.deltaULWifiTraffic=traffics[index].wifiUL
            index++
        }

        var data = JsonObject()
        var logTable= QSDataCollector.logsToSend!!.map { log ->
            log.serialized
        }

        // The body has the shape {"logs": [...]}, built from each log's serialized form.
        data.add("logs", Gson().toJsonTree(logTable))


        var jsonString=gson.toJson(data)

        // The session is addressed by distantMonitoringSessionId, the server's id, not the local
        // one.
        var call = logsApiRequest.sendMonitoringLogs(distantMonitoringSessionId,jsonString)
        var callback=MonitoringLogsCallback(this)
        call.enqueue(callback)
        return -1
    }
}
