/*
 * Records network test runs into a local database as a hierarchy of cycles, tests and traces. A
 * caller opens a cycle with startNewCycle, then for each test calls startTracingTest, trace as
 * often as needed and finishTracingTest, and closes the cycle with finishCycle or abort; stop ends
 * the tracer. Most database writes go through the single-thread executor pool, so they run one at
 * a time in submission order, and most callers block on get() for the result. finishTracingTest
 * runs on a second executor and first drains pool, so every queued trace insert is written before
 * the traces are read back. The tracer also observes QSSystemMetricsManager and turns network-type
 * and airplane-mode notifications into traces, while geocoding results gathered per test are used
 * by finishCycle to fill tests that have no country.
 */
package melnenix.TestModule.Engine

import android.location.Location
import android.util.Log

import com.google.gson.JsonObject

import java.util.Date
import java.util.Observable
import java.util.Observer
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException

import melnenix.Database.room.Entities.QSCycle
import melnenix.Database.room.Entities.QSScenario
import melnenix.Database.room.Entities.QSServer
import melnenix.Database.room.Entities.QSTest
import melnenix.Database.room.Entities.QSTrace
import melnenix.Database.room.QSDatabase
import melnenix.Database.room.QSDatabaseHelper
import melnenix.QOSI
import melnenix.SystemMetrics.Job.QSCellularData
import melnenix.SystemMetrics.Job.QSDeviceData
import melnenix.SystemMetrics.Job.QSNetworkData
import melnenix.SystemMetrics.Job.QSWifiData
import melnenix.SystemMetrics.QSSystemMetricsManager
import melnenix.TestModule.Interfaces.ICompletionHandler
import melnenix.TestModule.Model.Exceptions.QSGenericException
import melnenix.TestModule.Model.Exceptions.QSTestError
import melnenix.TestModule.Model.ActionExtraConfiguration.QSExtraConfigurationDownload
import melnenix.TestModule.Model.ActionExtraConfiguration.QSExtraConfigurationRequest
import melnenix.TestModule.Model.ActionExtraConfiguration.QSExtraConfigurationUploadEmbedded
import melnenix.TestModule.Model.ActionExtraConfiguration.QSExtraConfigurationUploadGenerated
import melnenix.TestModule.Model.QSAction
import melnenix.TestModule.Model.QSActionType
import melnenix.TestModule.Model.QSIPGeoloc
import melnenix.TestModule.Model.QSLocationPlace
import melnenix.TestModule.Model.QSTestMetrics
import melnenix.TestModule.Model.QSTestStatus
import melnenix.TestModule.Model.QSUserObservations
import melnenix.Utils.MyUtils
import melnenix.Webservices.APIServices.QSIPGeolocApiService
import melnenix.Webservices.AccessToken
import melnenix.Webservices.ApiResponse.ApiResponse
import melnenix.Webservices.ApiResponse.GenericApiResponse
import melnenix.Webservices.ApiResponse.IPGeolocApiResponseDeserialiser
import melnenix.Webservices.ServiceGenerator

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The constructor flags turn location geocoding and IP geolocation on or off; currentTest,
 * currentCycle and the flags below are shared mutable state that is read and written by the caller
 * thread, both executors and the geocoding and Retrofit callbacks.
 */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
class QSTracer(geocodeLocation:Boolean =true,geocodeIp:Boolean =true) : Observer {




