package melnenix.Collector

import java.util.concurrent.Callable
import melnenix.Database.room.Entities.QSCycle
import melnenix.Database.room.QSDatabase

//Loads the cycles not yet sent, newest first.
internal class CyclesToSendCallable(private val db: QSDatabase) : Callable<List<QSCycle>> {
    override fun call(): List<QSCycle> {
        return db.qsCycleDao().allCyclesToSend
    }
}
