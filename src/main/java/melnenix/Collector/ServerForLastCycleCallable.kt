package melnenix.Collector

import java.util.concurrent.Callable
import kotlin.jvm.internal.Ref
import melnenix.Database.room.Entities.QSCycle
import melnenix.Database.room.Entities.QSServer
import melnenix.Database.room.QSDatabase

//Loads the server of the cycle held in the ref.
class ServerForLastCycleCallable(val db : QSDatabase,
                                 val cycle : Ref.ObjectRef<QSCycle?>): Callable<QSServer?> {

    override fun call() : QSServer? {
        // Throws NullPointerException if the ref still holds no cycle when this runs, so set it
        // before submitting.
        return db.qsServerDao().getServer(cycle.element!!.serverId.toInt())
    }
}
