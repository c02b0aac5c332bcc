package melnenix

import melnenix.Database.room.Entities.QSIncidentTicket
import melnenix.Database.room.QSDatabase
import java.util.concurrent.Callable

/**
 * Stores a new incident ticket and returns its local id.
 */
internal class TicketInsertCallable(private val db: QSDatabase, private val ticket: QSIncidentTicket) : Callable<Int> {
    override fun call(): Int {
        return db.qsIncidentTicketDao().insert(ticket).toInt()
    }
}
