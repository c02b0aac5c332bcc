/*
 * Turns the reply to a password-reset request into exactly one call on the completion handler. An
 * ApiErrorResponse body gives onError with its own error, a body with non-null data gives
 * onSuccess(null), and a null body, null data or a transport failure gives onError.
 */
package melnenix

import android.util.Log
import melnenix.Webservices.APIServices.IApiCompletionHandler
import melnenix.Webservices.ApiResponse.ApiErrorResponse
import melnenix.Webservices.ApiResponse.ApiResponse
import melnenix.Webservices.ApiResponse.GenericApiResponse
import melnenix.Webservices.QSApiError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class ResetPasswordCallback (private val iCompletionHandler: IApiCompletionHandler<Any>) : Callback<GenericApiResponse> {

    override fun onResponse(call: Call<GenericApiResponse>, response: Response<GenericApiResponse>) {

        // An ApiErrorResponse body carries its own QSApiError, which is passed through unchanged.
        if (response.body() is ApiErrorResponse) {
            val apiErrorResponse = response.body() as ApiErrorResponse?
            iCompletionHandler.onError(apiErrorResponse!!.error, apiErrorResponse.message, null)
            return
        }

        val apiResponse = response.body() as ApiResponse?
        if (response.body() != null && apiResponse!!.data != null) {

            Log.d(QOSI.TAG, "successfully reset password")
            iCompletionHandler.onSuccess(null)
            return
        }
        // This same message is sent for a null body and for null data alike.
        iCompletionHandler.onError(QSApiError.unknownError, "error occured : `data` object is null", null)

    }

    /**
     * A network failure is logged and reported to the caller as serverError.
     */
    override fun onFailure(call: Call<GenericApiResponse>, t: Throwable) {
        Log.e(QOSI.TAG, "error while trying to reset password :" + t.message)
        iCompletionHandler.onError(QSApiError.serverError, t.message, null)
    }
}
