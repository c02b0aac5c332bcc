package melnenix.Collector

import java.util.concurrent.Callable
import melnenix.Database.room.Entities.QSIncidentTicket
import melnenix.Database.room.QSDatabase

//Loads one incident ticket by its local id; null when there is none.
internal class IncidentTicketCallable(private val db: QSDatabase, private val ticketId: Int) : Callable<QSIncidentTicket?> {
    override fun call(): QSIncidentTicket? {
        return db.qsIncidentTicketDao().getIncidentTicket(ticketId)
    }
}
