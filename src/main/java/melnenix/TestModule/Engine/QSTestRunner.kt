/*
 * Runs one test action through a QSGenericTester and reports each stage of its lifecycle to a
 * QSITesterDelegate. execute initializes the tester and, on success, starts a self-reposting
 * Handler runnable that publishes instant metrics, then runs doTest and schedules a timeout
 * runnable. The tester's success or error and the timeout compete, and ensureNotFinished lets only
 * the first of them produce a result. readResult and updateMetrics copy the tester's results into
 * QSTestMetrics, and finish then either runs doAfterTest after a wait or reports didFinish
 * directly. Every didFinish goes through temporisation, and device traffic is the system counter
 * minus the baseline kept in globalTraffic.
 */
package melnenix.TestModule.Engine

import android.os.Handler
import android.util.Log

import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.math.max
import kotlin.math.min

import melnenix.QOSI
import melnenix.SystemMetrics.QSSystemMetricsManager
import melnenix.TestModule.Engine.Testers.QSGenericTester
import melnenix.TestModule.Engine.Testers.QSTimeCalculation
import melnenix.TestModule.Interfaces.ICompletionHandler
import melnenix.TestModule.Interfaces.IQSEventListener
import melnenix.TestModule.Interfaces.QSITesterDelegate
import melnenix.TestModule.Model.Exceptions.QSGenericError
import melnenix.TestModule.Model.Exceptions.QSGenericException
import melnenix.TestModule.Model.Exceptions.QSTestError
import melnenix.TestModule.Model.Exceptions.QSTestException
import melnenix.TestModule.Model.QSAction
import melnenix.TestModule.Model.QSActionType
import melnenix.TestModule.Model.QSBitrate
import melnenix.TestModule.Model.QSBitrateUnit
import melnenix.TestModule.Model.QSLaggable
import melnenix.TestModule.Model.QSNetworkFamily
import melnenix.TestModule.Model.QSTestInstantMetrics
import melnenix.TestModule.Model.QSTestMetrics
import melnenix.TestModule.Model.QSTestStatus
import melnenix.Utils.MyUtils

class QSTestRunner : IQSEventListener{
    /**
     * Inside the anonymous Runnable and ICompletionHandler objects below, this means the anonymous
     * object, so they use that to pass the runner to the delegate.
     */
    internal val that = this
    internal var tester: QSGenericTester
    internal var delegate: QSITesterDelegate
    internal var testNanoStart: Long = 0
    internal var testNanoEnd: Long = 0
    /**
     * Only ensureNotFinished sets this, and no shown code clears it, so a runner produces at most
     * one result.
     */
    internal val isFinished = AtomicBoolean(false)
    /**
     * Lower bound in ms, counted from testNanoStart, before temporisation lets didFinish run.
     */
    internal var minimumDuration: Int = 500
    /**
     * Baseline of the system traffic counter, taken in execute. While it is 0,
     * globalDataTransfered reports 0.
     */
    internal var globalTraffic: Long = 0

    /**
     * The previous sample; instantMetrics computes the instant bitrate against it, and progress
     * reads its elapsed time.
     */
    var lastMetrics: QSTestInstantMetrics? = null
        private set
    internal var action: QSAction
        get() = this.tester.action
    /**
     * Returns the larger of the time-based percentage and the tester's own progress, capped at
     * 100. Example: 5000 ms elapsed with a 10 s timeout gives 50, and a tester progress of 70
     * makes the result 70.
     */
    internal var progress: Float = 0.0f
        @Synchronized get() {
        var timeProgress = 0.0f
        if (this.lastMetrics != null && this.tester.action.timeout > 0) {
            timeProgress = (this.lastMetrics!!.elapsedTime*1.0f / (this.tester.action.timeout * 1000.0f))
        }
        return min(100.0f, max((timeProgress * 100), tester.progress))
    }
    private var _globalDataTransfered: Long = 0
    /**
     * Bytes counted by the system in the action's direction since the baseline, clamped at 0. A
     * QSGenericException from the lookup also yields 0.
     */
    val globalDataTransfered: Long
        get() {
            if (this.globalTraffic == 0.toLong()) {
                return 0.toLong()
            }

            var  returnValue = 0.toLong()
            try{
                returnValue = QSSystemMetricsManager.getInstance().qsTrafficsData?.getTraffic(this.tester.action.type.getDirection())!! - globalTraffic
            }catch (e: QSGenericException){
                e.printStackTrace()
                return 0.toLong()
            }

            if (returnValue < 0) return 0
            return returnValue
        }
    private var timer: Timer? = null
    private var mTimerTask: TimerTask? = null
    private var timerRunnable: Runnable? = null
    internal var timeoutRunnable: Runnable? = null
    var metrics: QSTestMetrics? = null
        private set
    var currentFamily: QSNetworkFamily? = null
        private set
    private var qsSystemMetricsManager: QSSystemMetricsManager? = null
    private var handler: Handler? = null
    private var _synchronized: Boolean = false

