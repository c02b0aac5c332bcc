/*
 * Handles the server reply to a monitoring session upload that reports no progress. Every path
 * lowers QSDataCollector.reminingTasksForSessions once: network failure, error body, missing data
 * or an unusable id. The callback that brings the counter to zero or below closes the session
 * executors, so with three sessions queued, the third reply to arrive closes them. On a positive
 * session id, the id is stored on QOSI and the marking as sent is handed to the pool.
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

internal class MonitoringSessionUploadCallback(val task: MonitoringSessionUploadTask) : Callback<GenericApiResponse> {

    override fun onFailure(call: Call<GenericApiResponse>, t: Throwable?) {
        Log.e(QSDataCollector.TAG, "onFailure : " + t?.message)
        if (QSDataCollector.reminingTasksForSessions.decrementAndGet() <= 0) {
            QSDataCollector.closeExecutorsForSessions()
        }

    }

    override fun onResponse(call: Call<GenericApiResponse>, response: Response<GenericApiResponse>?) {
        // An error body is only logged and counted down, and the session stays unsent.
        if (response?.body() is ApiErrorResponse) {
            val error = response?.body() as ApiErrorResponse?
            Log.e(QSDataCollector.TAG, "onResponse : " + error?.message)
            if (QSDataCollector.reminingTasksForSessions.decrementAndGet() <= 0) {
                QSDataCollector.closeExecutorsForSessions()
            }
        } else {
            val genericResponse = response?.body() as ApiResponse?
            if (genericResponse != null && genericResponse.data != null) {
                // The data payload is turned back into text and parsed as a SessionId. A null
                // result or an id of zero or less counts as an unusable reply.
                val id: QSDataCollector.SessionId? = task.gson.fromJson(genericResponse.data.toString(), QSDataCollector.SessionId::class.java)
                id.let {
                    if (it != null && it.sessionId > 0) {
                        // The local id of the running stand-alone session decides which QOSI field
                        // keeps the server's id.
                        if (task.session.id == QOSI.monitoringSessionId) {
                            QOSI.standAloneDistantMonitoringSessionId = it.sessionId
                            Log.d(QSDataCollector.TAG, "stand alone <<<<<<<<<<<< setting distant monitoring session id = ${it.sessionId} >>>>>>>>>>>>>>>")
                        } else {
                            QOSI.distantMonitoringProSessionId = it.sessionId
                            Log.d(QSDataCollector.TAG, "with scenario <<<<<<<<<<<< setting distant monitoring session id = ${it.sessionId} >>>>>>>>>>>>>>>")
                        }
                        // The task is submitted without waiting on its Future, so the counter can
                        // drop and close the executors before the task runs.
                        QSDataCollector.poolForMonitorSessions?.submit(MonitoringSessionMarkSentTask(this))
                        try {
                            if (QSDataCollector.reminingTasksForSessions.decrementAndGet() <= 0) {
                                QSDataCollector.closeExecutorsForSessions()
                            }
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        } catch (e: ExecutionException) {
                            e.printStackTrace()
                        }
                    } else if (QSDataCollector.reminingTasksForSessions.decrementAndGet() <= 0) {
                        QSDataCollector.closeExecutorsForSessions()
                    }
                }
            } else {
                if (QSDataCollector.reminingTasksForSessions.decrementAndGet() <= 0) {
                    QSDataCollector.closeExecutorsForSessions()
                }
            }
        }
    }
}
