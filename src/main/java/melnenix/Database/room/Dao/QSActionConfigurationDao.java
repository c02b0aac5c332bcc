/*
 * Declares the stored operations on action configurations: insert, update, delete by id, and the
 * listing of one action factory's configurations.
 */
package melnenix.Database.room.Dao;

import java.util.List;

import melnenix.Database.room.Entities.QSActionConfiguration;

public interface QSActionConfigurationDao {

    long insert(QSActionConfiguration actionConfiguration);

    int update(QSActionConfiguration actionConfiguration);

    int deleteQSActionConfigurationWithId(long id);

    List<QSActionConfiguration> getAllQSActionConfigurationFromActionFactoryId(long id);
}
