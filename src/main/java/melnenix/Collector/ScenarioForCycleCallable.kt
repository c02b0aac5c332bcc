package melnenix.Collector

import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import kotlin.jvm.internal.Ref
import melnenix.Database.room.Entities.QSActionConfiguration
import melnenix.Database.room.Entities.QSActionFactory
import melnenix.Database.room.Entities.QSCycle
import melnenix.Database.room.Entities.QSScenario
import melnenix.Database.room.Entities.QSScenarioConfiguration
import melnenix.Database.room.Entities.QSTimeoutGroup
import melnenix.Database.room.QSDatabase

//Loads the scenario of a cycle with its actions, timeout groups and configuration, keeping each step in the shared refs.
class ScenarioForCycleCallable(val cycle : QSCycle,
                               val pool : ExecutorService,
                               val db : QSDatabase,
                               val scenar : Ref.ObjectRef<QSScenario?>,
                               val loadedScenario : Ref.ObjectRef<QSScenario>,
                               val actions : Ref.ObjectRef<ArrayList<QSActionFactory>>,
                               val rawActionsConfigs : Ref.ObjectRef<List<QSActionConfiguration>>,
                               val actionConfigs : Ref.ObjectRef<HashSet<QSActionConfiguration>>,
                               val timeoutGroups : Ref.ObjectRef<ArrayList<QSTimeoutGroup>>,
                               val config : Ref.ObjectRef<QSScenarioConfiguration>
) : Callable<QSScenario?> {


    /**
     * Fills loadedScenario, actions, rawActionsConfigs, actionConfigs, timeoutGroups and config as
     * side effects, so anyone reading those refs before this call returns can see a partly loaded
     * scenario.
     */
    override fun call() : QSScenario? {
        // Throws NullPointerException when the cycle has no scenarioId. Every later query is keyed
        // on loadedScenario.element.id, so this load has to come first.
        loadedScenario.element = db.qsScenarioDao().getScenario(cycle.scenarioId!!.toInt())
        actions.element = db.qsActionFactoryDao().getAllQSActionFactoriesFromScenarioId(loadedScenario.element.id) as ArrayList<QSActionFactory>
        for (action in actions.element) {
            // Both config refs are overwritten on each pass. Afterwards they hold only the last
            // action's configurations, or their earlier values when the scenario has no actions.
            rawActionsConfigs.element = db.qsActionConfigurationDao().getAllQSActionConfigurationFromActionFactoryId(action.id)
            actionConfigs.element = HashSet(db.qsActionConfigurationDao().getAllQSActionConfigurationFromActionFactoryId(action.id))
            action.configurations = actionConfigs.element
            action.defaultConfiguration = action.obtainDefaultConfiguration()
        }
        loadedScenario.element.actions = actions.element
        timeoutGroups.element = db.qsTimeoutGroupDao().getAllQSTimeoutGroupFromScenarioId(loadedScenario.element.id) as ArrayList<QSTimeoutGroup>
        loadedScenario.element.timeoutGroups = timeoutGroups.element
        config.element = db.qsScenarioConfigurationDao().getQSScenarioConfigurationFromScenarioId(loadedScenario.element.id)
        loadedScenario.element.setConfiguration(config.element)

        return loadedScenario.element
    }
}
