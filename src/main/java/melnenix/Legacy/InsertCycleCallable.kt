package melnenix.Legacy

import java.util.concurrent.Callable
import melnenix.Database.room.Entities.QSCycle

//Stores a mapped cycle and returns its row id.
internal class InsertCycleCallable(private val cycle: QSCycle, private val mapper: QSHistoryLegacyMapper) : Callable<Long?> {
    override fun call(): Long? {
        return mapper.db.qsCycleDao().insert(cycle)
    }
}
