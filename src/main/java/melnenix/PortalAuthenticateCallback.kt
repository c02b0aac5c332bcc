/*
 * Handles the reply to a portal authentication request made with a team name and secret. On a
 * reply carrying data, it stores the returned token, saves the team name and secret as
 * preferences, marks the portal as connected and calls onSuccess with null. Error bodies, a
 * missing data object and transport failures go to onError.
 */
package melnenix

import android.content.Context
import com.google.gson.JsonObject
import melnenix.Utils.MyUtils
import melnenix.Webservices.APIServices.IApiCompletionHandler
import melnenix.Webservices.AccessToken
import melnenix.Webservices.ApiResponse.ApiErrorResponse
import melnenix.Webservices.ApiResponse.ApiResponse
import melnenix.Webservices.ApiResponse.GenericApiResponse
import melnenix.Webservices.QSApiError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class PortalAuthenticateCallback(private val iCompletionHandler: IApiCompletionHandler<Any>, private val appContext: Context, private val teamName: String, private val teamSecret: String) : Callback<GenericApiResponse> {
    override fun onResponse(call: Call<GenericApiResponse>, response: Response<GenericApiResponse>) {
        if (response.body() is ApiErrorResponse) {
            val apiErrorResponse = response.body() as ApiErrorResponse?
            iCompletionHandler.onError(apiErrorResponse!!.error, apiErrorResponse.message, null)
            return
        }


        val apiResponse = response.body() as ApiResponse?
        if (response.body() != null && apiResponse!!.data != null) {
            // The data object must hold the token key; reading it from a missing key throws.
            AccessToken.setToken(appContext, (apiResponse!!.data as JsonObject).get(QOSI.TOKEN_KEY).asString)

            //Save the team name and secret in the preferences
            MyUtils.savePreference(QOSI.applicationContext, "fr.sylevel.team_name", teamName)
            // The credentials are written only after a successful reply, so a rejected login
            // leaves any previously saved values in place.
            MyUtils.savePreference(QOSI.applicationContext, "fr.sylevel.team_secret", teamSecret)
            QOSI.setIsConnectedToPortal(true)
            iCompletionHandler.onSuccess(null)
            return
        }
        iCompletionHandler.onError(QSApiError.unknownError, "error occured : `data` object is null", null)
    }

    override fun onFailure(call: Call<GenericApiResponse>, t: Throwable) {
        iCompletionHandler.onError(QSApiError.unknownError, t.message, null)
    }
}