    /**
     * Non-null from the moment startTracingTest inserts a test until finishTracingTest ends;
     * startTracingTest refuses to open a second test while this is set.
     */
    var currentTest: QSTest? = null
    /**
     * Assigned once the cycle insert succeeds and cleared at the end of finishCycle, so a new
     * cycle inherits its scriptDate only when startNewCycle runs before that clearing.
     */
    var currentCycle: QSCycle? = null
    /**
     * Gates trace(): it is set only after the test row exists and is reset whenever
     * finishTracingTest ends normally or through a caught failure.
     */
    private var isTracing = false
    /**
     * Set by abort when the deleted test was not the cycle's last one; finishCycle then skips
     * marking the cycle complete and resets the flag.
     */
    private var cycleWasAborted = false
    /**
     * Set when any per-test geocode returns null or fails; together with savedGeolocData it
     * decides whether finishCycle backfills locations.
     */
    private var atLeastOneEmptyGeolocData:Boolean =false
    private var savedGeolocData: QSLocationPlace? = null
    var qsSystemMetricsManager: QSSystemMetricsManager? = null
    private var qsDeviceData: QSDeviceData? = null
    /**
     * Row id returned by the cycle insert, or null when that task caught an exception; new tests
     * take it as their idCycle.
     */
    private var lastInsertCycleId: Long? = 0
    /**
     * Id of the open test row; it is -1 when startTracingTest declined and null when the insert
     * task caught an exception, and finishTracingTest refuses both values. Traces use it as their
     * idTest.
     */
    private var lastInsertTestId: Long? = 0
    private var newCycle: QSCycle? = null
    private val pool: ExecutorService
    private val pool2: ExecutorService
    private val db: QSDatabase
    private var shouldGeocodeLocation = true
    private var shouldGeocodeIP = true

    private var comment:String? = null

    init {
        try {
            this.qsSystemMetricsManager= QSSystemMetricsManager.getInstance()
        } catch (e: QSGenericException) {
            e.printStackTrace()
        }


        // One worker thread, so tasks run strictly in the order they were submitted; the flush in
        // finishTracingTest and the ordering in abort both depend on this.
        pool = Executors.newFixedThreadPool(1)
        // Separate worker used only by finishTracingTest; it waits for the trace inserts queued
        // on pool before reading them.
        pool2 = Executors.newSingleThreadExecutor()
        // The constructor flags overwrite the true defaults of the two fields below.
        db = QSDatabaseHelper.getInstance(QOSI.applicationContext)
        shouldGeocodeIP = geocodeIp
        shouldGeocodeLocation =geocodeLocation
    }


    /**
     * Registers for metrics notifications, snapshots device, cellular, network and Wi-Fi data on
     * the caller thread, then inserts the cycle on pool and waits for it.
     */
    fun startNewCycle(scenario: QSScenario,observations: QSUserObservations?,server:QSServer) {


        /* Creating new Cycle that start right now */
        if (qsSystemMetricsManager != null) {
            // Makes update() receive system notifications; stop unregisters it.
            qsSystemMetricsManager!!.setObserver(this)
        }



        var qsCellularData: QSCellularData? = null
        var qsNetworkData: QSNetworkData? = null
        var qsWifiData: QSWifiData? = null

        // QSDeviceData

        try {
            // Stored in a field rather than a local, so the insert task below reads this snapshot.
            qsDeviceData = if (qsSystemMetricsManager != null) qsSystemMetricsManager!!.qsDeviceData else null
        } catch (e: QSGenericException) {
            e.printStackTrace()
        }

        if (qsSystemMetricsManager != null) {
            qsCellularData = qsSystemMetricsManager!!.qsCellularData
        }

        if (qsSystemMetricsManager != null) {
            qsNetworkData = qsSystemMetricsManager!!.qsNetworkData
        }

        if (qsSystemMetricsManager != null) {
            qsWifiData = qsSystemMetricsManager!!.qsWifiData
        }



        //Insert cycle in local DB
        try {
            // Local copies are captured by the task, so it stores the values read above even if
            // the manager changes meanwhile.
            var wifiData= qsWifiData
            var networkData= qsNetworkData
            var cellularData= qsCellularData


            // get() blocks until the insert finishes, so currentCycle and lastInsertCycleId are
            // set when this method returns; on InterruptedException or ExecutionException
            // lastInsertCycleId keeps its previous value.
            lastInsertCycleId = pool.submit(object : Callable<Long?> {
                override fun call(): Long? {
                    try {
                        newCycle = QSCycle()
                        // A cycle started while the previous currentCycle is still set reuses its
                        // scriptDate; otherwise the cycle is stamped with the current time.
                        if(currentCycle != null){
                            newCycle!!.scriptDate = currentCycle!!.scriptDate
                        }else{
                            newCycle!!.scriptDate = Date()
                        }
                        newCycle!!.token = AccessToken.getAccessToken(QSSystemMetricsManager.context)
                        if (qsDeviceData != null) newCycle!!.deviceProperties = qsDeviceData!!
                        if (cellularData != null) newCycle!!.cellularProperties = cellularData
                        if (networkData != null) newCycle!!.networkProperties = networkData
                        if (wifiData != null) newCycle!!.wifiProperties = wifiData
                        newCycle!!.userObservationsProperties = observations


                        newCycle!!.memberId = 1
                        newCycle!!.scenarioId = scenario.objectId
                        newCycle!!.serverId = server.objectId
                        newCycle!!.server = server


                        // The insert returns the new row id as a Long, which is narrowed to Int
                        // both for the incident ticket link and for the cycle's own id.
                        val result = db.qsCycleDao().insert(newCycle)

                        // When QOSI reports that cycles are linked to the last incident ticket,
                        // the new cycle id is appended to that ticket.
                        if(QOSI.isCycleLinkedWithLastIncidentTicket()){
                            QOSI.addIdCycleToCurrentIncidentTicket(result.toInt())
                        }
                        // currentCycle switches to the new cycle only after its insert succeeds,
                        // so a failed insert leaves the previous cycle in place.
                        currentCycle = newCycle
                        if(currentCycle !=null){
                            currentCycle!!.id = result.toInt()
                        }
                        return result

                    } catch (e: RejectedExecutionException) {
                      return null
                    }
                    catch (e:NullPointerException)
                    {
                        return null
                    }
                }


            }).get()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } catch (e: ExecutionException) {
            e.printStackTrace()
        }


    }


