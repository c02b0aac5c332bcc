/*
 * Declares the stored operations on cycles: insert, update and deletion by id, reads returning
 * lists or single cycles, LiveData reads that observers can watch, and a count. An int overload of
 * delete widens its id and calls the long version.
 */
package melnenix.Database.room.Dao;

import androidx.lifecycle.LiveData;

import java.util.List;

import melnenix.Database.room.Entities.QSCycle;

public interface QSCycleDao {

    long insert(QSCycle qscycle);

    int update(QSCycle qscycle);

    int deleteQSCycleWithId(long idCycle);

    // For callers holding the cycle's Int id.
    default int deleteQSCycleWithId(int idCycle) {
        // The cast selects the long overload; without it the call would resolve to this int method
        // itself and recurse.
        return deleteQSCycleWithId((long) idCycle);
    }

    List<QSCycle> getAllCycles();

    List<QSCycle> getAllCyclesToSend();

    QSCycle getCycle(int idCycle);

    QSCycle getLastCycle();

    List<QSCycle> getCyclesSortedByDateAscending();

    List<QSCycle> getCyclesSortedByDateDescending();

    List<QSCycle> getCompleteCyclesSortedByDateAscending();

    List<QSCycle> getCompleteCyclesSortedByDateDescending();

    LiveData<List<QSCycle>> getAllCyclesSortedByDateAscending();

    LiveData<List<QSCycle>> getAllCompleteCyclesSortedByDateAscending();

    LiveData<Integer> getCompleteCycleNumber();

    Integer getHistoryDataseSize();
}
