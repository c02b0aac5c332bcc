package melnenix

import android.content.Context
import android.util.Log
import com.google.gson.JsonObject
import melnenix.TestModule.Model.Exceptions.QSApiException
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

/**
 * Handles portal disconnect. The server returns a fresh token that replaces the current one.
 */
internal class DisconnectFromPortalCallback(private val iCompletionHandler: IApiCompletionHandler<Any>, private val appContext: Context) : Callback<GenericApiResponse> {

    override fun onResponse(call: Call<GenericApiResponse>, response: Response<GenericApiResponse>) {

        if (response.body() is ApiErrorResponse) {
            val apiErrorResponse = response.body() as ApiErrorResponse?
            iCompletionHandler.onError(apiErrorResponse!!.error, apiErrorResponse.message, null)
            return
        }

        val apiResponse = response.body() as ApiResponse<*>?
        if (response.body() != null && apiResponse!!.data != null) {
            // The token is stored first, then QOSI is given the value read back from AccessToken.
            AccessToken.setToken(appContext, (apiResponse!!.data as JsonObject).get(QOSI.TOKEN_KEY).asString)
            QOSI.setAuthToken(appContext, AccessToken.getAccessToken(appContext))
            QOSI.isConnectedToPortal = false
            // Every scenario in the local database is deactivated before success is reported.
            QSScenarioManager.newInstance().desactiveAllScenariosFromDatabase()
            iCompletionHandler.onSuccess(null)
            return
        }
        iCompletionHandler.onError(QSApiError.unknownError, "error occured : `data` object is null", null)

    }

    /**
     * On network failure the stored token is removed and the error is logged. The QSApiException
     * is caught in this method, so nothing propagates to the caller.
     */
    override fun onFailure(call: Call<GenericApiResponse>, t: Throwable) {
        try {
            Log.e(QOSI.TAG, "error while trying to disconnect Portal user :" + t.message)
            AccessToken.removeToken(appContext)
            throw QSApiException(QSApiError.serverError, t.message)
        } catch (e: QSApiException) {
            e.printStackTrace()
        }

    }
}
