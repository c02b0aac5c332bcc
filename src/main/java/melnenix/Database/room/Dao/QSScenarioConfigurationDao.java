package melnenix.Database.room.Dao;

import melnenix.Database.room.Entities.QSScenarioConfiguration;

public interface QSScenarioConfigurationDao {

    long insert(QSScenarioConfiguration qsSCConf);

    int update(QSScenarioConfiguration qsSCConf);

    int deleteQSScenarioConfigurationWithId(long id);

    /**
     * The configuration of a scenario, or null when it has none.
     */
    QSScenarioConfiguration getQSScenarioConfigurationFromScenarioId(long idScenario);
}
