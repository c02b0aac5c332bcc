/*
 * Ends the authentication flow after the server-list request: whatever the outcome, the caller
 * receives the stored access token through onSuccess. When the result is a list, it becomes the
 * configuration's server list and forced authentication is switched off. An error changes no
 * state.
 */
package melnenix

import android.content.Context
import android.util.Log
import melnenix.Database.room.Entities.QSServer
import melnenix.Webservices.APIServices.IApiCompletionHandler
import melnenix.Webservices.AccessToken
import melnenix.Webservices.QSApiError

internal class ProcessServerRequestHandler (private val iCompletionHandler: IApiCompletionHandler<String>, private val appContext: Context?) : IApiCompletionHandler<Any> {
    override fun onSuccess(data: Any) {

        if (data is ArrayList<*>) {
            Log.d(QOSI.TAG, "got available servers")
            QOSI.isShouldForceAuthentication = false
            QOSI.configuration?.servers = data as ArrayList<QSServer>?

        }
        iCompletionHandler.onSuccess(AccessToken.getAccessToken(appContext!!))
    }

    override fun onError(error: QSApiError, debugDescription: String, additionalInfo: Any?) {

        iCompletionHandler.onSuccess(AccessToken.getAccessToken(appContext!!))
    }
}
