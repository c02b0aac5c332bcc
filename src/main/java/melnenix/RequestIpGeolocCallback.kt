/*
 * Gives the handler one of three outcomes: the server's error message, a QSIPGeoloc built from the
 * data object, or notFound when no object came.
 */
package melnenix

import com.google.gson.JsonObject
import melnenix.TestModule.Interfaces.ICompletionHandler
import melnenix.TestModule.Model.Exceptions.QSTestError
import melnenix.TestModule.Model.QSIPGeoloc
import melnenix.Webservices.ApiResponse.ApiErrorResponse
import melnenix.Webservices.ApiResponse.ApiResponse
import melnenix.Webservices.ApiResponse.GenericApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Reads the geolocation of the device's public IP from the reply's data object.
 */
internal class RequestIpGeolocCallback(private val completionHandler: ICompletionHandler<QSIPGeoloc>) : Callback<GenericApiResponse> {

    override fun onResponse(call: Call<GenericApiResponse>, response: Response<GenericApiResponse>) {
        val body = response.body()
        if (body is ApiErrorResponse) {
            completionHandler.onError(QSTestError.unknownError, body.message, null)
            return
        }
        // A null body casts to null here and so ends in notFound; data that is an array or a
        // primitive ends there too.
        val data = (body as ApiResponse?)?.data
        if (data is JsonObject) {
            completionHandler.onSuccess(QSIPGeoloc(data))
            return
        }
        completionHandler.onError(QSTestError.notFound, "no geolocation for this IP : " + response.message(), null)
    }

    override fun onFailure(call: Call<GenericApiResponse>, t: Throwable) {
        // This is a transport failure, not a server answer, so it is reported as unknownError with
        // the exception's message.
        completionHandler.onError(QSTestError.unknownError, t.localizedMessage, null)
    }
}
