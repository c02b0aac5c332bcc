/*
 * Turns a score request's Retrofit result into a single completion-handler call. On HTTP 200 the
 * body's content is passed to onSuccess as a QSScoreApi. Any other status is mapped to a
 * QSApiError by its code, along with the HTTP message. A transport failure is reported as
 * serverError with the exception's localized message.
 */
package melnenix

import melnenix.Webservices.APIServices.QSScoreApiService
import melnenix.Webservices.APIServices.IApiCompletionHandler
import melnenix.Webservices.ApiResponse.QSResponseBody
import melnenix.Webservices.QSApiError
import melnenix.Webservices.QSScoreApi
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.HttpURLConnection

class ScoreCallback (private val scoreApiRequest: QSScoreApiService, private val idCycle: String, private val apiCompletionHandler: IApiCompletionHandler<QSScoreApi>) : Callback<QSResponseBody<QSScoreApi>> {




    override fun onResponse(call: Call<QSResponseBody<QSScoreApi>>, response: Response<QSResponseBody<QSScoreApi>>) {

        if (response.code() == HttpURLConnection.HTTP_OK) {
            val body = response.body()!!.content as QSScoreApi
            apiCompletionHandler.onSuccess(body)

        } else {
            apiCompletionHandler.onError(QSApiError.fromErrorCode(response.code()), response.message(), null)
        }

    }

    override fun onFailure(call: Call<QSResponseBody<QSScoreApi>>, t: Throwable) {

        apiCompletionHandler.onError(QSApiError.serverError, t.localizedMessage, null)
    }


}
