/*
 * Sets the sent flag on the parent's cycle in memory, then writes it back, returning the DAO's
 * update result.
 */
package melnenix.Collector

import java.util.concurrent.Callable

//Marks the uploaded cycle as sent.
internal class CycleUploadMarkSentTask(private val parent: CycleUploadCallback) : Callable<Int> {
    override fun call(): Int {
        this.parent.parent.cycle.sent = true
        return this.parent.parent.db.qsCycleDao().update(this.parent.parent.cycle)
    }
}
