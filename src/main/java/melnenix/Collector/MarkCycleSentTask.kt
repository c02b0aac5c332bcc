/*
 * Sets the sent flag on SendCyclesCallable's cycle and saves it, returning the DAO update result.
 */
package melnenix.Collector

import java.util.concurrent.Callable

internal class MarkCycleSentTask(private val parent: CycleSendCallback): Callable<Int> {
    override fun call(): Int {
        this.parent.parent.cycle.sent = true
        return this.parent.parent.db.qsCycleDao().update(this.parent.parent.cycle)
    }
}
