package melnenix.Collector

import java.util.concurrent.Callable
import melnenix.Database.room.QSDatabase

//Counts the complete cycles kept in the history.
internal class HistoryDatabaseSizeCallable(private val db: QSDatabase) : Callable<Int?> {
    override fun call(): Int? {
        return db.qsCycleDao().historyDataseSize
    }
}
