package melnenix.Legacy

import java.util.concurrent.Callable
import melnenix.Database.room.Entities.QSTest

//Stores a mapped test under the cycle inserted last and returns its row id.
internal class InsertTestCallable(private val test: QSTest, private val mapper: QSHistoryLegacyMapper) : Callable<Long?> {
    override fun call(): Long? {
        test.idCycle = mapper.lastInsertCycleId
        mapper.lastInsertTestId = mapper.db.qsTestDao().insert(test)
        return mapper.lastInsertTestId
    }
}
