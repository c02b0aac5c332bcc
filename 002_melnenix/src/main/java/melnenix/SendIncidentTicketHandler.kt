package melnenix

import melnenix.Webservices.APIServices.IApiCompletionHandler
import melnenix.Webservices.QSApiError

internal class SendIncidentTicketHandler (private val apiCompletionHandler: IApiCompletionHandler<Any>) : IApiCompletionHandler<Any> {

    /**
     * The ticket id may arrive as any Number, e.g. 42.0 becomes 42. A null value throws
     * NullPointerException.
     */
    override fun onSuccess(data: Any?) {
        if (data == null)
            throw NullPointerException()
        onSuccess((data as Number).toInt())
    }

    fun onSuccess(data: Int) {
        // The id is stored before the caller is notified.
        QOSI.currentIncidentTicketDistantId = data

        apiCompletionHandler.onSuccess(data)
    }

    override fun onError(error: QSApiError, debugDescription: String, additionalInfo: Any?) {

        apiCompletionHandler.onError(error, debugDescription, additionalInfo)
    }

}
