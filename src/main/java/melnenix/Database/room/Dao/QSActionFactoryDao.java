/*
 * Declares the stored operations on action factories: insert, update, delete by id, and the
 * listing of one scenario's factories.
 */
package melnenix.Database.room.Dao;

import java.util.List;

import melnenix.Database.room.Entities.QSActionFactory;

public interface QSActionFactoryDao {

    long insert(QSActionFactory actionFactory);

    int update(QSActionFactory actionFactory);

    int deleteQSActionFactoryWithId(long id);

    List<QSActionFactory> getAllQSActionFactoriesFromScenarioId(long id);
}