    // Start tracing
    fun startTracingTest() {
        // Opens a test row for the current cycle on pool and blocks until the row id is known.
        try {
            lastInsertTestId = pool.submit(object : Callable<Long?> {
                override fun call(): Long? {
                    try {
                        // A test opens only when none is open and a cycle exists; otherwise the
                        // task logs and falls through to return -1.
                        if (currentTest == null && currentCycle != null) {

                            currentTest = QSTest()

                            if(currentTest !=null) {
                                // The cycle link comes from lastInsertCycleId, the id that the
                                // last successful startNewCycle obtained.
                                currentTest!!.idCycle = lastInsertCycleId
                            }

                            val id = db.qsTestDao().insert(currentTest!!)

                            if(currentTest !=null) {
                                currentTest!!.id = id
                            }

                            // Set only after the insert, so trace() records nothing until a test
                            // row exists to point at.
                            isTracing = true
                            return id


                        } else
                            Log.d(
                                TAG,
                                "cannot start Test because a test trace is currently started, or current cycle not started : currentCycle=" + currentCycle + " currentTest=" + currentTest + " "
                            )
                    } catch (e: RejectedExecutionException) {
                        return null
                    }
                    catch (e:NullPointerException)
                    {
                        return null
                    }
                    // This -1 becomes lastInsertTestId, so a call made while a test is already
                    // open also makes finishTracingTest refuse that test.
                    return -1.toLong()
                }
            }).get()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } catch (e: ExecutionException) {
            e.printStackTrace()
        }

    }


    /**
     * shutdown lets already queued tasks finish but makes the executor reject later submissions;
     * the observer is removed so no more notification traces are produced.
     */
    fun stop() {
        currentTest = null
        pool.shutdown()
        if (qsSystemMetricsManager != null) {
            qsSystemMetricsManager!!.removeObserver(this)
        }
    }

    /** Trace the current status of the device into local database
     * @param tag user-defined tag
     * @param event a string indicating an event in the system. This is system-defined value.
     * @param currentTraffic point-of-time QSOS Traffic for current traffic
     */


