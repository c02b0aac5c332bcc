/*
 * Insert and per-scenario lookup of timeout group rows, implemented by QSTimeoutGroupDao_Impl.
 */
package melnenix.Database.room.Dao;

import java.util.List;

import melnenix.Database.room.Entities.QSTimeoutGroup;

public interface QSTimeoutGroupDao {

    long insert(QSTimeoutGroup timeoutGroup);

    List<QSTimeoutGroup> getAllQSTimeoutGroupFromScenarioId(long id);
}
