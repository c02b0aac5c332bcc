/*
 * Adapts Retrofit's callback for the app-user request to the SDK's completion handler. On a 200
 * response the body's content is passed on. Any other status is mapped through
 * QSApiError.fromErrorCode along with the HTTP reason text.
 */
package melnenix

import melnenix.Webservices.APIServices.IApiCompletionHandler
import melnenix.Webservices.ApiResponse.QSResponseBody
import melnenix.Webservices.QSApiError
import melnenix.Webservices.QSAppUser
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.HttpURLConnection

/**
 * Hands the connected app user to the caller. Only HTTP 200 counts as success.
 */
internal class AuthenticatedAppUserCallback(private val iCompletionHandler: IApiCompletionHandler<Any>) : Callback<QSResponseBody<QSAppUser>> {

    override fun onResponse(call: Call<QSResponseBody<QSAppUser>>, response: Response<QSResponseBody<QSAppUser>>) {
        if (response.code() == HttpURLConnection.HTTP_OK) {
            // The !! throws if a 200 response comes without a body.
            iCompletionHandler.onSuccess(response.body()!!.content)
        } else {
            iCompletionHandler.onError(QSApiError.fromErrorCode(response.code()), response.message(), null)
        }
    }

    override fun onFailure(call: Call<QSResponseBody<QSAppUser>>, t: Throwable) {
        // A transport failure has no HTTP status, so serverError is reported with the exception's
        // message.
        iCompletionHandler.onError(QSApiError.serverError, t.localizedMessage, null)
    }
}
