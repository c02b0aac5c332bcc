/*
 * Moves locally stored measurement data (cycles, monitoring sessions and their logs, incident
 * tickets and screenshot files) to the server, and reads stored cycles back for display. Each send
 * method builds new executors, loads the rows with a callable and blocks on its future, then
 * submits upload work and waits on each future in turn, so uploads run one after another.
 * Delegates, loaded lists, counters and failure flags are fields of this single object and are
 * shared with the task classes. The closeExecutors methods read a failure flag, report to the
 * stored delegate, reset the flag and shut the pools down. A new send of the same kind replaces
 * the previous one's delegate, lists and pools.
 */
package melnenix.Collector

import android.content.Context
import android.os.AsyncTask
import android.os.Environment
import android.util.Log

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

import java.io.File
import java.util.ArrayList
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

import kotlin.jvm.internal.Ref

import melnenix.Database.room.Entities.QSActionConfiguration
import melnenix.Database.room.Entities.QSActionFactory
import melnenix.Database.room.Entities.QSCycle
import melnenix.Database.room.Entities.QSIncidentTicket
import melnenix.Database.room.Entities.QSMonitoringLog
import melnenix.Database.room.Entities.QSMonitoringSession
import melnenix.Database.room.Entities.QSScenario
import melnenix.Database.room.Entities.QSScenarioConfiguration
import melnenix.Database.room.Entities.QSTimeoutGroup
import melnenix.Database.room.QSDatabaseHelper
import melnenix.QOSI
import melnenix.SystemMetrics.Interfaces.IProgressResult
import melnenix.TestModule.Interfaces.ICompletionHandler
import melnenix.TestModule.Model.Exceptions.QSTestError
import melnenix.Webservices.APIServices.IApiCompletionHandler
import melnenix.Webservices.APIServices.QSCollectorApiService
import melnenix.Webservices.APIServices.QSIncidentTicketApiService
import melnenix.Webservices.ApiResponse.ApiResponseDeserialiser
import melnenix.Webservices.ApiResponse.CycleApiResponseDeserialiser
import melnenix.Webservices.ApiResponse.IncidentTicketApiResponseDeserialiser
import melnenix.Webservices.Managers.QSScenarioManager
import melnenix.Webservices.QSApiError
import melnenix.Webservices.ServiceGenerator

object QSDataCollector {

    //Variables for sending cycles
    var sendingScreenshotFailed: Boolean = false
    /**
     * Set by sendCyclesToServer(delegate) when loading fails. closeExecutorsForCycles resets it
     * after reporting an error, so each failure is reported once.
     */
    var cycleUploadFailed : Boolean = false
    /**
     * Log tag for most messages here. sendMonitoringLogsToServer and sendTicket log some messages
     * under their own tags.
     */
    internal var TAG: String = "QSDataCollector"
    /**
     * Result of the last CyclesToSendCallable. Both cycle senders overwrite it and then submit one
     * upload task per element.
     */
    private var cyclesToSend: List<QSCycle>? = null
    private var poolForIncidentTicket: ExecutorService? = null
    /**
     * Has a single thread, so the loading callable and every upload task run strictly in
     * submission order.
     */
    internal var poolForCycles: ExecutorService? = null
    private var poolForWebScreenshots: ExecutorService? = null
    /**
     * Only the overload without a delegate creates this pool. closeExecutorsForCycles shuts it
     * down; no task is submitted to it in this object.
     */
    internal var poolForUpdatingCycles: ExecutorService? = null
    /**
     * Set to the number of cycles loaded for upload. It is an AtomicInteger, so pool threads and
     * the caller's thread can update it without losing counts.
     */
    internal val reminingTasksForCycles = AtomicInteger(0)
    /**
     * Filenames from allScreenshots, stored by sendscreenshots and read by SendScreenshotsTask and
     * processSending.
     */
    internal var screenshotsToSend: ArrayList<String>? = null
    /**
     * Both screenshot senders overwrite this delegate. SendScreenshotsTask calls
     * didUploadResults(1) on it after each successful upload, then one final didFinished or
     * didFinishedWithError.
     */
    internal var delegateForScreenshotsSending: IProgressResult<Int>? = null
    // sendscreenshots2 sends at most this many; the others stay on disk for its next call
    private const val SCREENSHOTS_PER_BATCH = 4
    /**
     * The overload without a delegate sets this to null, so closeExecutorsForCycles reports
     * nothing for that run.
     */
    private var delegateForCycleSending: IProgressResult<Int>? = null

