/*
 * Handles the result of an app-authentication request. On an HTTP 200 reply with a body, it stores
 * the returned token in AccessToken and in QOSI, marks the app as connected and passes the
 * user-with-token content to onSuccess. Any other reply, or a transport failure, is reported
 * through onError.
 */
package melnenix

import android.content.Context
import melnenix.Webservices.APIServices.IApiCompletionHandler
import melnenix.Webservices.AccessToken
import melnenix.Webservices.ApiResponse.QSResponseBody
import melnenix.Webservices.QSApiError
import melnenix.Webservices.QSAppUserWithToken
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.HttpURLConnection

internal class AppAuthenticateCallback(private val appContext: Context, private val iCompletionHandler: IApiCompletionHandler<Any>) : Callback<QSResponseBody<QSAppUserWithToken>> {
    override fun onResponse(call: Call<QSResponseBody<QSAppUserWithToken>>, response: Response<QSResponseBody<QSAppUserWithToken>>) {
        // A 200 reply with an empty body goes to the else branch, where the code 200 itself is
        // mapped through QSApiError.fromErrorCode.
        if (response.code() == HttpURLConnection.HTTP_OK && response.body() != null) {

            val body = response.body()
            val content = body!!.content
            // The token is saved before onSuccess runs, so it is already stored when the handler
            // gets control.
            AccessToken.setToken(appContext, content.token)
            QOSI.setIsConnectedToApp(true)
            QOSI.setAuthToken(appContext, content.token)
            iCompletionHandler.onSuccess(content)

        }
        else {
            iCompletionHandler.onError(QSApiError.fromErrorCode(response.code()), response.message(), null)
        }
    }

    override fun onFailure(call: Call<QSResponseBody<QSAppUserWithToken>>, t: Throwable) {
        iCompletionHandler.onError(QSApiError.unknownError, t.message, null)
    }
}
