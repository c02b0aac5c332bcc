package melnenix.Collector

import java.util.concurrent.Callable
import melnenix.Database.room.Entities.QSIncidentTicket
import melnenix.Database.room.QSDatabase
import melnenix.Webservices.APIServices.QSIncidentTicketApiService

//Creates the ticket on the server; IncidentTicketCallback keeps the id the server gives it.
internal class SendTicketTask(private val service: QSIncidentTicketApiService, private val ticketJson: String,
                              private val ticket: QSIncidentTicket, private val db: QSDatabase) : Callable<Long> {
    override fun call(): Long {
        service.sendTicket(ticketJson).enqueue(IncidentTicketCallback(ticket, db))
        return -1L
    }
}
