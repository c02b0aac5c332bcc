/*
 * Each call runs the DAO's allCycles query and copies the rows into a new ArrayList for the
 * caller.
 */
package melnenix.Collector

import java.util.concurrent.Callable
import melnenix.Database.room.Entities.QSCycle
import melnenix.Database.room.QSDatabase

//Loads every stored cycle.
internal class AllCyclesCallable(private val db: QSDatabase) : Callable<ArrayList<QSCycle>> {
    override fun call(): ArrayList<QSCycle> {
        return ArrayList(db.qsCycleDao().allCycles)
    }
}
