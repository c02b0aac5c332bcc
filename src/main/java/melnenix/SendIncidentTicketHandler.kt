/*
 * Wraps the handler of an incident-ticket send. On success the returned id is first recorded in
 * QOSI as the current ticket's remote id, then forwarded. Errors pass through unchanged.
 */
package melnenix

import melnenix.Webservices.APIServices.IApiCompletionHandler
import melnenix.Webservices.QSApiError

internal class SendIncidentTicketHandler (private val apiCompletionHandler: IApiCompletionHandler<Int>) : IApiCompletionHandler<Int> {

    /**
     * A null value throws NullPointerException.
     */
    override fun onSuccess(data: Int) {
        QOSI.setCurrentIncidentTicketDistantId(data)

        apiCompletionHandler.onSuccess(data)
    }

    override fun onError(error: QSApiError, debugDescription: String, additionalInfo: Any?) {

        apiCompletionHandler.onError(error, debugDescription, additionalInfo)
    }

}
