package melnenix

import melnenix.Database.room.QSDatabase
import java.util.concurrent.Callable

/**
 * Links the stored ticket ticketId with the cycle cycleId; returns the number of rows updated.
 */
internal class CycleToTicketCallable(private val db: QSDatabase, private val ticketId: Int, private val cycleId: Int) : Callable<Int> {
    override fun call(): Int {
        val ticket = db.qsIncidentTicketDao().getIncidentTicket(ticketId)
        ticket.idQSCycle = cycleId
        return db.qsIncidentTicketDao().update(ticket)
    }
}
