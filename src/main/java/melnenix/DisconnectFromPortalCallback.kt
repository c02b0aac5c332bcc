/*
 * Handles the reply to a portal disconnect request. It follows the app-disconnect flow, but clears
 * the portal-connection flag and deactivates every scenario in the local database before reporting
 * success with null. The token returned by the server replaces the stored one and is copied into
 * QOSI. Error bodies, a missing data object and transport failures are reported through onError.
 */
package melnenix

import android.content.Context
import android.util.Log
import com.google.gson.JsonObject
import melnenix.Webservices.APIServices.IApiCompletionHandler
import melnenix.Webservices.AccessToken
import melnenix.Webservices.ApiResponse.ApiErrorResponse
import melnenix.Webservices.ApiResponse.ApiResponse
import melnenix.Webservices.ApiResponse.GenericApiResponse
import melnenix.Webservices.Managers.QSScenarioManager
import melnenix.Webservices.QSApiError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class DisconnectFromPortalCallback(private val iCompletionHandler: IApiCompletionHandler<Any>, private val appContext: Context) : Callback<GenericApiResponse> {

    override fun onResponse(call: Call<GenericApiResponse>, response: Response<GenericApiResponse>) {

        if (response.body() is ApiErrorResponse) {
            val apiErrorResponse = response.body() as ApiErrorResponse?
            iCompletionHandler.onError(apiErrorResponse!!.error, apiErrorResponse.message, null)
            return
        }

        val apiResponse = response.body() as ApiResponse?
        if (response.body() != null && apiResponse!!.data != null) {
            // setToken runs before the token is read back from AccessToken for QOSI.setAuthToken.
            AccessToken.setToken(appContext, (apiResponse!!.data as JsonObject).get(QOSI.TOKEN_KEY).asString)
            QOSI.setAuthToken(appContext, AccessToken.getAccessToken(appContext))
            QOSI.setIsConnectedToPortal(false)
            // Scenarios are deactivated only on a successful reply; a network failure leaves them
            // as they are.
            QSScenarioManager.newInstance().desactiveAllScenariosFromDatabase()
            iCompletionHandler.onSuccess(null)
            return
        }
        iCompletionHandler.onError(QSApiError.unknownError, "error occured : `data` object is null", null)

    }

    /**
     * On network failure the stored token is removed, the error is logged and reported to the
     * caller as serverError.
     */
    override fun onFailure(call: Call<GenericApiResponse>, t: Throwable) {
        Log.e(QOSI.TAG, "error while trying to disconnect Portal user :" + t.message)
        AccessToken.removeToken(appContext)
        iCompletionHandler.onError(QSApiError.serverError, t.message, null)
    }
}
