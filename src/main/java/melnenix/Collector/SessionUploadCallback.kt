/*
 * Handles the server's reply to a monitoring-session upload. A network failure, an error body, a
 * missing body or data, or an unusable id each set monitoringSessionUploadFailed and close the
 * unique-session executor. On success the returned server id goes into QOSI, and
 * UpdateSessionCallable is queued on the same pool to mark the upload as sent.
 */
package melnenix.Collector

import android.util.Log
import melnenix.QOSI
import melnenix.Webservices.ApiResponse.ApiErrorResponse
import melnenix.Webservices.ApiResponse.ApiResponse
import melnenix.Webservices.ApiResponse.GenericApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class SessionUploadCallback (val sendSession: SendSessionCallable): Callback<GenericApiResponse> {
    override fun onFailure(call: Call<GenericApiResponse>, t: Throwable?) {

        Log.e(QSDataCollector.TAG,"onFailure : "+t?.message)
        QSDataCollector.monitoringSessionUploadFailed=true
        QSDataCollector.closeExecutorForUniqueSession()
    }


    override fun onResponse(call: Call<GenericApiResponse>, response: Response<GenericApiResponse>?)
    {
        // A null response or null body is not an ApiErrorResponse, so it goes to the else branch
        // and ends on the failure path there.
        if(response?.body() is ApiErrorResponse)
        {

            Log.e(QSDataCollector.TAG,"onResponse : "+(response?.body() as ApiErrorResponse?)?.message)
            QSDataCollector.monitoringSessionUploadFailed=true
            QSDataCollector.closeExecutorForUniqueSession()

        }
        else
        {
            val genericResponse = (response?.body()) as ApiResponse?
            if (genericResponse != null && genericResponse?.data != null) {
                // data is turned back into a JSON string and parsed into SessionId with the
                // callable's gson.
                val monitoringSessionId= sendSession.gson.fromJson(genericResponse.data.toString(), QSDataCollector.SessionId::class.java)

                // A missing or non-positive id stores nothing and counts as a failed upload.
                if(monitoringSessionId!=null && monitoringSessionId.sessionId > 0)
                {
                        Log.d(QSDataCollector.TAG,"<<<<<<<<<<<< setting distant monitoring session id = "+monitoringSessionId.sessionId +" >>>>>>>>>>>>>>>")



                        // If the uploaded session is QOSI's current monitoring session, the id is
                        // stored as the standalone id; any other session's id goes to
                        // distantMonitoringProSessionId.
                        if(sendSession.currentSessionId==QOSI.monitoringSessionId) {
                            QOSI.standAloneDistantMonitoringSessionId = monitoringSessionId.sessionId
                            Log.d(QSDataCollector.TAG,"stand alone")
                        }
                        else {
                            QOSI.distantMonitoringProSessionId = monitoringSessionId.sessionId
                            Log.d(QSDataCollector.TAG,"with scenario")
                        }

                        // The executor is not closed here, because UpdateSessionCallable closes it
                        // after its database writes. If the pool is null, nothing is submitted.
                        QSDataCollector.poolForUniqueMonitorSession?.submit(UpdateSessionCallable(this))
                }
                else
                {
                    QSDataCollector.monitoringSessionUploadFailed=true
                    QSDataCollector.closeExecutorForUniqueSession()
                }


            }
            else
            {
                Log.e(QSDataCollector.TAG,"error while uploading monitoringsession ")
                QSDataCollector.monitoringSessionUploadFailed=true
                QSDataCollector.closeExecutorForUniqueSession()
            }
        }
    }
}
