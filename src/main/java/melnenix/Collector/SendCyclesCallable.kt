/*
 * Purges the cycle's stored tests, then reloads what remains from the database. A cycle left with
 * no tests is deleted locally and counted as finished. Otherwise its tests, plus their traces when
 * includingTraces is set, are attached and the cycle is sent as JSON.
 */
package melnenix.Collector

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.concurrent.Callable
import melnenix.Database.room.Entities.QSCycle
import melnenix.Database.room.QSDatabase
import melnenix.SystemMetrics.Interfaces.IProgressResult
import melnenix.Webservices.APIServices.QSCollectorApiService

/**
 * Uploads one cycle with its tests. call returns -1 at once, and the upload result arrives later
 * through CycleSendCallback.
 */
internal class SendCyclesCallable(val cycle: QSCycle, val db: QSDatabase,val includingTraces: Boolean,val gson: Gson,val cyclesApiRequest: QSCollectorApiService,val delegate: IProgressResult<Int>): Callable<Any> {

    override fun call(): Long
    {
        // The purge runs before the fetch, so the fetch sees only the tests left afterwards; the
        // purge count is only logged.
        var nbDeletedTest=db.qsTestDao().purge(cycle.id)

        Log.d(QSDataCollector.TAG,"nbDeletedTest : "+nbDeletedTest)

        var allTests=db.qsTestDao().getAllTestsFromIdCycle(cycle.id)

        if(allTests==null || allTests.isEmpty())
        {
            var deletedCycle=db.qsCycleDao().deleteQSCycleWithId(cycle.id)
            Log.d(QSDataCollector.TAG,"deletedCycle ?: "+deletedCycle)
            // reminingTasksForCycles is shared across cycle tasks, and whichever task brings it to
            // zero or below closes the cycle executors; this branch decrements it directly because
            // no upload is made.
            if(QSDataCollector.reminingTasksForCycles.decrementAndGet() <= 0) QSDataCollector.closeExecutorsForCycles()
        }
        else
        {
            if(includingTraces)
            {
                // test.id!! throws if a loaded test has no id.
                allTests.forEach { test->
                    test.traces=db.qsTraceDao().getAllTracesFromIdTest(test.id!!)
                }
            }

            cycle.tests=allTests
            var data=JsonObject()
            // The body has the shape {"cycle": …}; a new Gson builds the tree, and the injected
            // gson writes the string.
            data.add("cycle",Gson().toJsonTree(cycle.serialized))

            var jsonString=gson.toJson(data)


            var call=cyclesApiRequest.sendCycles(jsonString)
            call.enqueue(CycleSendCallback(this))
        }

        // Both branches return -1.
        return -1
    }
}