    /**
     * Uses a new Handler bound to the calling thread's Looper and sets _synchronized to false.
     * Registering as the tester's event listener routes the tester's events to traceEvent.
     */
    internal constructor(tester: QSGenericTester, delegate: QSITesterDelegate) {
        this.tester = tester
        this.delegate = delegate
        this.action = tester.action
        try {
            this.qsSystemMetricsManager = QSSystemMetricsManager.getInstance()
        }catch (e: QSGenericException){
            e.printStackTrace()
        }
        this.handler = Handler()
        this.tester.setEventListener(this)
        this._synchronized = false
    }
    /**
     * When _synchronized is true, finish adds the action's wait to the time still left before the
     * timeout instead of using the wait alone.
     */
    internal constructor(tester: QSGenericTester, _synchronized: Boolean, delegate: QSITesterDelegate) {
        this.tester = tester
        this.delegate = delegate
        this.action = tester.action
        try {
            this.qsSystemMetricsManager = QSSystemMetricsManager.getInstance()
        }catch (e: QSGenericException){
            e.printStackTrace()
        }
        this.handler = Handler()
        this.tester.setEventListener(this)
        this._synchronized = _synchronized
    }
    /**
     * A null handlerWithLooper falls back to a Handler on the calling thread. Every timer, timeout
     * and delayed finish is posted to this handler.
     */
    internal constructor(tester: QSGenericTester, _synchronized: Boolean, delegate: QSITesterDelegate, handlerWithLooper: Handler?) {
        this.tester = tester
        this.delegate = delegate
        this.action = tester.action

        try {
            this.qsSystemMetricsManager = QSSystemMetricsManager.getInstance()
        }catch (e: QSGenericException){
            e.printStackTrace()
        }
        if (handlerWithLooper != null) {
            this.handler = handlerWithLooper
        } else {
            this.handler = Handler()
        }
        this.tester.setEventListener(this)
        this._synchronized = _synchronized
    }

    /**
     * Synchronized, so the check and the set cannot interleave between the competing callbacks.
     * The first caller runs the block, and later callers only log.
     */
    @Synchronized
    internal fun ensureNotFinished(ifNotFinished: () -> Unit) {
        if(!isFinished.get()){
            isFinished.set(true)
            ifNotFinished()
        }else {
            Log.d(TAG, "========ALREADY FINISHED========")
        }
    }