    fun trace(currentTraffic: Long, event: String? = null, tag: Int? = null) {
        try {
            // Calls made while no test is open are ignored.
            if (isTracing) {
                val qsNetworkData =
                    if (qsSystemMetricsManager != null) qsSystemMetricsManager!!.qsNetworkData else null

                val qsCellularData =
                    if (qsSystemMetricsManager != null) qsSystemMetricsManager!!.qsCellularData else null

                val qsWifiData = if (qsSystemMetricsManager != null) qsSystemMetricsManager!!.qsWifiData else null

                val qsGpsData = if (qsSystemMetricsManager != null) qsSystemMetricsManager!!.qsgpsData else null

                val qsTrafficsData = if (qsSystemMetricsManager != null) qsSystemMetricsManager!!.qsTrafficsData else null

                val qsDeviceData = if (qsSystemMetricsManager != null) qsSystemMetricsManager!!.qsDeviceData else null

                val trace = QSTrace()

                trace.setEntities(
                    qsCellularData,
                    qsGpsData,
                    qsWifiData,
                    qsNetworkData,
                    qsTrafficsData,
                    qsDeviceData
                )

                trace.testTraffic = currentTraffic

                // Links the trace to the open test through lastInsertTestId, not through
                // currentTest.
                trace.idTest = this.lastInsertTestId
                trace.date = Date()
                trace.eventName = event
                trace.tag = tag


                // Insert on the worker thread
                pool.submit(object : Callable<Long?> {
                    override fun call(): Long? {
                        try {
                            return db.qsTraceDao().insert(trace)
                        } catch (e: RejectedExecutionException) {
                          return null
                        }
                        catch (e:NullPointerException){
                            return null
                        }
                    }
                })
            }
        } catch (e: QSGenericException) {
            e.printStackTrace()
        }

    }

