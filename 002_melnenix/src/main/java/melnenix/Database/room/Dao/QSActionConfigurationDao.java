package melnenix.Database.room.Dao;

import java.util.List;

import melnenix.Database.room.Entities.QSActionConfiguration;

public interface QSActionConfigurationDao {

    long insert(QSActionConfiguration scenario);

    int update(QSActionConfiguration scenario);

    int deleteQSActionConfigurationWithId(long id);

    List<QSActionConfiguration> getAllQSActionConfigurationFromActionFactoryId(long id);
}