    //Variables for sending monitor sessions
    internal var poolForMonitorSessions: ExecutorService? = null
    /**
     * Serves sendMonitoringSessionToServer only. closeExecutorForUniqueSession shuts it down.
     */
    internal var poolForUniqueMonitorSession: ExecutorService? = null
    internal var poolForMonitorLogss: ExecutorService? = null
    /**
     * Delegate of the list upload (sendMonitoringSessionsToServer).
     * delegateForMonitoringSessionSending below belongs to the single-session upload; the two
     * names differ only by one letter.
     */
    private var delegateForMonitoringSessionsSending: IProgressResult<Int>? = null
    private var sessionsToSend: List<QSMonitoringSession>? = null
    /**
     * Set to the number of sessions loaded for upload. A value of zero makes the delegate overload
     * close its executors at once.
     */
    internal val reminingTasksForSessions = AtomicInteger(0)
    /**
     * A plain Int, unlike the two atomic counters. It is set to the size of logsToSend.
     */
    internal var reminingTasksForLogs: Int = 0

    //incident ticket
    internal var poolForUpdatingIncidentTicket: ExecutorService? = null
    /**
     * Overwritten by both sendTicket and updateTicket. It receives onError here when the ticket is
     * missing or the upload cannot be submitted.
     */
    internal var delegateForTicket: IApiCompletionHandler<Int>? = null

    /**
     * Defaults for getCycles. date is the only QSCycleSort value.
     */
    val defaultSort = QSCycleSort.date

    //Variables for sending logs
    internal var logsToSend: ArrayList<QSMonitoringLog>? = null

    enum class QSCycleSort {
        date
    }

    val defaultOrder = QSCycleOrder.descending

    /**
     * Read and reset by closeExecutorsForSessions, which reports the failure through
     * didFinishedWithError.
     */
    var monitoringUploadFailed : Boolean = false
    /**
     * Also decides sendMonitoringSessionToServer's return value. closeExecutorForUniqueSession
     * resets it to false after reporting an error.
     */
    internal var monitoringSessionUploadFailed : Boolean = false
    private var delegateForMonitoringSessionSending: IProgressResult<Int>? = null
    /**
     * Runs UpdateTicketTask for updateTicket. closeExecutorsForIncidentTicket shuts it down
     * together with the other ticket pools.
     */
    private var poolForSendingTicketUpdate : ExecutorService? = null

    enum class QSCycleOrder {
        ascending, descending
    }


    //features that sends the request using data in the local storage

    ////////////////////////////////////// cycles functions
    fun sendCyclesToServer(includingTraces: Boolean = true): Boolean {
        // Blocking upload without progress reporting. It loads the pending cycles, then runs one
        // CycleUploadTask per cycle and waits for each in turn. It returns true in every case
        // where it returns at all: load failures are only printed.
        this.delegateForCycleSending = null
        poolForCycles = Executors.newFixedThreadPool(1)
        poolForUpdatingCycles = Executors.newFixedThreadPool(1)
        // setLenient relaxes parsing. serializeSpecialFloatingPointValues makes Gson write NaN and
        // Infinity instead of throwing when a value holds them.
        val gson = GsonBuilder().setLenient().serializeSpecialFloatingPointValues().create()
        val database = QSDatabaseHelper.getInstance(QOSI.applicationContext)
        val service = ServiceGenerator.createService(QSCollectorApiService::class.java, "cycle", ServiceGenerator.authenticator, CycleApiResponseDeserialiser::class.java)

        val future = poolForCycles?.submit(CyclesToSendCallable(database))

        try {
            // get() blocks until the database read ends. An exception thrown inside the callable
            // arrives here wrapped in ExecutionException.
            this.cyclesToSend = future?.get()
            reminingTasksForCycles.set(cyclesToSend!!.size)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } catch (e: ExecutionException) {
            e.printStackTrace()
        }

        // Each get() waits for that cycle's task before the next is submitted. A task's exception
        // leaves this method as ExecutionException, because this loop is outside the try.
        this.cyclesToSend?.forEach { cycle ->
            val newFuture = poolForCycles?.submit(CycleUploadTask(cycle, database, includingTraces, gson, service))
            newFuture?.get()
        }

        return true
    }

