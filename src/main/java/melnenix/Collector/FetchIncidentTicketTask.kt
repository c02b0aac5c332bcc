/*
 * Reads from the database the incident ticket whose id QOSI holds as current; CycleUploadCallback
 * runs it before a ticket update.
 */
package melnenix.Collector

import java.util.concurrent.Callable

import melnenix.Database.room.Entities.QSIncidentTicket
import melnenix.QOSI
import melnenix.Webservices.ApiResponse.ApiResponse

internal class FetchIncidentTicketTask(private val parent: CycleUploadCallback, private val apiResponse: ApiResponse): Callable<QSIncidentTicket> {

    override fun call(): QSIncidentTicket? {
        return this.parent.parent.db.qsIncidentTicketDao().getIncidentTicket(QOSI.getCurrentIncidentTicketId()!!)
    }

}
