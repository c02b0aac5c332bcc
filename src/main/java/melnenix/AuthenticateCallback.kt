/*
 * Completes device authentication. When the reply has a data object, it stores the token, records
 * the OS version, auth token and app-connection flag in QOSI, and rebuilds the test configuration.
 * It then requests IP geolocation and hands control to QOSI.processServerRequest with the same
 * completion handler. The handler is therefore not called from here on success; it is reached
 * later through processServerRequest, whichever way geolocation ends. Error bodies and a missing
 * data object go straight to onError.
 */
package melnenix

import android.content.Context
import com.google.gson.JsonObject
import melnenix.SystemMetrics.Job.QSDeviceData
import melnenix.TestModule.Interfaces.ICompletionHandler
import melnenix.TestModule.Model.Exceptions.QSGenericException
import melnenix.TestModule.Model.Exceptions.QSTestError
import melnenix.TestModule.Model.QSIPGeoloc
import melnenix.TestModule.Model.QSServerChoicePolicy
import melnenix.Webservices.APIServices.IApiCompletionHandler
import melnenix.Webservices.AccessToken
import melnenix.Webservices.ApiResponse.ApiErrorResponse
import melnenix.Webservices.ApiResponse.ApiResponse
import melnenix.Webservices.ApiResponse.GenericApiResponse
import melnenix.Webservices.QSApiError
import melnenix.Webservices.QSTestConfiguration
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class AuthenticateCallback(private val iCompletionHandler: IApiCompletionHandler<String>, private val appContext: Context, private val qsDeviceData: QSDeviceData) : Callback<GenericApiResponse> {

    override fun onResponse(call: Call<GenericApiResponse>, response: Response<GenericApiResponse>) {

        if (response.body() is ApiErrorResponse) {
            val apiErrorResponse = response.body() as ApiErrorResponse?
            iCompletionHandler.onError(apiErrorResponse!!.error, apiErrorResponse.message, null)
            return
        }

        // The data must be a JsonObject holding the token key and the app-authenticated boolean;
        // reading either from a missing key throws.
        val apiResponse = response.body() as ApiResponse?
        if (response.body() != null && apiResponse!!.data != null) {
            val data = apiResponse!!.data as JsonObject
            AccessToken.setToken(appContext, data.get(QOSI.TOKEN_KEY).asString)
            QOSI.osVersion = qsDeviceData.buildOSVERSION
            QOSI.setAuthToken(appContext, data.get(QOSI.TOKEN_KEY).asString)
            QOSI.setIsConnectedToApp(data.get(QOSI.IS_APP_AUTHENTICATED_KEY).asBoolean)
            try {
                // A new QSTestConfiguration replaces the previous one, and the update rate, trace
                // rate and video quality are reset to QOSI defaults each time. Only a
                // QSGenericException is caught, and it is just printed while the flow continues.
                QOSI.configuration = QSTestConfiguration(QOSI.applicationContext)

                QOSI.configuration?.testUpdateRate = QOSI.DEFAULT_TEST_UPDATE_RATE
                QOSI.configuration?.traceRate = QOSI.DEFAULT_TRACE_RATE
                QOSI.configuration?.youtubeDefaultQuality = QOSI.DEFAULT_YOUTUBE_QUALITY

                // Without a server-choice-policy key in the reply, the policy falls back to none.
                if (data.get(QOSI.SERVER_CHOICE_POLICY) != null) {
                    QOSI.configuration?.serverChoicePolicy = QSServerChoicePolicy.enumFromString(data.get(QOSI.SERVER_CHOICE_POLICY).asString)
                } else {

                    QOSI.configuration?.serverChoicePolicy = QSServerChoicePolicy.none
                }


            } catch (e: QSGenericException) {
                e.printStackTrace()
            }

            // Both geolocation outcomes call processServerRequest, so a failed lookup only leaves
            // currentCountry unchanged.
            QOSI.requestIpGeoloc(object : ICompletionHandler<QSIPGeoloc> {

                override fun onSuccess(data: QSIPGeoloc) {
                    if (data.countryCode != null) {
                        QOSI.currentCountry = data.countryCode
                    }

                    QOSI.processServerRequest(iCompletionHandler, appContext)

                }

                override fun onError(error: QSTestError, debugDescription: String, additionalInfo: Any?) {

                    QOSI.processServerRequest(iCompletionHandler, appContext)

                }
            })
            return
        }
        iCompletionHandler.onError(QSApiError.unknownError, "error occured : `data` object is null", null)

    }

    /**
     * On a transport failure, a token saved by an earlier authentication is returned as success.
     * The caller gets onError only when no token is stored.
     */
    override fun onFailure(call: Call<GenericApiResponse>, t: Throwable) {

        if (AccessToken.getAccessToken(appContext) == null) {
            iCompletionHandler.onError(QSApiError.unknownError, t.message, null)
        } else {
            iCompletionHandler.onSuccess(AccessToken.getAccessToken(appContext))
        }


    }
}
