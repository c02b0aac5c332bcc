/*
 * Finishes sending a newly created ticket issued by CycleUploadCallback. On success it deletes the
 * local ticket row, awaited on the pool. It then clears QOSI's ticket ids and cycle link, and
 * shuts the pool down. onError does nothing, so the pool and stored ticket state remain.
 */
package melnenix.Collector

import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService

import melnenix.QOSI
import melnenix.Webservices.APIServices.IApiCompletionHandler
import melnenix.Webservices.ApiResponse.ApiResponse
import melnenix.Webservices.QSApiError

internal class SendTicketHandler(private val pool: ExecutorService?, private val parent: CycleUploadCallback, private val apiResponse: ApiResponse): IApiCompletionHandler<Int> {

    override fun onSuccess(response: Int) {
        // delete the local incident ticket
        this.pool?.submit(Callable {
            // The id is read from QOSI before the removals below clear it, which is why deletion
            // comes first.
            this.parent.parent.db.qsIncidentTicketDao().deleteQSIncidentTicketWithId(QOSI.getCurrentIncidentTicketId()!!)
        })?.get()
        // reset the current incident ticket state
        QOSI.removeCurrentIncidentTicketDistantId()
        QOSI.removeCurrentIncidentTicketId()
        QOSI.removeIdCycleLinkedWithIncidentTicketId()
        // Shutdown comes after the awaited deletion, so no queued work is cut off.
        this.pool?.shutdown()
    }
    override fun onError(e: QSApiError, message: String, data: Any?) {

    }

}
