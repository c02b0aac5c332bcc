package melnenix.Database.room.Dao;

import java.util.List;

import melnenix.Database.room.Entities.QSScenario;

public interface QSScenarioDao {

    long insert(QSScenario scenario);

    int update(QSScenario scenario);

    List<Long> getAllScenariosObjectIds();

    /**
     * The scenario with this server-side id, or null.
     */
    QSScenario getScenario(int objectId);

    int activate(long objectId);

    int deleteAllScenarios();

    List<QSScenario> getAllScenarios();

    List<QSScenario> getAllActiveScenarios();

    /**
     * Scenarios whose type has this constant name.
     */
    List<QSScenario> getScenariosByType(String type);
}