    /**
     * Runs the finishing work on pool2 and blocks on it; whatever happens inside,
     * completionHandler.onSuccess(null) is called at the end.
     */
    fun finishTracingTest(status:QSTestStatus, action: QSAction, metrics: QSTestMetrics, error: QSTestError?,completionHandler:ICompletionHandler<Unit?>)
    {

        try {
            pool2.submit(object : Callable<Long?> {
                override fun call():Long? {
                    try {
                        // On this refusal path the method returns before the reset at the bottom,
                        // so isTracing and currentTest keep their current values.
                        if (currentTest == null || lastInsertTestId == null || lastInsertTestId!! < 0) {
                            if (currentTest == null) {
                                Log.e(
                                    TAG,
                                    "[Tracer] finish trace ERROR: cannot finish test because none has been started"
                                )
                            }
                            if (lastInsertTestId == null)
                                Log.e(
                                    TAG,
                                    "[Tracer] finish trace ERROR: error while recording test in local database"
                                )
                            return -1.toLong()
                        } else {
                            //here we can sort some attributes of the Test based on traces
                            //by parsing all traces of the current Test

                            if(currentTest!=null){
                                currentTest!!.action = action.type
                            }

                            // Trace inserts still queued on pool are written before the traces
                            // are read.
                            if (!pool.isShutdown) pool.submit(Callable<Long?> { null }).get()
                            if(currentTest !=null) {
                                // Loads every stored trace for the test by lastInsertTestId.
                                currentTest!!.traces = db.qsTraceDao().getAllTracesFromIdTest(lastInsertTestId!!)
                            }

                            // currentTest is replaced by whatever computeResults returns, which is
                            // why each following write re-checks it for null.
                            currentTest = currentTest?.computeResults()

                            if(currentTest !=null) {
                                currentTest!!.startDate = metrics.startDate
                            }
                            if(currentTest !=null) {
                                currentTest!!.initializedDate = metrics.initializedDate
                            }
                            if(currentTest !=null) {
                                currentTest!!.endDate = metrics.endDate
                            }
                            if(currentTest !=null) {
                                currentTest!!.launchDate = metrics.launchDate
                            }

                            if(currentTest !=null) {
                                currentTest!!.totalDuration = metrics.elapsedTime
                            }
                            if(currentTest !=null) {
                                currentTest!!.launchDuration = metrics.initialisationDelay
                            }
                            if(currentTest !=null) {
                                currentTest!!.networkQSGlobalTraffic = metrics.deviceDataTransfered
                            }


                            if(currentTest !=null) {
                                currentTest!!.status = status
                            }
                            if(currentTest !=null) {
                                currentTest!!.testTraffic = metrics.dataTransfered
                            }
                            if(currentTest !=null) {
                                currentTest!!.actionConfigId = action.idConfig
                            }
                            if(currentTest !=null) {
                                currentTest!!.url = action.resource
                            }
                            //Action Specific metrics
                            when(action.type){
                                QSActionType.download ->{
                                    if(currentTest !=null) {currentTest!!.extension = (action.extra as QSExtraConfigurationDownload).fileExtension }
                                }
                                QSActionType.request ->{
                                    if(currentTest !=null) {currentTest!!.extension = (action.extra as QSExtraConfigurationRequest).fileExtension }

                                }
                                QSActionType.uploadEmbedded -> {
                                    if(currentTest !=null) {
                                        currentTest!!.extension = (action.extra as QSExtraConfigurationUploadEmbedded).fileExtension
                                    }
                                }
                                QSActionType.uploadGenerated -> {
                                    if(currentTest !=null) {
                                        currentTest!!.extension = (action.extra as QSExtraConfigurationUploadGenerated).fileExtension
                                    }
                                }
                                else -> {}
                            }

                            // With an error, an existing comment "slow" and an error named
                            // TIMEOUT, the comment becomes "slow (error :TIMEOUT)"; with no
                            // comment it becomes "error :TIMEOUT"; without an error it is replaced
                            // by metrics.testComment.
                            if(error !=null) {
                                if(currentTest?.comment !=null)
                                {


                                    if(currentTest !=null) {
                                        currentTest!!.comment =
                                            currentTest?.comment.toString() + " (error :" + error.name + ")"
                                    }
                                }
                                else
                                {
                                    if(currentTest !=null) {
                                        currentTest!!.comment = "error :" + error.name
                                    }
                                }
                            }else
                            {
                                if(currentTest !=null) {
                                    currentTest!!.comment = metrics.testComment
                                }
                            }

                            // Stream lag values are copied only when at least one lag was counted,
                            // so tests without lag keep their defaults.
                            if(metrics.lagCount >0)
                            {
                                if(currentTest !=null) {
                                    currentTest!!.streamLagCount = metrics.lagCount
                                }
                                if(currentTest !=null) {
                                    currentTest!!.streamLagDuration = metrics.lagDuration
                                }
                            }

                            // Latitude and longitude are force-unwrapped when locationEnabled is
                            // true. The geocode result is not written to this test: a place is
                            // kept in savedGeolocData and a null or failed result raises
                            // atLeastOneEmptyGeolocData, both for finishCycle.
                            if(shouldGeocodeLocation && currentTest !=null && currentTest!!.locationEnabled) {
                                val location = Location("")

                                location.latitude = currentTest!!.locationLatitude!!
                                location.longitude = currentTest!!.locationLongitude!!
                                qsSystemMetricsManager?.geocode(
                                    location,
                                    object : ICompletionHandler<QSLocationPlace> {
                                        override fun onSuccess(result: QSLocationPlace?) {
                                            // keep the place so tests without location can be filled when the cycle ends
                                            if (result != null) {
                                                savedGeolocData = result
                                            } else {
                                                atLeastOneEmptyGeolocData = true
                                            }
                                        }

                                        override fun onError(error: QSTestError?, message: String?, data: Any?) {
                                            atLeastOneEmptyGeolocData = true
                                        }
                                    }
                                )
                            }
                            // The id is captured before the update and becomes the task's return
                            // value.
                            val returnVal = currentTest?.id
                            db.qsTestDao().update(currentTest!!)

                            val traces = currentTest!!.traces?.toList()
                            if(traces !=null && !traces.isEmpty())
                            {
                                // sortedBy places null tags first, so the last element holds the
                                // highest tag; every trace sharing that tag is renamed and saved,
                                // for example tags 1, 3, 3 mark both traces tagged 3, and if all
                                // tags are null every trace is marked.
                                val tracesSorted = traces.sortedBy { it.tag }
                                val highestTagTrace =tracesSorted.last()

                                traces.map {trace ->
                                    if(trace.tag ==highestTagTrace.tag) {
                                        trace.eventName = LAST_TIMER_TRACE
                                        db.qsTraceDao().update(trace)
                                    }
                                }
                            }
                            // Clearing both fields closes the test, so trace() stops recording and
                            // startTracingTest can open the next test.
                            isTracing = false
                            currentTest = null
                            return returnVal
                        }
                    } catch (e: RejectedExecutionException) {
                        Log.e(
                            TAG,
                            "RejectedExecutionException :" + e.toString()
                        )

                    }
                    catch (e:NullPointerException){
                        Log.e(
                            TAG,
                            "NullPointerException :" + e.toString()
                        )
                    }
                    // Reached only after a caught exception inside the task, and resets the same
                    // state as a normal finish.
                    isTracing = false
                    currentTest = null
                    return -1

                }
            }).get()
        } catch (e: InterruptedException) {
            isTracing = false
            currentTest = null

            Log.e(
                TAG,
                "InterruptedException :" + e.message + "  " + e.stackTrace.toString()
            )
            e.printStackTrace()
        } catch (e: ExecutionException) {
            e.printStackTrace()
            Log.e(TAG, "ExecutionException :" + e.toString())
            isTracing = false
            currentTest = null
        }

        // Called on success and on every failure path alike, so the handler cannot tell whether
        // the test was saved.
        completionHandler.onSuccess(null)
    }

