package melnenix

import android.util.Log
import melnenix.Webservices.APIServices.IApiCompletionHandler
import melnenix.Webservices.QSApiError

/**
 * Outcome of marking the current ticket as linked with a cycle on the server. The local ticket is
 * kept, so the cycle upload can send the cycle's id later.
 */
internal class TicketLinkUpdateHandler : IApiCompletionHandler<Int> {

    override fun onSuccess(data: Int?) {
        Log.d(QOSI.TAG, "incident ticket $data marked as linked with a cycle")
    }

    override fun onError(error: QSApiError?, debugDescription: String?, additionalInfo: Any?) {
        Log.e(QOSI.TAG, "error while updating incident ticket : $error , $debugDescription")
    }
}