    /**
     * Same load-then-upload flow as the overload above. Here the delegate is stored for
     * closeExecutorsForCycles and is also handed to every SendCyclesCallable.
     * poolForUpdatingCycles is not created in this overload.
     */
    fun sendCyclesToServer(includingTraces: Boolean = true, delegate: IProgressResult<Int>): Boolean {
        this.delegateForCycleSending = delegate
        poolForCycles = Executors.newFixedThreadPool(1)
        val gson = GsonBuilder().setLenient().serializeSpecialFloatingPointValues().create()
        val database = QSDatabaseHelper.getInstance(QOSI.applicationContext)
        val service = ServiceGenerator.createService(QSCollectorApiService::class.java, "cycle", ServiceGenerator.authenticator, CycleApiResponseDeserialiser::class.java)

        val future = poolForCycles?.submit(CyclesToSendCallable(database))

        try {
            this.cyclesToSend = future?.get()
            reminingTasksForCycles.set(cyclesToSend!!.size)
            // With zero cycles no upload task ever runs, so the executors are closed here and the
            // delegate gets didFinished right away. The forEach below then does nothing and the
            // method returns true.
            if (reminingTasksForCycles.get() == 0) closeExecutorsForCycles()
        } catch (e: InterruptedException) {
            e.printStackTrace()
            cycleUploadFailed = true
            // Reports didFinishedWithError through the flag just set; closeExecutorsForCycles then
            // resets the flag to false.
            closeExecutorsForCycles()
            return false
        } catch (e: ExecutionException) {
            e.printStackTrace()
            cycleUploadFailed = true
            closeExecutorsForCycles()
            return false
        }

        // Uploads are sequential: each SendCyclesCallable has finished before the next is
        // submitted.
        cyclesToSend?.forEach { cycle ->
            val newFuture = poolForCycles?.submit(SendCyclesCallable(cycle, database, includingTraces, gson, service, delegate))
            newFuture?.get()
        }

        return true
    }

    /**
     * this function closes the executors after their work is finished
     */
    internal fun closeExecutorsForCycles() {
        // The flag is checked and cleared before the pools stop, so the next send starts without
        // an error. shutdown() lets tasks already submitted finish; it does not interrupt them.
        Log.d(TAG, "========== all tasks are finished ===========")

        if(this.cycleUploadFailed)
        {
            this.cycleUploadFailed = false
            this.delegateForCycleSending?.didFinishedWithError("error while uploading result")
        }
        else
        {
            this.delegateForCycleSending?.didFinished()
        }
        poolForCycles?.shutdown()
        poolForUpdatingCycles?.shutdown()
    }

    //------------------------------------------------------------------------------- sending monitoring sessions functions
    fun sendMonitoringSessionsToServer(): Boolean {

        // Blocking list upload without a delegate. It does not reset
        // delegateForMonitoringSessionsSending, so closeExecutorsForSessions would report to
        // whatever delegate the last delegate-taking call stored.
        poolForMonitorSessions = Executors.newFixedThreadPool(1)
        val gson = GsonBuilder().setLenient().serializeSpecialFloatingPointValues().create()
        val database = QSDatabaseHelper.getInstance(QOSI.applicationContext)
        val service = ServiceGenerator.createService(QSCollectorApiService::class.java, "monitoringsession", ServiceGenerator.authenticator, ApiResponseDeserialiser::class.java)
        val future = poolForMonitorSessions?.submit(MonitoringSessionsToSendCallable(database))

        try {
            this.sessionsToSend = future?.get()
            reminingTasksForSessions.set(sessionsToSend!!.size)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } catch (e: ExecutionException) {
            e.printStackTrace()
        }

        // One MonitoringSessionUploadTask per session, each waited for before the next is
        // submitted. The method returns true even when loading the sessions failed.
        this.sessionsToSend?.forEach { monitoringSession ->
            poolForMonitorSessions?.submit(MonitoringSessionUploadTask(monitoringSession, gson, service, database))?.get()
        }

        return true
    }

    @JvmOverloads
    fun sendMonitoringSessionToServer(currentSessionId: Long, delegate: IProgressResult<Int>? = null): Boolean {
        this.delegateForMonitoringSessionSending = delegate
        poolForUniqueMonitorSession = Executors.newFixedThreadPool(1)
        val gson = GsonBuilder().setLenient().serializeSpecialFloatingPointValues().create()
        val database = QSDatabaseHelper.getInstance(QOSI.applicationContext)
        val service = ServiceGenerator.createService(QSCollectorApiService::class.java, "monitoringsession", ServiceGenerator.authenticator, ApiResponseDeserialiser::class.java)
        val future = poolForUniqueMonitorSession?.submit(MonitoringSessionCallable(database, currentSessionId))


        var session: QSMonitoringSession? = null

        try {
            session = future?.get()
        } catch (e: InterruptedException) {
            e.printStackTrace()
            // A failed lookup returns false and leaves poolForUniqueMonitorSession running without
            // reporting to the delegate.
            return false
        } catch (e: ExecutionException) {
            e.printStackTrace()
            return false
        }

        if (session != null) {
            // get() waits only for SendSessionCallable itself. Despite the log line, the pool is
            // shut down later by closeExecutorForUniqueSession, not here.
            poolForUniqueMonitorSession?.submit(SendSessionCallable(session, gson, service, currentSessionId, database))?.get()
            Log.d(TAG, ">>> shutting down pool")
        }
        // The upload itself ends later, in SessionUploadCallback: this tells only whether the
        // previous one failed.
        return !monitoringSessionUploadFailed
    }

