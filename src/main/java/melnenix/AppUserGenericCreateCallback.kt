/*
 * Handles the reply to an app-user creation request and turns it into exactly one onError or
 * onSuccess call. The checks run in order: a failed HTTP reply with an error body, then a body
 * parsed as ApiErrorResponse, then an ApiResponse whose data carries the token. On that last path
 * the token is stored and the app is marked connected before success is reported.
 */
package melnenix

import android.content.Context
import com.google.gson.JsonObject
import org.json.JSONObject
import melnenix.Webservices.APIServices.IApiCompletionHandler
import melnenix.Webservices.AccessToken
import melnenix.Webservices.ApiResponse.ApiErrorResponse
import melnenix.Webservices.ApiResponse.ApiResponse
import melnenix.Webservices.ApiResponse.GenericApiResponse
import melnenix.Webservices.QSApiError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class AppUserGenericCreateCallback(private val iCompletionHandler: IApiCompletionHandler<Any>, private val appContext: Context) : Callback<GenericApiResponse> {


    override fun onResponse(call: Call<GenericApiResponse>, response: Response<GenericApiResponse>) {

        // The error body must be JSON with a meta object holding an integer code and a message
        // string. Any parse or type failure reports unknownError instead.
        if (!response.isSuccessful && response.errorBody() != null) {
            try {
                val json = JSONObject(response.errorBody()!!.string())
                val meta = json.get("meta") as JSONObject

                iCompletionHandler.onError(QSApiError.fromErrorCode(meta.getInt("code")), meta.getString("message"), null)

            } catch (e: Exception) {
                iCompletionHandler.onError(QSApiError.unknownError, "unknown error", null)
                return
            }

            // Returning here stops a failed reply from also reaching the body checks below.
            return
        }
        if (response.body() is ApiErrorResponse) {
            val apiErrorResponse = response.body() as ApiErrorResponse?
            iCompletionHandler.onError(apiErrorResponse!!.error, apiErrorResponse.message, null)
            return
        }
        // A body that is neither an error response nor carries non-null data ends in the
        // unknownError call at the bottom.
        val apiResponse = response.body() as ApiResponse?
        if (response.body() != null && apiResponse!!.data != null) {
            AccessToken.setToken(appContext, (apiResponse!!.data as JsonObject).get(QOSI.TOKEN_KEY).asString)
            QOSI.setIsConnectedToApp(true)
            iCompletionHandler.onSuccess(apiResponse.data)
            return
        }
        iCompletionHandler.onError(QSApiError.unknownError, "error occured : `data` object is null", null)

    }

    override fun onFailure(call: Call<GenericApiResponse>, t: Throwable) {

        iCompletionHandler.onError(QSApiError.unknownError, t.message, null)
    }
}
