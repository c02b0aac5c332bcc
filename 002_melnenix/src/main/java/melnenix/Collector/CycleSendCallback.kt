package melnenix.Collector

import android.util.Log

import java.util.concurrent.ExecutionException

import melnenix.Webservices.ApiResponse.ApiErrorResponse
import melnenix.Webservices.ApiResponse.ApiResponse
import melnenix.Webservices.ApiResponse.GenericApiResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class CycleSendCallback(val parent: CycleSendJob) : Callback<GenericApiResponse> {

    /**
     * A transport failure counts as a finished task and also marks the batch as failed.
     */
    override fun onFailure(call: Call<GenericApiResponse>?, t: Throwable?) {
        Log.e(QSDataCollector.TAG,"onFailure : " + t?.message)
        QSDataCollector.reminingTasksForCycles -= 1
        QSDataCollector.cycleUploadFailed = true
        if(QSDataCollector.reminingTasksForCycles <= 0) { // no more task remaining
            // kill the pool
            QSDataCollector.closeExecutorsForCycles()
        }

    }
    override fun onResponse(call: Call<GenericApiResponse>?, response: Response<GenericApiResponse>?) {
        if(response?.body() is ApiErrorResponse) {
            val apiErrorResponse = response?.body() as ApiErrorResponse?
            Log.e(QSDataCollector.TAG,"onResponse : " + apiErrorResponse?.message)
            QSDataCollector.reminingTasksForCycles -= 1
            QSDataCollector.cycleUploadFailed = true
            if(QSDataCollector.reminingTasksForCycles <= 0) { // no more task remaining
                // kill the pool
                QSDataCollector.closeExecutorsForCycles()
            }
        } else {
            val apiResponse = response?.body() as ApiResponse?
            if(apiResponse != null && apiResponse.data != null) {
                // Any data whose lowercased text contains "ok" counts as success, for example "OK"
                // or "Ok".
                val stringResult = apiResponse.data.toString().toLowerCase()
                if(stringResult.contains("ok")) {
                    // Reports one uploaded result before the cycle is marked as sent in the
                    // database.
                    this.parent.resultListener.didUploadResults(1)
                    // The returned future is not awaited, so marking the cycle as sent runs
                    // alongside the counter update below.
                    QSDataCollector.poolForCycles?.submit(MarkCycleSentTask(this))
                    try {
                        QSDataCollector.reminingTasksForCycles -= 1
                        if(QSDataCollector.reminingTasksForCycles <= 0) { // no more task remaining
                            // kill the pool
                            QSDataCollector.closeExecutorsForCycles()
                        }
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    } catch (e: ExecutionException) {
                        e.printStackTrace()
                    }
                }
            } else {
                // A missing body or missing data is treated as a failed upload.
                QSDataCollector.reminingTasksForCycles -= 1
                if(QSDataCollector.reminingTasksForCycles <= 0) { // no more task remaining
                    // kill the pool
                    QSDataCollector.closeExecutorsForCycles()
                }
                QSDataCollector.cycleUploadFailed = true
            }
        }
    }
}
