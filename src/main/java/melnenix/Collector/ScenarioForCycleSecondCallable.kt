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
class ScenarioForCycleSecondCallable(val cycle : QSCycle,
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
     * Writes loadedScenario, actions, rawActionsConfigs, actionConfigs, timeoutGroups and config
     * while it runs, so reading those refs before this call returns can observe a scenario with only
     * some of its parts attached.
     */
    override fun call() : QSScenario? {
        // A cycle without a scenarioId throws NullPointerException here. All following queries use
        // loadedScenario.element.id, which is why the scenario is loaded before anything else.
        loadedScenario.element = db.qsScenarioDao().getScenario(cycle.scenarioId!!.toInt())
        actions.element = db.qsActionFactoryDao().getAllQSActionFactoriesFromScenarioId(loadedScenario.element.id) as ArrayList<QSActionFactory>
        for (action in actions.element) {
            // Each loop pass replaces both config refs. They end up holding only the final
            // action's configurations, or keep their previous values if no actions are found.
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
