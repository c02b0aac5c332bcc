/*
 * Runs a single query for the tests stored under the given cycle's id, and returns them as an
 * ArrayList. It takes the same constructor arguments as the scenario loaders in this package, but
 * its result depends only on cycle and db.
 */
package melnenix.Collector

import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import kotlin.jvm.internal.Ref
import melnenix.Database.room.Entities.QSActionConfiguration
import melnenix.Database.room.Entities.QSActionFactory
import melnenix.Database.room.Entities.QSCycle
import melnenix.Database.room.Entities.QSScenario
import melnenix.Database.room.Entities.QSScenarioConfiguration
import melnenix.Database.room.Entities.QSTest
import melnenix.Database.room.Entities.QSTimeoutGroup
import melnenix.Database.room.QSDatabase

//Loads the tests recorded for a cycle.
class TestsForCycleCallable(val cycle: QSCycle,
                            val pool: ExecutorService,
                            val db: QSDatabase,
                            val scenar: Ref.ObjectRef<QSScenario?>,
                            val loadedScenario: Ref.ObjectRef<QSScenario>,
                            val actions: Ref.ObjectRef<ArrayList<QSActionFactory>>,
                            val rawActionsConfigs: Ref.ObjectRef<List<QSActionConfiguration>>,
                            val actionConfigs: Ref.ObjectRef<HashSet<QSActionConfiguration>>,
                            val timeoutGroups: Ref.ObjectRef<ArrayList<QSTimeoutGroup>>,
                            val config: Ref.ObjectRef<QSScenarioConfiguration>) : Callable<ArrayList<QSTest>?> {

    override fun call(): ArrayList<QSTest>? {
        // The cast target is a non-null ArrayList. A DAO result of another List class throws
        // ClassCastException, and a null result also fails the cast instead of being returned as
        // null.
        return db.qsTestDao().getAllTestsFromIdCycle(cycle.id) as ArrayList<QSTest>
    }
}
