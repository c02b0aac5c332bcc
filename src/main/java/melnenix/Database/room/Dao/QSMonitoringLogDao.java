package melnenix.Database.room.Dao;

import java.util.List;

import melnenix.Database.room.Entities.QSMonitoringLog;

public interface QSMonitoringLogDao {

    long insert(QSMonitoringLog log);

    int update(QSMonitoringLog log);

    /**
     * Number of logs of the session not sent yet.
     */
    int getBddSize(long idMonitoringSession);

    /**
     * The logs of a session, oldest first.
     */
    List<QSMonitoringLog> getAllMonitoringLogsFromIdMonitoringSession(long idMonitoringSession);
}