    /**
     * Delegate version of the list upload. It runs MonitoringSessionUploadTaskWithProgress per
     * session, and the delegate is also passed to each task. Loading errors are only printed, and
     * the method returns true.
     */
    fun sendMonitoringSessionsToServer(delegate: IProgressResult<Int>?): Boolean {
        this.delegateForMonitoringSessionsSending = delegate

        poolForMonitorSessions = Executors.newFixedThreadPool(1)
        val gson = GsonBuilder().setLenient().serializeSpecialFloatingPointValues().create()
        val database = QSDatabaseHelper.getInstance(QOSI.applicationContext)
        val service = ServiceGenerator.createService(QSCollectorApiService::class.java, "monitoringsession", ServiceGenerator.authenticator, ApiResponseDeserialiser::class.java)
        val future = poolForMonitorSessions?.submit(MonitoringSessionsToSendCallable(database))

        try {
            this.sessionsToSend = future?.get()
            reminingTasksForSessions.set(sessionsToSend!!.size)
            // With an empty list, the delegate is told right away: didFinished, or
            // didFinishedWithError if monitoringUploadFailed is still set from an earlier run.
            if (reminingTasksForSessions.get() == 0) closeExecutorsForSessions()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } catch (e: ExecutionException) {
            e.printStackTrace()
        }

        this.sessionsToSend?.forEach { monitoringSession ->
            poolForMonitorSessions?.submit(MonitoringSessionUploadTaskWithProgress(monitoringSession, gson, service, delegate, database))?.get()
        }

        return true
    }

    /**
     * Gson writes it as {"sessionId": <number>} because of the SerializedName annotation.
     */
    data class SessionId(
        @SerializedName("sessionId")
        val sessionId: Long
    )

    //-------------------------------------------------------------------- end monitoring session functions

    //send logs function
    @JvmOverloads
    fun sendMonitoringLogsToServer(monitoringSessionId: Long, distantMonitoringSessionId: Long): Boolean {
        /**
         * Uploads the logs of one local session to the server under the server's session id. All
         * logs go in a single SendMonitoringLogsCallable rather than one task per log.
         */
        Log.d("DataCollector", ">>>>>>>>>> sending  logs with monitoring Id = $monitoringSessionId  and server session id =$distantMonitoringSessionId ")
        poolForMonitorLogss = Executors.newFixedThreadPool(1)
        val gson = GsonBuilder().setLenient().serializeSpecialFloatingPointValues().create()
        val database = QSDatabaseHelper.getInstance(QOSI.applicationContext)
        /**
         * The id is inserted between literal braces. For example, a distant id of 42 gives the
         * path "monitoringsession/{42}/logs".
         */
        val service = ServiceGenerator.createService(QSCollectorApiService::class.java, "monitoringsession/{$distantMonitoringSessionId}/logs", ServiceGenerator.authenticator, ApiResponseDeserialiser::class.java)
        val future = poolForMonitorLogss?.submit(MonitoringLogsToSendCallable(database, monitoringSessionId))


        try {
            // The cast sits inside the try, but a ClassCastException is not among the caught
            // types.
            this.logsToSend = future?.get() as ArrayList<QSMonitoringLog>
            reminingTasksForLogs = logsToSend!!.size
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } catch (e: ExecutionException) {
            e.printStackTrace()
        }

        /**
         * The whole list is sent in one task, even when it is empty. The upload is skipped only
         * when logsToSend is null.
         */
        if (logsToSend != null) {
            poolForMonitorLogss?.submit(SendMonitoringLogsCallable(gson, service, distantMonitoringSessionId, database))?.get()
        }
        return true
    }

    //---------------------------------------------------------------- end send logs function

    //close executors

    fun closeExecutorForUniqueSession()
    {
        // Reports the outcome of sendMonitoringSessionToServer to its delegate. Clearing the flag
        // makes the next call's return value start from true.
        Log.d(TAG, "==========  task for uniqueMonitorSessions is finished ===========")
        if(monitoringSessionUploadFailed) {
            this.monitoringSessionUploadFailed = false
            this.delegateForMonitoringSessionSending?.didFinishedWithError("error while uploading monitoring session")
        } else
            this.delegateForMonitoringSessionSending?.didFinished()
        this.poolForUniqueMonitorSession?.shutdown()
    }

