/*
 * Runs the scenario's child queries in order: its action factories, then each factory's
 * configurations, then its timeout groups and its configuration, assigning each result onto the
 * same object it returns. A null scenario comes back as null and no query runs.
 */
package melnenix.Collector

import java.util.concurrent.Callable
import melnenix.Database.room.Entities.QSActionFactory
import melnenix.Database.room.Entities.QSScenario
import melnenix.Database.room.Entities.QSTimeoutGroup
import melnenix.Database.room.QSDatabase

//Attaches to a loaded scenario its actions with their configurations, its timeout groups and its configuration.
internal class ScenarioDetailsCallable(private val db: QSDatabase, private val scenario: QSScenario?) : Callable<QSScenario?> {
    override fun call(): QSScenario? {
        scenario?.let { s ->
            val actions = db.qsActionFactoryDao().getAllQSActionFactoriesFromScenarioId(s.id) as ArrayList<QSActionFactory>
            for (action in actions) {
                // Wrapping the list in a HashSet drops configurations that are equal to one
                // another.
                action.configurations = HashSet(db.qsActionConfigurationDao().getAllQSActionConfigurationFromActionFactoryId(action.id))
                action.defaultConfiguration = action.obtainDefaultConfiguration()
            }
            s.actions = actions
            s.timeoutGroups = db.qsTimeoutGroupDao().getAllQSTimeoutGroupFromScenarioId(s.id) as ArrayList<QSTimeoutGroup>
            s.configuration = db.qsScenarioConfigurationDao().getQSScenarioConfigurationFromScenarioId(s.id)
        }
        return scenario
    }
}
