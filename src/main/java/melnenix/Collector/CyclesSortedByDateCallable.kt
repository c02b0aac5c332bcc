package melnenix.Collector

import java.util.concurrent.Callable
import melnenix.Database.room.Entities.QSCycle
import melnenix.Database.room.QSDatabase

//Loads the cycles sorted by script date, all of them or only the complete ones.
internal class CyclesSortedByDateCallable(private val onlyComplete: Boolean, private val db: QSDatabase, private val ascending: Boolean) : Callable<ArrayList<QSCycle>> {
    override fun call(): ArrayList<QSCycle> {
        val dao = db.qsCycleDao()
        return ArrayList(if (onlyComplete) {
            if (ascending) dao.completeCyclesSortedByDateAscending else dao.completeCyclesSortedByDateDescending
        } else {
            if (ascending) dao.cyclesSortedByDateAscending else dao.cyclesSortedByDateDescending
        })
    }
}
