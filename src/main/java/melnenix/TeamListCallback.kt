/*
 * Converts the team-list request's Retrofit result into one completion-handler call. An HTTP 200
 * passes the body's content to onSuccess as the team list. Other statuses map to a QSApiError
 * through the status code, and transport failures become serverError with the exception's
 * localized message.
 */
package melnenix

import melnenix.Webservices.APIServices.QSTeamApiService
import melnenix.Webservices.APIServices.IApiCompletionHandler
import melnenix.Webservices.ApiResponse.QSResponseBody
import melnenix.Webservices.QSApiError
import melnenix.Webservices.QSTeam
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.HttpURLConnection
import java.util.ArrayList

class TeamListCallback (private val teamListApiRequest: QSTeamApiService, private val apiCompletionHandler: IApiCompletionHandler<List<QSTeam>>) : Callback<QSResponseBody<ArrayList<QSTeam>>> {


    override fun onResponse(call: Call<QSResponseBody<ArrayList<QSTeam>>>, response: Response<QSResponseBody<ArrayList<QSTeam>>>) {

        if (response.code() == HttpURLConnection.HTTP_OK) {
            // The ArrayList content satisfies the handler's List type, so it is passed on as is.
            val body = response.body()!!.content as ArrayList<QSTeam>
            apiCompletionHandler.onSuccess(body)

        } else {
            apiCompletionHandler.onError(QSApiError.fromErrorCode(response.code()), response.message(), null)
        }

    }

    override fun onFailure(call: Call<QSResponseBody<ArrayList<QSTeam>>>, t: Throwable) {

        apiCompletionHandler.onError(QSApiError.serverError, t.localizedMessage, null)
    }
}
