/*
 * Handles the server reply to a monitoring session upload that reports progress. Any outcome other
 * than a usable session id sets QSDataCollector.monitoringUploadFailed. Each outcome lowers
 * reminingTasksForSessions, so the last reply can close the session executors. On success the
 * server id is stored on QOSI, and MonitoringSessionMarkSentWithProgressTask runs on the pool to
 * flag the session and its logs as sent and report one unit to the delegate.
 */
package melnenix.Collector

import android.util.Log

import java.util.concurrent.ExecutionException

import melnenix.QOSI
import melnenix.Webservices.ApiResponse.ApiErrorResponse
import melnenix.Webservices.ApiResponse.ApiResponse
import melnenix.Webservices.ApiResponse.GenericApiResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class MonitoringSessionUploadCallbackWithProgress(val task: MonitoringSessionUploadTaskWithProgress) : Callback<GenericApiResponse> {

    override fun onFailure(call: Call<GenericApiResponse>, t: Throwable?) {
        Log.e(QSDataCollector.TAG, "onFailure : " + t?.message)
        // The failure flag is set before the counter is lowered. By the time the executors close,
        // the failure has already been recorded.
        QSDataCollector.monitoringUploadFailed = true
        if (QSDataCollector.reminingTasksForSessions.decrementAndGet() <= 0) {
            QSDataCollector.closeExecutorsForSessions()
        }

    }

    override fun onResponse(call: Call<GenericApiResponse>, response: Response<GenericApiResponse>?) {
        // An error body counts as a failure even though the call itself reached the server.
        if (response?.body() is ApiErrorResponse) {
            val error = response?.body() as ApiErrorResponse?
            Log.e(QSDataCollector.TAG, "onResponse : " + error?.message)
            QSDataCollector.monitoringUploadFailed = true
            if (QSDataCollector.reminingTasksForSessions.decrementAndGet() <= 0) {
                QSDataCollector.closeExecutorsForSessions()
            }
        } else {
            val genericResponse = response?.body() as ApiResponse?
            if (genericResponse != null && genericResponse.data != null) {
                // The payload text is parsed as a SessionId. A null parse or an id of zero or less
                // falls to the failure branch below.
                val id: QSDataCollector.SessionId? = task.gson.fromJson(genericResponse.data.toString(), QSDataCollector.SessionId::class.java)
                id.let {
                    if (it != null && it.sessionId > 0) {
                        // When the uploaded session is the running stand-alone one, the id goes to
                        // the stand-alone field. Any other session is treated as a scenario
                        // session.
                        if (task.session.id == QOSI.monitoringSessionId) {
                            QOSI.standAloneDistantMonitoringSessionId = it.sessionId
                            Log.d(QSDataCollector.TAG, "stand alone")
                        } else {
                            QOSI.distantMonitoringProSessionId = it.sessionId
                            Log.d(QSDataCollector.TAG, "with scenario")
                        }
                        // The DB update and the progress report run on the pool, and are awaited
                        // before the counter is lowered.
                        try {
                            // get() blocks this callback thread until the mark-sent task finishes.
                            // If the pool is null, the ?. chain skips both the task and the wait.
                            QSDataCollector.poolForMonitorSessions?.submit(MonitoringSessionMarkSentWithProgressTask(this))?.get()
                            if (QSDataCollector.reminingTasksForSessions.decrementAndGet() <= 0) {
                                QSDataCollector.closeExecutorsForSessions()
                            }
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        } catch (e: ExecutionException) {
                            e.printStackTrace()
                        }
                    } else {
                        QSDataCollector.monitoringUploadFailed = true
                        if (QSDataCollector.reminingTasksForSessions.decrementAndGet() <= 0) QSDataCollector.closeExecutorsForSessions()
                    }
                }
            } else {
                // A reply without data is recorded as a failure too.
                QSDataCollector.monitoringUploadFailed = true
                if (QSDataCollector.reminingTasksForSessions.decrementAndGet() <= 0) {
                    QSDataCollector.closeExecutorsForSessions()
                }
            }
        }
    }
}
