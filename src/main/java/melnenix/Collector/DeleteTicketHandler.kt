/*
 * Finishes a ticket update issued by CycleUploadCallback. On success it deletes the local ticket
 * row on the given pool and waits for that. It then clears QOSI's current ticket ids and cycle
 * link, and shuts the pool down. On error it only logs, so the pool stays open and the stored
 * ticket state is kept.
 */
package melnenix.Collector

import android.util.Log

import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService

import melnenix.QOSI
import melnenix.Webservices.APIServices.IApiCompletionHandler
import melnenix.Webservices.ApiResponse.ApiResponse
import melnenix.Webservices.QSApiError

internal class DeleteTicketHandler(private val pool: ExecutorService?, private val parent: CycleUploadCallback, private val apiResponse: ApiResponse): IApiCompletionHandler<Int> {

    override fun onSuccess(response: Int?) {
        // delete the local incident ticket
        this.pool?.submit(Callable {
            // The row id comes from QOSI, so this deletion must finish before the removals below
            // clear that id.
            this.parent.parent.db.qsIncidentTicketDao().deleteQSIncidentTicketWithId(QOSI.getCurrentIncidentTicketId()!!)
        })?.get()
        // reset the current incident ticket state
        QOSI.removeCurrentIncidentTicketDistantId()
        QOSI.removeCurrentIncidentTicketId()
        QOSI.removeIdCycleLinkedWithIncidentTicketId()
        // Shutdown comes after the awaited deletion, so no queued work is cut off.
        this.pool?.shutdown()
    }
    override fun onError(e: QSApiError?, message: String?, data: Any?) {
        Log.e(QSDataCollector.TAG,"onError :" + e + " , " + message)
    }

}
