/*
 * Reads the cycle from the ref only when call runs, so the ref must be set before the task
 * executes.
 */
package melnenix.Collector

import java.util.concurrent.Callable
import kotlin.jvm.internal.Ref
import melnenix.Database.room.Entities.QSCycle
import melnenix.Database.room.Entities.QSTest
import melnenix.Database.room.QSDatabase

//Loads the tests of the cycle held in the ref.
class TestsForLastCycleCallable(val db: QSDatabase,
                                val cycle: Ref.ObjectRef<QSCycle?>) : Callable<ArrayList<QSTest>?> {

    override fun call() : ArrayList<QSTest>? {
        // The cast here is nullable, so a null DAO result is returned as null, while an empty ref
        // still throws NullPointerException.
        return db.qsTestDao().getAllTestsFromIdCycle(cycle.element!!.id) as ArrayList<QSTest>?
    }
}
