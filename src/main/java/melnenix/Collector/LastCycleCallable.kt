package melnenix.Collector

import java.util.concurrent.Callable
import melnenix.Database.room.Entities.QSCycle
import melnenix.Database.room.QSDatabase

//Loads the last stored cycle; null when there is none.
internal class LastCycleCallable(private val db: QSDatabase) : Callable<QSCycle?> {
    override fun call(): QSCycle? {
        return db.qsCycleDao().lastCycle
    }
}