    fun execute() {
        try {
            // A QSGenericError in place of a network type maps to unknownFamily. Any other value
            // is cast directly.
            this.currentFamily = if (qsSystemMetricsManager!!.qsNetworkData?.type is QSGenericError) QSNetworkFamily.unknownFamily else qsSystemMetricsManager!!.qsNetworkData?.type as QSNetworkFamily?
        }catch (e: QSGenericException){
            e.printStackTrace()
        }
        // Origin for temporisation's minimum-duration check.
        this.testNanoStart = System.nanoTime()
        this.metrics = QSTestMetrics(MyUtils.getCurrentDate())
        try {
            // Baseline that globalDataTransfered subtracts from later counter readings.
            this.globalTraffic = QSSystemMetricsManager.getInstance().qsTrafficsData?.getTraffic(this.tester.action.type.getDirection())!!
        }catch (e: QSGenericException){
            e.printStackTrace()
        }

        this.timerRunnable = object : Runnable {
            override fun run() {
                // Reposting first keeps the sampling loop running every DEFAULT_TIMER_VALUE ms
                // until stopTimers or abortTest removes it.
                handler?.postDelayed(this,
                    DEFAULT_TIMER_VALUE.toLong()
                )
                val instantMetrics = that.instantMetrics()
                if (instantMetrics != null) {
                    delegate.didUpdate(instantMetrics, that)
                    // lastMetrics is stored after the delegate sees the sample, so the next tick
                    // measures its instant bitrate against this one.
                    lastMetrics = instantMetrics
                }
            }
        }
        delegate.willInitialize(that)
        tester.initialize(object : ICompletionHandler<Any> {
            override fun onSuccess(data: Any?) {
                // From here on, instantMetrics measures elapsed time from this date instead of
                // startDate.
                metrics!!.initializedDate = Date()
                delegate.willStart(that)

                handler?.post (timerRunnable!!)
                try {
                    tester.doTest(object : ICompletionHandler<Any> {
                        override fun onSuccess(data: Any?) {
                            // Success and error both go through ensureNotFinished, so a late
                            // tester callback after the timeout is ignored.
                            ensureNotFinished {
                                val testStruct = readResult(data, QSTestStatus.ok, null)
                                metrics!!.testComment = testStruct.comment
                                finish(testStruct.status)
                            }
                        }

                        override fun onError(e: QSTestError?, message: String?, data: Any?) {
                            ensureNotFinished {
                                val testStruct = readResult(data, QSTestStatus.failed, message)
                                metrics!!.testComment = testStruct.comment

                                finish(testStruct.status)
                            }
                        }
                    })
                } catch (e: QSTestException) {
                    // If doTest throws a QSTestException, it is only printed; the timeout
                    // scheduled below still ends the test.
                    e.printStackTrace()
                }
                // The tester's handleTimeout gives the result it has so far (an endless test
                // ends ok on its timeout).
                that.timeoutRunnable = object : Runnable {
                    override fun run() {
                        ensureNotFinished {
                            val testStruct = readResult(tester.handleTimeout(), QSTestStatus.timeout, null)
                            metrics!!.testComment = testStruct.comment
                            // This path skips finish, so there is no didFinishedMeasuring, no wait
                            // and no doAfterTest; the tester is aborted before the delegate hears
                            // of the timeout.
                            tester.abort()
                            delegate.didTimeout(that)
                            temporisation {
                                delegate.didFinish(testStruct.status, metrics!!, null, that)
                            }
                        }
                    }
                }
                // The timeout is in seconds, so 10 becomes 10000 ms, counted from the end of
                // initialization.
                handler?.postDelayed(that.timeoutRunnable!!, tester.action.timeout*1000.toLong())
            }

            override fun onError(e: QSTestError?, message: String?, data: Any?) {
                ensureNotFinished {
                    val testStruct = readResult(data, QSTestStatus.failed, message)
                    metrics!!.testComment = testStruct.comment
                    var testStatus = testStruct.status
                    // An initialization failure with no device traffic since the baseline is
                    // reported as offline.
                    if (testStatus == QSTestStatus.failed && that.globalDataTransfered <= 0) {
                        testStatus = QSTestStatus.offline
                    }
                    Log.d(TAG, "$e  $message")
                    tester.abort()
                    delegate.didFailInitializing(e, that)
                    // finish still runs after a failed initialization, so the wait and doAfterTest
                    // logic applies here as well.
                    finish(testStatus)
                }
            }
        })
    }

    /**
     * Reads a tester's result map into the metrics and returns its status and comment. The map's
     * "status" wins over the given one. With defaultTime, "time" is a currentTimeMillis stamp turned into ms
     * since the test started; other calculation types pass "time" through unchanged. With no
     * map, the elapsed time runs to now.
     */
    internal fun readResult(result: Any?, defaultStatus: QSTestStatus, message: String?): QSGenericTester.QSTesterDoTestCompletionHandlerStruct {
        var testStatus = defaultStatus
        // Without a usable "time" value, the elapsed time runs from startDate to now.
        var elapsed: Long = System.currentTimeMillis() - metrics!!.startDate.time
        if (result is HashMap<*, *>) {
            if (result["status"] is QSTestStatus) {
                testStatus = result["status"] as QSTestStatus
            }
            if (result.containsKey("nanoLaunchTime")) {
                metrics!!.nanoLaunchTime = result["nanoLaunchTime"] as Long
            }
            if (result.containsKey("launchDate")) {
                metrics!!.launchDate = result["launchDate"] as Date
            }
            if (result.containsKey("nanoEndTime")) {
                metrics!!.nanoEndTime = result["nanoEndTime"] as Long
            }
            if (result["time"] is Long) {
                elapsed = result["time"] as Long
                // A map without calculationType counts as defaultTime. Example: startDate at 1000
                // and a "time" of 4500 give 3500 ms.
                if ((result["calculationType"] ?: QSTimeCalculation.defaultTime) == QSTimeCalculation.defaultTime) {
                    elapsed -= metrics!!.startDate.time
                }
            }
        }
        // A nanoEndTime supplied in the map is kept; otherwise the current time is used.
        if (metrics!!.nanoEndTime == 0L) {
            metrics!!.nanoEndTime = System.nanoTime()
        }
        updateMetrics(elapsed)
        // The tester's own comment takes precedence over the error message.
        return QSGenericTester.QSTesterDoTestCompletionHandlerStruct(testStatus, tester.getComment() ?: message)
    }