    fun closeExecutorsForSessions() {
        // Ends a list upload of monitoring sessions. The flag is reset before reporting, so a
        // later run starts clean.
        Log.d(TAG, "========== all tasks for monitorSessions are finished ===========")
        if(this.monitoringUploadFailed)
        {
            this.monitoringUploadFailed = false
            this.delegateForMonitoringSessionsSending?.didFinishedWithError("error while uploading monitoring sessions")
        }
        else
            this.delegateForMonitoringSessionsSending?.didFinished()
        this.poolForMonitorSessions?.shutdown()
    }

    fun closeExecutorsForLogs() {
        // No delegate is notified for log uploads; this only stops the pool.
        Log.d(TAG, "========== all tasks for monitorLogs are finished ===========")
        this.poolForMonitorLogss?.shutdown()
    }



    //send tickets

    @JvmOverloads
    fun sendTicket(idTicketToSend: Int, delegate: IApiCompletionHandler<Int>) {

        // Two pools are created, but only poolForIncidentTicket receives tasks in this method.
        this.poolForIncidentTicket = Executors.newFixedThreadPool(1)
        this.poolForUpdatingIncidentTicket = Executors.newFixedThreadPool(1)
        val database = QSDatabaseHelper.getInstance(QOSI.applicationContext)

        delegateForTicket = delegate

        val future = poolForIncidentTicket?.submit(IncidentTicketCallable(database, idTicketToSend))

        // This get() is outside any try, so a failure while reading the ticket propagates to the
        // caller.
        val ticket = future?.get()

        ticket?.let {
            val gson = GsonBuilder().setLenient().serializeSpecialFloatingPointValues().create()

            val jsonTicket = JsonObject()
            // The plain Gson builds the tree, and the lenient one writes the string. The body has
            // the shape {"ticket": <serialized ticket>}.
            jsonTicket.add("ticket", Gson().toJsonTree(ticket.serialized))
            val ticketJson = gson.toJson(jsonTicket)

            Log.d("incidentticket", ticketJson)

            val service = ServiceGenerator.createService(QSIncidentTicketApiService::class.java, "incident", ServiceGenerator.authenticator, IncidentTicketApiResponseDeserialiser::class.java)

            try {
                // The task is not waited for, so sendTicket returns before the upload ends. The
                // catch covers only a failure to submit, not a failed upload.
                poolForIncidentTicket?.submit(SendTicketTask(service, ticketJson, ticket, database))
            } catch (e: Exception) {
                Log.e(TAG, "error while sending incident ticket")
                delegateForTicket?.onError(QSApiError.serverError, "error while sending incident ticket", null)
            }

        } ?: run {
            // A null ticket means no row was found for idTicketToSend, so the delegate gets
            // serverError.
            Log.e(TAG, "error cannot find this ticket in db")
            delegateForTicket?.onError(QSApiError.serverError, "error cannot find this ticket in db", null)
        }

    }

    /**
     * Serializes the ticket exactly as sendTicket does. It then submits UpdateTicketTask without
     * waiting, so it returns before the server answers.
     */
    fun updateTicket(ticket: QSIncidentTicket, delegate: IApiCompletionHandler<Int>) {


        val gson = GsonBuilder().setLenient().serializeSpecialFloatingPointValues().create()

        val jsonTicket = JsonObject()
        jsonTicket.add("ticket", Gson().toJsonTree(ticket.serialized))
        val ticketJson = gson.toJson(jsonTicket)
        Log.d("incidentticket", ticketJson)

        this.poolForIncidentTicket = Executors.newFixedThreadPool(1)
        this.poolForSendingTicketUpdate = Executors.newFixedThreadPool(1)
        val database = QSDatabaseHelper.getInstance(QOSI.applicationContext)

        this.delegateForTicket = delegate

        val idTicketToSend = ticket.objectId
        // For example, objectId 7 gives the path "incident/{7}", with the braces kept in the
        // string.
        val service = ServiceGenerator.createService(QSIncidentTicketApiService::class.java, "incident/{$idTicketToSend}", ServiceGenerator.authenticator, IncidentTicketApiResponseDeserialiser::class.java)

        // The update runs on poolForSendingTicketUpdate; poolForIncidentTicket is created but
        // gets no task here.
        poolForSendingTicketUpdate?.submit(UpdateTicketTask(service, ticket, ticketJson))

    }

    /**
     * Stops all three ticket pools. The ?. calls skip any pool that was never created.
     */
    internal fun closeExecutorsForIncidentTicket() {
        Log.d(TAG, "========== all tasks for incident ticket are finished ===========")
        poolForIncidentTicket?.shutdown()
        poolForUpdatingIncidentTicket?.shutdown()
        poolForSendingTicketUpdate?.shutdown()
    }

    //ToolBox

