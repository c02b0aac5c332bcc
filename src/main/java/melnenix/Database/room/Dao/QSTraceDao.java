package melnenix.Database.room.Dao;

import java.util.List;

import melnenix.Database.room.Entities.QSTrace;

public interface QSTraceDao {

    long insert(QSTrace trace);

    int update(QSTrace trace);

    /**
     * The traces of a test, oldest first.
     */
    List<QSTrace> getAllTracesFromIdTest(long idTest);
}