    internal fun updateMetrics(elapsedTime: Long) {
        var tp: Long
        if (tester is QSLaggable) {
            this.metrics!!.lagCount = (tester as QSLaggable).getLagCount()
            tp = (tester as QSLaggable).getLagDuration()
            // The lag duration is divided by 1,000,000 using integer division, so 2,500,000
            // becomes 2.
            metrics!!.lagDuration = tp /  1000000
        }
        tp = tester.getDataTransfered()
        // A zero or negative count leaves any earlier dataTransfered in place.
        if (tp > 0) {
            metrics!!.dataTransfered = tp
        }
        metrics!!.deviceDataTransfered = that.globalDataTransfered
        metrics!!.elapsedTime = elapsedTime
    }

    internal fun finish(status: QSTestStatus) {
        this.testNanoEnd = System.nanoTime()

        val metrics: QSTestMetrics? = this.metrics
        // The delegate hears that measuring ended before any wait or doAfterTest begins.
        delegate.didFinishedMeasuring(status, metrics, null, that)

        // Time left until the action's timeout, in ms
        var wait = (tester.action.timeout*1000) - (System.currentTimeMillis() - metrics!!.startDate.time)
        var tempo = wait >= 0
        // Example: a 10 s timeout with 4 s elapsed leaves 6000 ms. With _synchronized and a 2 s
        // waitDuration this becomes 8000 ms; otherwise it is 2000 ms.
        if (_synchronized) {
            wait += tester.action.waitDuration*1000
        } else {
            wait = tester.action.waitDuration*1000
        }
        // A call action with exactly zero wait still runs doAfterTest, but without willWait.
        if (tester.action.type == QSActionType.call && wait == 0.toLong()) {
            launchDoAfterTest(status, wait)
        } else if (wait > 0) {
            delegate.willWait(wait, that)
            launchDoAfterTest(status, wait)
        } else {
            // With no time to wait, doAfterTest is skipped and the runner's own metrics are
            // reported.
            tester.abort()
            temporisation {
                delegate.didFinish(status, metrics, null, that)
            }
        }
    }

    /**
     * The time doAfterTest itself took is subtracted from the delay. Example: a 5000 ms wait with
     * 1200 ms spent gives a post after 3800 ms.
     */
    private fun launchDoAfterTest(status: QSTestStatus, toWait: Long) {
        val beforeDoAfter = java.lang.System.currentTimeMillis()
        tester.doAfterTest(status, this.metrics, object : ICompletionHandler<Any> {
            override fun onSuccess(data: Any?) {

                val afterDoAfter = java.lang.System.currentTimeMillis()

                handler?.postDelayed(object : Runnable {
                    override fun run() {
                        tester.abort()

                        // A null result, which is also what onError produces, reports the given
                        // status with the runner's metrics.
                        if (data == null) {
                            temporisation {
                                delegate.didFinish(status, metrics, null, that)
                            }
                        } else if (data is HashMap<*, *>) {

                            // A map result must carry "status" and "metrics", and these replace
                            // the runner's own values in didFinish.
                            val testStatus = data["status"] as QSTestStatus
                            val testMetrics = data["metrics"] as QSTestMetrics
                            if (tester.getAction().type === QSActionType.call) {
                                if (data.containsKey("callLaunchDuration")) {
                                    // Only call actions copy callLaunchDuration into the reported
                                    // metrics.
                                    testMetrics.launchDuration = data["callLaunchDuration"] as Long
                                }
                            }

                            temporisation { delegate.didFinish(testStatus, testMetrics, null, that) }
                        }
                    }
                }, toWait - (afterDoAfter - beforeDoAfter))

                // A sample is pushed right away, before the delayed finish runs.
                val instantMetrics = that.instantMetrics()
                if (instantMetrics != null) {
                    delegate.didUpdate(instantMetrics, that)
                    lastMetrics = instantMetrics
                }
            }

            override fun onError(e: QSTestError?, message: String?, data: Any?) {
                // A doAfterTest error is handled like a success that returns no data.
                onSuccess(null)
            }
        })
    }