    /**
     * Marks the cycle complete unless it was aborted, backfills missing test locations, then asks
     * for IP geolocation. When that is on, currentCycle is cleared and callback invoked later from
     * the Retrofit callback, after this method has returned; the callback's Boolean result is
     * ignored.
     */
    fun finishCycle(callback: ()->Boolean){

        // Waits for the update on pool; the row count returned by the task is discarded.
        if (!cycleWasAborted) {
            pool.submit(object : Callable<Any?> {
                override fun call(): Int {
                    if(currentCycle !=null) {
                        currentCycle!!.complete = true
                    }
                    return if(currentCycle !=null) {
                        db.qsCycleDao().update(currentCycle!!)
                    }else{
                        -1
                    }
                }
            }).get()
        }
        // The next cycle starts unaborted.
        cycleWasAborted = false

        QSSystemMetricsManager.getInstance().qsNetworkData

        // Backfills only when at least one geocode came back empty or failed and some earlier
        // geocode produced a place.
        if(shouldGeocodeLocation && atLeastOneEmptyGeolocData && savedGeolocData !=null && currentCycle != null) {

                val db : QSDatabase= QSDatabaseHelper.getInstance(QOSI.applicationContext)
                var tests: List<QSTest>? = ArrayList(0)

                pool.submit(object : Callable<Any?> {
                    override fun call(): Long {
                        // Tests are read on pool and waited for, then each test missing a country
                        // receives the saved place and is updated in its own awaited task.
                        tests = db.qsTestDao().getAllTestsFromIdCycle(currentCycle!!.id)
                        return -1.toLong()
                    }
                }).get()

                tests?.forEach { test ->
                    if(test.locationCountry ==null)
                    {
                        test.location = savedGeolocData!!
                        pool.submit(object : Callable<Long?> {
                            override fun call(): Long? {
                                try {
                                    return db.qsTestDao().update(test).toLong()
                                } catch (e: RejectedExecutionException) {
                                           return null
                                }
                               catch (e:NullPointerException) {
                                    return null
                                    }
                            }


                        }).get()
                    }
                }
            }

            // The service is created even when IP geolocation is disabled.
            val apiInterface = ServiceGenerator.createService(
                QSIPGeolocApiService::class.java,
                "geoip",
                ServiceGenerator.authenticator,
                IPGeolocApiResponseDeserialiser::class.java
            )

            if (shouldGeocodeIP) {

                // enqueue is asynchronous; both outcomes clear currentCycle and invoke callback,
                // so the callback runs exactly once per call.
                apiInterface.getIPGeoloc().enqueue(object : Callback<GenericApiResponse> {
                    override fun onResponse(call: Call<GenericApiResponse>?, response: Response<GenericApiResponse>?) {

                        val apiResponse = response?.body() as? ApiResponse
                        if(apiResponse !=null) {
                            val dataResult = apiResponse.data
                            if(dataResult !=null) {
                                // The response data is cast to JsonObject and throws
                                // ClassCastException if it has another type; the geolocation is
                                // only stored on the in-memory cycle object before the reference
                                // is cleared.
                                val dataJson = dataResult as JsonObject
                                val geoloc = QSIPGeoloc(dataJson)
                                if (currentCycle != null) {
                                    currentCycle!!.ipGeoloc = geoloc
                                }
                            }
                        }
                        currentCycle = null
                        callback()
                    }

                    override fun onFailure(call: Call<GenericApiResponse>?, t: Throwable?) {
                        currentCycle = null
                        callback()
                    }

                })
            }else{
                currentCycle = null
                callback()
            }
    }

