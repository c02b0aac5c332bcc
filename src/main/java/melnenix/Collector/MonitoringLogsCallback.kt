package melnenix.Collector

import android.util.Log
import melnenix.Webservices.ApiResponse.ApiErrorResponse
import melnenix.Webservices.ApiResponse.ApiResponse
import melnenix.Webservices.ApiResponse.GenericApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Once the server has taken the batch, its logs are marked sent; the log held back stays unsent
 * and goes first in the next batch.
 */
internal class MonitoringLogsCallback(private val parent: SendMonitoringLogsCallable) : Callback<GenericApiResponse> {

    // The batch this call carries; QSDataCollector.logsToSend is replaced by the next send.
    private val logs = ArrayList(QSDataCollector.logsToSend!!)

    override fun onFailure(call: Call<GenericApiResponse>, t: Throwable?) {
        Log.e(QSDataCollector.TAG, "onFailure : " + t?.message)
        QSDataCollector.closeExecutorsForLogs()
    }

    override fun onResponse(call: Call<GenericApiResponse>, response: Response<GenericApiResponse>) {
        val body = response.body()
        if (body is ApiResponse && body.data != null) {
            QSDataCollector.poolForMonitorLogss?.submit {
                for (log in logs) {
                    log.sent = true
                    parent.db.qsMonitoringLogDao().update(log)
                }
            }
        } else {
            Log.e(QSDataCollector.TAG, "error while uploading monitoring logs : " + ((body as? ApiErrorResponse)?.message ?: response.message()))
        }
        QSDataCollector.closeExecutorsForLogs()
    }
}
