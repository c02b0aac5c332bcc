/*
 * Looks up the incident ticket whose id QOSI holds as current, packaged as a Callable task. A
 * current id must be set before call runs.
 */
package melnenix

import melnenix.Database.room.Entities.QSIncidentTicket
import melnenix.Database.room.QSDatabase
import java.util.concurrent.Callable

internal class TicketToUpdateCallable (private val db: QSDatabase) : Callable<QSIncidentTicket> {
    override fun call(): QSIncidentTicket {
        return db  //database instance
                .qsIncidentTicketDao()  //DAO
                .getIncidentTicket(QOSI.getCurrentIncidentTicketId()!!)  //ticket to update
    }
}
