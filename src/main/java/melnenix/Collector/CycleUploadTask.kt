/*
 * Builds and sends the upload for one stored cycle, or removes the cycle when it has nothing to
 * send. Tests are purged, then reloaded, with their traces when includingTraces is set. The
 * cycle's serialized form is sent under a "cycle" key, and the reply goes to CycleUploadCallback.
 * A cycle left with no tests is deleted locally instead. Both branches return -1.
 */
package melnenix.Collector

import android.util.Log

import com.google.gson.Gson
import com.google.gson.JsonObject

import java.util.concurrent.Callable

import melnenix.Database.room.Entities.QSCycle
import melnenix.Database.room.QSDatabase
import melnenix.Webservices.APIServices.QSCollectorApiService

internal class CycleUploadTask(val cycle: QSCycle,
                               val db: QSDatabase,
                               private val includingTraces: Boolean,
                               private val gson: Gson,
                               private val cyclesApiService: QSCollectorApiService): Callable<Long> {

    override fun call(): Long? {
        // Purging runs before the load, so purged tests are never included in the upload.
        val nbDeletedtest = this.db.qsTestDao().purge(this.cycle.id)
        Log.d(QSDataCollector.TAG,"nbDeletedTest : "+nbDeletedtest)
        var tests = this.db.qsTestDao().getAllTestsFromIdCycle(cycle.id)
        if(tests != null && !tests.isEmpty()) {
            if(this.includingTraces) {
                for(test in tests) {
                    // Traces are attached per test, costing one query for each test.
                    val traces = this.db.qsTraceDao().getAllTracesFromIdTest(test.id!!)
                    test.traces = traces
                }
            }
            cycle.tests = tests
            val wrapper = JsonObject()
            // A fresh Gson builds the tree, while the injected gson produces the final string.
            wrapper.add("cycle", Gson().toJsonTree(cycle.serialized))
            val body = this.gson.toJson(wrapper)
            // The request is asynchronous; CycleUploadCallback decrements the shared counter once
            // the reply arrives.
            this.cyclesApiService.sendCycles(body).enqueue(CycleUploadCallback(this))
            return -1
        } else { // delete the cycle
            val deletedCycle = this.db.qsCycleDao().deleteQSCycleWithId(cycle.id)
            Log.d(QSDataCollector.TAG,"deletedCycle ?: "+deletedCycle)
            // No request is made in this branch, so this task counts itself as finished here.
            if(QSDataCollector.reminingTasksForCycles.decrementAndGet() <= 0) QSDataCollector.closeExecutorsForCycles()
            return -1
        }
    }
}