    //get all cycles
    /**
     * Get all cycles from the local storage and return the result
     * @return the list of cycles, each with its tests and scenario
     */
    fun getCycles(sortedBy: QSCycleSort, ascending: QSCycleOrder, onlyComplete: Boolean): ArrayList<QSCycle> {

        // Declared at the start so it can be assigned in the branches. The method returns it after
        // the pool is shut down.
        var localresult = ArrayList<QSCycle>()
        lateinit var cycles: ArrayList<QSCycle>
        // shared with the loading tasks, which fill them in
        val scenario = Ref.ObjectRef<QSScenario?>()
        // Each of these holders is passed to every loading task and reused for all cycles. Values
        // filled while loading one cycle are still there when the next cycle's tasks start.
        val loadedScenario = Ref.ObjectRef<QSScenario>()
        val actions = Ref.ObjectRef<ArrayList<QSActionFactory>>()
        val rawActionsConfigs = Ref.ObjectRef<List<QSActionConfiguration>>()

        val actionConfigs = Ref.ObjectRef<HashSet<QSActionConfiguration>>()

        val timeoutGroups = Ref.ObjectRef<ArrayList<QSTimeoutGroup>>()

        val config = Ref.ObjectRef<QSScenarioConfiguration>()

        // Two threads, and the pool itself is handed to each tests and scenario callable.
        val pool = Executors.newFixedThreadPool(2)
        val database = QSDatabaseHelper.getInstance(QOSI.applicationContext)

        when (sortedBy) {

            QSCycleSort.date -> {

                // The order flag becomes the callable's boolean: QSCycleOrder.ascending maps to
                // true, anything else to false.
                cycles =
                    if (ascending == QSCycleOrder.ascending) pool?.submit(
                        CyclesSortedByDateCallable(
                            onlyComplete,
                            database, true
                        )
                    )?.get() as ArrayList<QSCycle>
                    else pool?.submit(
                        CyclesSortedByDateCallable(
                            onlyComplete,
                            database, false
                        )
                    )?.get() as ArrayList<QSCycle>
                // return after filter only cycles of available scenarios
                val currentUserScenarios = QSScenarioManager.newInstance().activeScenariosFromLocalStorage
                // Cycles are kept only when their scenarioId is the objectId of an active local
                // scenario. For example, active ids [3, 5] and cycles with scenarioId 3, 4, 5
                // leave the cycles for 3 and 5, still in date order.
                val currentUserScenariosIDs = currentUserScenarios.map {it.objectId}

                localresult = ArrayList(cycles.filter {
                    currentUserScenariosIDs.contains(it.scenarioId)
                })

                for (cycle in localresult) {
                    cycle.tests =
                        pool?.submit(TestsForCycleCallable(cycle, pool, database, scenario, loadedScenario, actions, rawActionsConfigs, actionConfigs, timeoutGroups, config))?.get()

                    // The cast makes getCycles throw if a cycle's scenario loads as null. The
                    // scenario is stored in the shared holder before it is copied to the cycle.
                    scenario.element = pool?.submit(ScenarioForCycleCallable(cycle, pool, database, scenario, loadedScenario, actions, rawActionsConfigs, actionConfigs, timeoutGroups, config))?.get() as QSScenario

                    cycle.scenario = scenario.element
                }

            }
            else -> {

                // This branch loads every cycle with no sorting, no scenario filter and no
                // onlyComplete check. The same tests and scenario loading follows.
                localresult = pool?.submit(AllCyclesCallable(database))?.get() as ArrayList<QSCycle>

                for (cycle in localresult) {
                    cycle.tests =
                        pool?.submit(TestsForCycleSecondCallable(cycle, pool, database, scenario, loadedScenario, actions, rawActionsConfigs, actionConfigs, timeoutGroups, config))?.get()

                    scenario.element = pool?.submit(ScenarioForCycleSecondCallable(cycle, pool, database, scenario, loadedScenario, actions, rawActionsConfigs, actionConfigs, timeoutGroups, config))?.get() as QSScenario

                    cycle.scenario = scenario.element

                }
            }
        }

        // Every future has already been waited for, so shutting the pool down here loses no work.
        pool.shutdown()
        return localresult
    }

