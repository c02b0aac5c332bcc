/*
 * Reads the cycle from the shared ref only when call runs, so that ref must be filled before this
 * task executes.
 */
package melnenix.Collector

import java.util.concurrent.Callable
import kotlin.jvm.internal.Ref
import melnenix.Database.room.Entities.QSCycle
import melnenix.Database.room.Entities.QSScenario
import melnenix.Database.room.QSDatabase

//Loads the scenario of the cycle held in the ref.
class ScenarioForLastCycleCallable(val db : QSDatabase,
                                   val cycle : Ref.ObjectRef<QSCycle?>) : Callable<QSScenario?> {

    override fun call(): QSScenario? {
        // Throws NullPointerException if the ref is still empty or the cycle has no scenarioId,
        // and the id goes through toInt before the lookup.
        return db.qsScenarioDao().getScenario(cycle.element!!.scenarioId!!.toInt())
    }
}
