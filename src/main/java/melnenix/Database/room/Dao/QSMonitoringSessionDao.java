/*
 * Declares the operations that insert, update and fetch stored monitoring sessions, including
 * fetching those still marked unsent.
 */
package melnenix.Database.room.Dao;

import java.util.List;

import melnenix.Database.room.Entities.QSMonitoringSession;

public interface QSMonitoringSessionDao {

    long insert(QSMonitoringSession session);

    int update(QSMonitoringSession session);

    QSMonitoringSession getMonitoringSession(long id);

    List<QSMonitoringSession> getAllMonitoringCyclesToSend();
}