    //get last cycle
    /**
     * Get the last cycle from the local storage, with its tests, scenario and server
     * @return the last cycle or null
     */
    fun getLastCycle(): QSCycle? {

        // One thread, so the tests, scenario and server lookups run one after another. Each reads
        // the cycle through cycleRef.
        val pool = Executors.newFixedThreadPool(1)
        lateinit var cycle : QSCycle

        val database = QSDatabaseHelper.getInstance(QOSI.applicationContext)

        val myCycle = pool?.submit(LastCycleCallable(database))?.get()
        myCycle?.let {

            cycle = it
            val cycleRef = Ref.ObjectRef<QSCycle?>()
            cycleRef.element = it

            val tests = pool?.submit(TestsForLastCycleCallable(database, cycleRef))?.get()

            val scenario = pool?.submit(ScenarioForLastCycleCallable(database, cycleRef))?.get()

            val server = pool?.submit(ServerForLastCycleCallable(database, cycleRef))?.get()

            // Its result is discarded; only the loaded scenario is passed in. The call is waited
            // for before the pool stops.
            pool?.submit(ScenarioDetailsCallable(database, scenario))?.get()
            pool.shutdown()

            // The fields are assigned on the calling thread after all lookups have finished.
            cycle.tests = tests
            cycle.scenario = scenario
            cycle.server = server
            return cycle
        }
        pool.shutdown()
        return null
    }

    /**
     * Uses the context passed in rather than QOSI.applicationContext.
     */
    fun getHistoryDatabaseSize(applicationContext: Context): Int {
        val fixedThreadPool = Executors.newFixedThreadPool(1)
        val database = QSDatabaseHelper.getInstance(applicationContext)
        val future = fixedThreadPool?.submit(HistoryDatabaseSizeCallable(database))
        // shutdown() still lets the submitted callable run, so the get() below returns its count.
        // A null future yields 0.
        fixedThreadPool?.shutdown()
        return future?.get() ?: 0
    }

    /**
     * Counts cycles with the same CyclesToSendCallable that sendCyclesToServer uses, so it matches
     * what a send started now would load.
     */
    fun getNumberOfDataToSend(applicationContext: Context): Int {
        // Filled in from the task's result; stays 0 when the task fails.
        var nbOfCyclesToSend = 0
        val fixedThreadPool = Executors.newFixedThreadPool(1)
        val database = QSDatabaseHelper.getInstance(applicationContext)

        try {
            nbOfCyclesToSend = fixedThreadPool?.submit(CyclesToSendCallable(database))?.get()?.size ?: 0
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } catch (e: ExecutionException) {
            e.printStackTrace()
        }
        fixedThreadPool?.shutdown()

        return nbOfCyclesToSend
    }


    //end ToolBox
    //////////////////////////////////////END Collector functionalities

    //ScreenShots Collector functions

    /**
     * get all the screenshots from storage
     *
     * @return list of filenames
     */
    val allScreenshots: ArrayList<String>
        get() {
            // Holds bare file names, not paths. A missing directory, or a null listFiles result,
            // gives an empty list.
            var res = ArrayList<String>(0)

            val root = Environment.getExternalStorageDirectory().toString()
            // Entries of every kind in this folder are listed, directories included.
            val myDir = File("$root/_QOSI_Screenshots/")

            if (myDir.exists()) {
                val files = myDir.listFiles()

                files?.forEach {
                    res.add(it.name)
                }
            }

            return res
        }

    /**
     * Send a screenshot, referred by its name, to the server
     * @param filename The name of the screenshot that is to be sent
     * @return True if sending threw an exception, False otherwise
     */
    fun sendScreenshot(filename: String, delegate: ICompletionHandler<Int>): Boolean {

        // Two threads, though only one task is submitted. The pool is shut down right after
        // submitting, which still lets get() wait for the task.
        val pool: ExecutorService? = Executors.newFixedThreadPool(2)
        val root = Environment.getExternalStorageDirectory().toString()

        try {
            if (pool != null) {
                val future = pool.submit(ScreenshotUploadTask(root, filename, delegate))
                pool.shutdown()

                // A non-null result and a null result both end in false. Only an exception returns
                // true, so the upload outcome itself comes through the delegate.
                if (future?.get() != null) {
                    return false
                }
            }
            Log.d(TAG, "no available pool")
            return false
        } catch (e: Exception) {
            Log.e(TAG, e.message.toString())
            return true
        }

    }

    /**
     * Each ScreenshotSendTask shares the counters nbSent and nbToSend and the stop flag through
     * Ref holders. Each task is waited for before the next one is submitted.
     */
    fun sendscreenshots2(screenshots: java.util.ArrayList<String>, delegate: IProgressResult<Int>) {
        var i = 0
        this.poolForWebScreenshots = Executors.newFixedThreadPool(1)

        this.delegateForScreenshotsSending = delegate
        val shouldBeStopered = Ref.BooleanRef()
        shouldBeStopered.element = false
        var nbSent = Ref.IntRef()
        nbSent.element = 0
        var nbToSend = Ref.IntRef()
        // The batch size caps the total: 2 names give 2, and 10 names give 4.
        nbToSend.element = minOf(screenshots.size, SCREENSHOTS_PER_BATCH)

        screenshots.forEach {
            Log.d(TAG, "sending screnshot :" + i + " ==> " + it)

            // The counter is raised before the limit check. With 10 names, the fifth pass makes i
            // equal 5, and the return, inside the inline forEach, leaves sendscreenshots2 itself.
            i++
            if(i > SCREENSHOTS_PER_BATCH) return


            val future = this.poolForWebScreenshots?.submit(ScreenshotSendTask(it, delegate, nbSent, nbToSend, shouldBeStopered))

            // Blocks until this screenshot's task returns, so only one upload is in flight.
            val res = future?.get()

            Log.d(TAG, "result from callable = " + res)
        }


    }