    /**
     * On pool, deletes the open test when asked, then deletes its cycle if no tests remain. If
     * other tests remain, the cycle is flagged aborted and finished without being marked complete;
     * currentTest itself is not cleared here.
     */
    fun abort(shouldDeleteCurrentTest: Boolean, scenario: QSScenario) {
        Log.d(TAG, " abort")

        val shouldFinishCycle = pool.submit(object : Callable<Boolean> {
            override fun call(): Boolean {

                Log.d(TAG, " current test?" + currentTest + "  shouldDeleteCurrentTest?"+shouldDeleteCurrentTest)

                var result = -1
                if (currentTest != null && shouldDeleteCurrentTest) {
                    Log.d(TAG, "Aborting current test")
                    val curCycleId = currentTest!!.idCycle
                    if(currentTest !=null && currentTest!!.id !=null) {
                        result = db.qsTestDao().deleteQSTest(currentTest!!.id)
                        Log.d(TAG, "deleting test with id " + currentTest!!.id + " ? " + result)
                    }
                    // The cycle id is taken from the test and force-unwrapped.
                    val tests = db.qsTestDao().getAllTestsFromIdCycle(curCycleId!!)

                    if (tests.isEmpty()) {
                        Log.d(TAG, "deleting cycle because no more test")

                        val succeed = db.qsCycleDao().deleteQSCycleWithId(curCycleId)
                        Log.d(TAG, "cycle deleted?" + succeed)
                    } else {
                        cycleWasAborted = true
                        return true
                    }
                }
                return false
            }
        }).get()
        // finishCycle waits on the same single-thread pool, so it runs once the task above is done.
        if (shouldFinishCycle) {
            // Runs only after the abort task has returned, so finishCycle's own pool tasks queue
            // behind it; the callback passed here simply returns true.
            finishCycle { true }
        }


    }

    /**
     * Turns metrics notifications into traces with zero traffic; trace() drops them unless a test
     * is open.
     */
    override fun update(observable: Observable?, data: Any?) {
        if (observable is QSSystemMetricsManager) {
            // The codes 110, 111 and 112 are recorded as the cellular, Wi-Fi and unknown
            // network-type events named in each call.
            if (data == 110) {
                trace(0, "NETWORK_TYPE_CHANGED_TO_CELLULAR")
            } else if (data == 111) {
                trace(0, "NETWORK_TYPE_CHANGED_TO_WIFI")
            } else if (data == 112) {
                trace(0, "NETWORK_TYPE_CHANGED_TO_UNKNOWN")
            } else if (data is MutableMap<*, *>){
                // Only the AIRPLANE_MODE_CHANGED key is read, and its value must be a Boolean;
                // maps without that key produce no trace.
                var dataMap : MutableMap<String, Any> = (data as MutableMap<String, Any>)
                if(dataMap.containsKey(MyUtils.AIRPLANE_MODE_CHANGED)){
                    val airplaneModeIsActive = dataMap[MyUtils.AIRPLANE_MODE_CHANGED] as Boolean
                    if (airplaneModeIsActive) {
                        trace(0,"AIRPLANE_MODE_ON")
                    } else {
                        trace(0,"AIRPLANE_MODE_OFF")
                    }
                }
            }

        }
    }

    companion object {
        private var TAG = "QSTracer"

        /**
         * finishTracingTest writes this event name onto the traces that carry the highest tag.
         */
        val LAST_TIMER_TRACE="LAST"
        val FIRST_TIMER_TRACE="FIRST"
    }
}
