/*
 * Handles the server reply to a cycle upload started by SendCyclesCallable and reports the outcome
 * through shared QSDataCollector state. Error bodies, transport failures, missing data and
 * non-numeric data set the shared cycleUploadFailed flag. A numeric data value tells the delegate
 * of one uploaded result, then marks the cycle as sent on poolForCycles. The counter is
 * decremented only after that marking finishes. These outcomes decrement the shared
 * reminingTasksForCycles counter, and the callback that brings it to zero or below closes the
 * cycle executors.
 */
package melnenix.Collector

import android.util.Log

import java.util.concurrent.ExecutionException

import melnenix.Webservices.ApiResponse.ApiErrorResponse
import melnenix.Webservices.ApiResponse.ApiResponse
import melnenix.Webservices.ApiResponse.GenericApiResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class CycleSendCallback(val parent: SendCyclesCallable) : Callback<GenericApiResponse> {

    override fun onFailure(call: Call<GenericApiResponse>?, t: Throwable?) {
        Log.e(QSDataCollector.TAG,"onFailure : " + t?.message)
        QSDataCollector.cycleUploadFailed = true
        // The counter is shared by all pending cycle uploads, so only the last reply to arrive
        // closes the pool; with 3 uploads, the third callback to run does it.
        if(QSDataCollector.reminingTasksForCycles.decrementAndGet() <= 0) { // no more task remaining
            // kill the pool
            QSDataCollector.closeExecutorsForCycles()
        }

    }
    override fun onResponse(call: Call<GenericApiResponse>?, response: Response<GenericApiResponse>?) {
        // A body of the error subtype counts as a failed upload even though the HTTP call
        // completed.
        if(response?.body() is ApiErrorResponse) {
            val apiErrorResponse = response?.body() as ApiErrorResponse?
            Log.e(QSDataCollector.TAG,"onResponse : " + apiErrorResponse?.message)
            QSDataCollector.cycleUploadFailed = true
            if(QSDataCollector.reminingTasksForCycles.decrementAndGet() <= 0) { // no more task remaining
                // kill the pool
                QSDataCollector.closeExecutorsForCycles()
            }
        } else {
            // A null response or body gives a null apiResponse and lands in the failure branch
            // below.
            val apiResponse = response?.body() as ApiResponse?
            if(apiResponse != null && apiResponse.data != null) {
                // Success is the id the server gave the cycle.
                if(apiResponse.data is Number) {
                    this.parent.delegate.didUploadResults(1)
                    // Awaited, so the cycle is marked as sent before the end is reported.
                    try {
                        // If poolForCycles is null, the safe calls skip both submit and get, and
                        // the counter is still decremented.
                        QSDataCollector.poolForCycles?.submit(MarkCycleSentTask(this))?.get()
                        if(QSDataCollector.reminingTasksForCycles.decrementAndGet() <= 0) { // no more task remaining
                            // kill the pool
                            QSDataCollector.closeExecutorsForCycles()
                        }
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    } catch (e: ExecutionException) {
                        e.printStackTrace()
                    }
                } else {
                    // Data that is present but not a number is treated as a failed upload.
                    QSDataCollector.cycleUploadFailed = true
                    if(QSDataCollector.reminingTasksForCycles.decrementAndGet() <= 0) QSDataCollector.closeExecutorsForCycles()
                }
            } else {
                QSDataCollector.cycleUploadFailed = true
                if(QSDataCollector.reminingTasksForCycles.decrementAndGet() <= 0) { // no more task remaining
                    // kill the pool
                    QSDataCollector.closeExecutorsForCycles()
                }
            }
        }
    }
}