    /**
     * Not blocking: it stores the file list and its size, starts SendScreenshotsTask and returns.
     * An empty folder gets didFinished right away on the calling thread.
     */
    fun sendscreenshots(delegate: IProgressResult<Int>) {

        this.poolForWebScreenshots = Executors.newFixedThreadPool(2)

        this.delegateForScreenshotsSending = delegate

        this.screenshotsToSend = allScreenshots

        // This is the object field nbToSend below, not the Ref of the same name in
        // sendscreenshots2.
        this.nbToSend = screenshotsToSend?.size!!

        if (this.screenshotsToSend != null && !this.screenshotsToSend!!.isEmpty()) {
            SendScreenshotsTask().execute()
        } else delegate.didFinished()

    }

    var index = 0
    /**
     * Counters shared by the AsyncTask path. nbToSend is set by sendscreenshots, and index appears
     * in SendScreenshotsTask's log lines.
     */
    var nbToSend:Int = 0
    var nbSent:Int = 0

    /**
     * Sends every listed screenshot in order, off the main thread. sendScreenshot waits only for
     * its task, so each iteration then polls until the completion handler reports back.
     * onPostExecute turns the failure flag into the final delegate call.
     */
    internal class SendScreenshotsTask() : AsyncTask<Void, Void, Boolean>() {

        override fun doInBackground(vararg params: Void?): Boolean {

            // A local captured by the anonymous handler below. The handler's callbacks set it to
            // release the wait loop.
            var stopOrGo:Boolean = false

            for (i in 0..screenshotsToSend!!.size - 1) {

                val s = screenshotsToSend!![i]

                Log.d(TAG, "sending screnshot :" + index + " ==> " + s)

                // A true return means sendScreenshot caught an exception. It is handled like
                // onError so the loop does not wait for a callback.
                if (sendScreenshot(s, object : ICompletionHandler<Int> {
                    override fun onSuccess(data: Int) {
                        delegateForScreenshotsSending?.didUploadResults(1)
                        stopOrGo = true
                    }

                    override fun onError(error: QSTestError, message: String?, data: Any?) {
                        sendingScreenshotFailed = true
                        stopOrGo = true
                    }

                })) {
                    // the upload threw before it could report back
                    sendingScreenshotFailed = true
                    stopOrGo = true
                }

                // wait until the upload has reported back
                while(!stopOrGo){
                    Log.d(TAG, "waiting for sending")
                    // Checks the flag every 200 ms until a callback or the exception branch sets
                    // it.
                    Thread.sleep(200)
                }
                // Cleared so the next screenshot waits for its own callback.
                stopOrGo = false
            }

            // Always true, so onPostExecute always reaches its report.
            return true
        }

        override fun onProgressUpdate(vararg values: Void?) {
            super.onProgressUpdate(*values)

        }

        /**
         * Runs on the main thread after doInBackground. The flag is cleared after it picks
         * didFinishedWithError, so the next batch starts clean.
         */
        override fun onPostExecute(result: Boolean?) {
            result?.let {
                if (sendingScreenshotFailed) {
                    sendingScreenshotFailed = false
                    delegateForScreenshotsSending?.didFinishedWithError("some error occured while sending screenshots")
                } else delegateForScreenshotsSending?.didFinished()
            }
        }

    }

    /**
     * Reports didFinished once the index passes the end of screenshotsToSend. For example, with 3
     * screenshots an index of 3 ends the run. Otherwise it runs ScreenshotSendCallable for that
     * index with the then continuation and waits for it.
     */
    private fun processSending(screenshotIndex: Int, then: ((position: Int) -> Unit)){
        if (screenshotIndex >= screenshotsToSend!!.size) {
            delegateForScreenshotsSending?.didFinished()
            Log.d(TAG, "index >= screenshotsToSend!!.size ==> return from function")
            return
        }

        val future = poolForWebScreenshots?.submit(ScreenshotSendCallable(screenshotIndex, then))
        future?.get()

    }

}
