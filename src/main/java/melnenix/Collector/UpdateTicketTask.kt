package melnenix.Collector

import java.util.concurrent.Callable
import melnenix.Database.room.Entities.QSIncidentTicket
import melnenix.Webservices.APIServices.QSIncidentTicketApiService

//Sends the new state of a ticket the server already holds under its objectId.
internal class UpdateTicketTask(private val service: QSIncidentTicketApiService, private val ticket: QSIncidentTicket,
                                private val ticketJson: String) : Callable<Long> {
    override fun call(): Long {
        service.updateTicket(ticket.objectId, ticketJson).enqueue(IncidentTicketCallback(ticket, null))
        return -1L
    }
}