    /**
     * Removes any pending posts of the sampling and timeout runnables from the handler.
     */
    internal fun stopTimers() {
        if (timerRunnable != null) {
            if (handler != null) {
                handler?.removeCallbacks(timerRunnable!!)
            }
        }
        if (timeoutRunnable != null) {
            if (handler != null) {
                handler?.removeCallbacks(timeoutRunnable!!)
            }
        }
    }

    internal fun instantMetrics(): QSTestInstantMetrics? {

        var isOnGlobalDataTraffic: Boolean

        // Returns null until execute has created metrics, which also disables traceEvent.
        if (metrics == null) return null

        val initDate: Date = metrics?.initializedDate ?: metrics?.startDate!!

        val elapsedTime = java.lang.System.currentTimeMillis() - initDate.getTime()
        var bitrateData: Long
        // The tester's own byte count is preferred; when it is zero, device traffic is used and
        // flagged.
        if (tester.dataTransfered > 0) {
            bitrateData = tester.dataTransfered
            isOnGlobalDataTraffic = false
        } else {
            bitrateData = this.globalDataTransfered
            isOnGlobalDataTraffic = true
        }

        // Gives the average rate over the whole run. Example: 2,000,000 bytes over 4000 ms give
        // 500,000 per second.
        val bitrate = QSBitrate(
            (bitrateData * 1.0f / (elapsedTime / 1000.0f)).toDouble(), QSBitrateUnit.ops)
        var intantBitrate = QSBitrate(0.0)
        if (lastMetrics != null) {

            // Computes the rate since the previous sample. Example: 1,000,000 against 900,000
            // bytes over 100 ms give 1,000,000 per second. With no earlier sample, or no time
            // passed, it stays 0.
            val lastElapsedTime = elapsedTime - lastMetrics!!.elapsedTime
            val lastBitrateData = bitrateData - lastMetrics!!.dataTransfered

            if (lastElapsedTime > 0) {
                intantBitrate = QSBitrate(
                    (lastBitrateData * 1.0f / (lastElapsedTime / 1000.0f)).toDouble(),
                    QSBitrateUnit.ops
                )
            }
        }
        return QSTestInstantMetrics(
            intantBitrate,
            bitrate,
            elapsedTime,
            bitrateData,
            isOnGlobalDataTraffic
        )
    }

    override fun traceEvent(eventName: String?) {
        // The sample is computed only to check that metrics exist; it is not passed on to the
        // delegate.
        val instant: QSTestInstantMetrics? = this.instantMetrics()
        if (instant != null) {
            delegate.didTraceEvent(eventName)
        }
    }

    /**
     * Aborts the tester and cancels both runnables; it does not set isFinished.
     */
    fun abortTest() {
        tester.abort()
        if (timerRunnable != null && handler != null) {
            handler?.removeCallbacks(timerRunnable!!)
        }
        if (timeoutRunnable != null && handler != null) {
            handler?.removeCallbacks(timeoutRunnable!!)
        }
    }

    /**
     * Example: with minimumDuration 500 and 320 ms passed since execute, then is posted after 180
     * ms; after 600 ms it runs at once on the calling thread.
     */
    internal fun temporisation(then: () -> Unit) {
        val endTimeOfTest = System.nanoTime()
        val minimumPassed = ((endTimeOfTest - testNanoStart) / 1000000 >= minimumDuration)
        if (minimumPassed) {
            then()
        } else {
            val delay = minimumDuration - (endTimeOfTest - testNanoStart) / 1000000 // Go To ms
            val runnable = Runnable { then() }
            handler?.postDelayed(runnable, delay)
        }
    }

    companion object {
        internal var TAG: String = "QSTestRunner"
        /**
         * Sampling period in ms, read once when the companion object is initialized, and 100 when
         * the configuration or its rate is absent.
         */
        var DEFAULT_TIMER_VALUE: Int = QOSI.configuration?.testUpdateRate ?: 100

    }
}
