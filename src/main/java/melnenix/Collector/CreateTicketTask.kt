package melnenix.Collector

import java.util.concurrent.Callable
import melnenix.Database.room.Entities.QSIncidentTicket
import melnenix.Webservices.ApiResponse.ApiResponse

/**
 * Links the local ticket to the cycle the server just stored (its id is the reply's data) and
 * saves it, since sendTicket reads the ticket back from the database.
 */
internal class CreateTicketTask(private val idIncidentTicket: Int, private val parent: CycleUploadCallback, private val apiResponse: ApiResponse) : Callable<QSIncidentTicket> {
    override fun call(): QSIncidentTicket {
        val ticket = this.parent.parent.db.qsIncidentTicketDao().getIncidentTicket(idIncidentTicket)
        ticket.idQSCycle = (apiResponse.data as Number).toInt()
        this.parent.parent.db.qsIncidentTicketDao().update(ticket)
        return ticket
    }
}
