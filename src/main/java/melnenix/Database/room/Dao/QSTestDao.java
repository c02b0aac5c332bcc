package melnenix.Database.room.Dao;

import java.util.List;

import melnenix.Database.room.Entities.QSTest;

public interface QSTestDao {

    long insert(QSTest test);

    int update(QSTest test);

    /**
     * The tests of a cycle, in the order they were run.
     */
    List<QSTest> getAllTestsFromIdCycle(long idCycle);

    // For callers holding the cycle's Int id.
    default List<QSTest> getAllTestsFromIdCycle(int idCycle) {
        return getAllTestsFromIdCycle((long) idCycle);
    }

    /**
     * Deletes the tests of a cycle that never finished (no end date).
     */
    int purge(int idCycle);

    int deleteQSTest(Long id);
}
