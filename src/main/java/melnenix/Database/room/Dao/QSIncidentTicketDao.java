/*
 * Declares the insert, update, lookup and deletion of stored incident tickets, each addressed by
 * an int id.
 */
package melnenix.Database.room.Dao;

import melnenix.Database.room.Entities.QSIncidentTicket;

public interface QSIncidentTicketDao {

    long insert(QSIncidentTicket ticket);

    int update(QSIncidentTicket ticket);

    QSIncidentTicket getIncidentTicket(int id);

    int deleteQSIncidentTicketWithId(int id);
}
