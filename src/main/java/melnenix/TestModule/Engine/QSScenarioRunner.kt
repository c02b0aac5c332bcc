/*
 * Drives a scenario as a chain of steps, most of them posted to a main-looper Handler. start posts
 * startCycle, and each cycle waits for the delegate's observations, opens a tracer cycle and calls
 * nextAction, which builds one QSAction and one QSTestRunner per action. The runner calls back
 * through QSITesterDelegate, and didFinish closes the action's trace and posts the next action.
 * After the last action, finishCycle and cycleDidFinish either count down to the next loop or end
 * the run. The stopped flag, checked at each step, lets stop() cut the chain, and stop also clears
 * the pending posts.
 */
package melnenix.TestModule.Engine

import android.os.Handler
import android.os.Looper
import android.util.Log

import melnenix.Collector.QSDataCollector
import melnenix.Database.room.Entities.QSScenario
import melnenix.Database.room.Entities.QSServer
import melnenix.QOSI
import melnenix.TestModule.Engine.Testers.QSGenericTester
import melnenix.TestModule.Interfaces.ICompletionHandler
import melnenix.TestModule.Interfaces.QSIActivityContextDelegate
import melnenix.TestModule.Interfaces.QSITesterDelegate
import melnenix.TestModule.Interfaces.QSScenarioRunnerDelegate
import melnenix.TestModule.Interfaces.QSUIITesterDelegate
import melnenix.TestModule.Model.Exceptions.QSGenericException
import melnenix.TestModule.Model.Exceptions.QSTestError
import melnenix.TestModule.Model.Exceptions.QSTestException
import melnenix.TestModule.Model.QSAction
import melnenix.TestModule.Model.QSTestInstantMetrics
import melnenix.TestModule.Model.QSTestMetrics
import melnenix.TestModule.Model.QSTestStatus
import melnenix.TestModule.Model.QSUserObservations

/**
 * Runs a scenario on the main looper: for each of the configuration's loops it asks the delegate
 * for the observations, opens a cycle with QSTracer, runs each action (its default configuration)
 * with QSTestRunner, traces it, tells the delegate every step, closes the cycle and, when the
 * configuration says so, sends it. scriptDidFinish ends the run; stop() aborts it.
 */
class QSScenarioRunner(
    val scenario: QSScenario,
    var observations: QSUserObservations?,
    private val delegate: QSScenarioRunnerDelegate
) : QSITesterDelegate {

    private val handler = Handler(Looper.getMainLooper())
    private var tracer: QSTracer? = null
    private var testRunner: QSTestRunner? = null
    private var currentAction: QSAction? = null
    private var actionIndex = 0
    private var loopIndex = 0
    /**
     * Tag for periodic traces, reset to 0 per action, so they are numbered 0, 1, 2 and so on;
     * named events get no tag.
     */
    private var traceTag = 0
    /**
     * Reset to 0 at each action start, so the first didUpdate of an action traces unless traceRate
     * exceeds the epoch time.
     */
    private var lastTraceTime = 0L
    @Volatile private var stopped = false

    /**
     * Read on each use, so a null or empty action list ends each cycle at once.
     */
    private val actions get() = scenario.actions ?: ArrayList()
    /**
     * At least 1: a loopCount of 0, a negative one or none still runs one loop, and 3 runs three.
     */
    private val loopCount get() = maxOf(1, scenario.configuration?.loopCount ?: 1)

    fun start() {
        start(null)
    }

    /**
     * Autolaunch passes the launch intent's extras; the screen has already read what the run
     * needs from them.
     */
    fun start(options: HashMap<String, Any>?) {
        stopped = false
        loopIndex = 0
        QOSI.setIsScenarioRunning(true)
        val configuration = scenario.configuration
        // A new tracer per start, built with the configuration's geocoding switches, both off
        // without a configuration.
        tracer = QSTracer(configuration?.reverseGeocoding ?: false, configuration?.ipGeocoding ?: false)
        // Posted rather than called, so start returns before the delegate's beforeTest runs.
        handler.post { startCycle() }
    }

    fun stop() {
        if (stopped) return
        stopped = true
        // Drops pending posts such as the next action or a countdown tick, so no further step
        // starts; a step already running checks stopped.
        handler.removeCallbacksAndMessages(null)
        testRunner?.abortTest()
        tracer?.abort(true, scenario)
        tracer?.stop()
        QOSI.setIsScenarioRunning(false)
    }

    private fun startCycle() {
        delegate.beforeTest(this, object : ICompletionHandler<QSUserObservations> {
            override fun onSuccess(data: QSUserObservations?) {
                // A null or failed reply keeps the observations from the previous cycle or from
                // the constructor.
                if (data != null) observations = data
                // Posted because the delegate may reply from any thread; the cycle then starts on
                // the main looper, after a stop check.
                handler.post {
                    if (stopped) return@post
                    tracer?.startNewCycle(scenario, observations, server())
                    delegate.cycleWillStart(this@QSScenarioRunner)
                    actionIndex = 0
                    nextAction()
                }
            }

            override fun onError(error: QSTestError?, message: String?, data: Any?) {
                // A failed observation step still runs the cycle, with the current observations.
                onSuccess(null)
            }
        })
    }

    /**
     * The first server of the stored list (the only policy is none), else the default one (id 0).
     */
    private fun server(): QSServer = QOSI.configuration?.servers?.firstOrNull() ?: QSServer()

    private fun nextAction() {
        if (stopped) return
        if (actionIndex >= actions.size) {
            finishCycle()
            return
        }
        val factory = actions[actionIndex]
        // Uses the stored default configuration, else asks the factory for one; a null
        // configuration gives objectId 0, timeout 0, wait 0 and no endless mode.
        val configuration = factory.defaultConfiguration ?: factory.obtainDefaultConfiguration()
        // A null type throws here, before the try below, so it does not end in testDidFailToStart.
        val action = QSAction(factory.type!!, factory.resource, configuration?.objectId ?: 0,
            configuration?.timeout ?: 0, configuration?.waitDuration ?: 0,
            configuration?.isEndlessMode ?: false, configuration?.extra)
        currentAction = action
        delegate.testWillInitialize(action, this)
        val tester = QSGenericTester.testerFor(action, delegate.activityContext)
        try {
            // A missing tester takes the same path as a setup failure.
            if (tester == null) throw QSTestException(QSTestError.notFound, "no tester for " + action.type)
            if (tester is QSUIITesterDelegate) tester.setEmbeddedLayout(delegate.embeddingLayoutFor(action, this))
            if (tester is QSIActivityContextDelegate) tester.setActivityContext(delegate.activityContext)
        } catch (e: Exception) {
            // Only these three kinds count as a failed start; any other exception propagates.
            if (e !is QSTestException && e !is QSGenericException && e !is ClassCastException) throw e
            Log.e(TAG, "action " + action.type + " cannot start: " + e.message)
            delegate.testDidFailToStart(action, this)
            // The next action is posted, not called, so a run of failing actions does not nest
            // calls.
            actionIndex++
            handler.post { nextAction() }
            return
        }
        tracer?.startTracingTest()
        traceTag = 0
        lastTraceTime = 0
        // A new runner per action; the field holds only the latest, for stop() and didTraceEvent.
        testRunner = QSTestRunner(tester, scenario.configuration?.clockMode ?: false, this, handler)
        testRunner!!.execute()
    }

    private fun finishCycle() {
        // The completion posts the next step, so cycleDidFinish runs on the main looper whatever
        // thread the tracer calls back on.
        tracer?.finishCycle {
            handler.post { cycleDidFinish() }
            true
        }
    }

    private fun cycleDidFinish() {
        if (stopped) return
        if (scenario.configuration?.sendCycleOnFinish == true) {
            // sendCyclesToServer blocks until the uploads are done, so it runs off the main looper.
            Thread { QSDataCollector.sendCyclesToServer() }.start()
        }
        loopIndex++
        if (loopIndex < loopCount) {
            // loopDelay is in seconds: 5 sets the end 5000 ms ahead, and countDown ticks about
            // five times before startCycle.
            countDown(System.currentTimeMillis() + (scenario.configuration?.loopDelay ?: 0) * 1000L)
        } else {
            stopped = true // a finished run leaves stop() nothing to abort
            tracer?.stop()
            QOSI.setIsScenarioRunning(false)
            delegate.scriptDidFinish(this)
        }
    }

    /**
     * Tells the delegate the time left every second until the next loop starts.
     */
    private fun countDown(end: Long) {
        // Recomputed from the clock on each tick, so a late tick does not stretch the wait.
        val remaining = end - System.currentTimeMillis()
        if (remaining <= 0) {
            startCycle()
            return
        }
        delegate.runner(this, remaining)
        // Waits 1 s or just the remainder: with 2500 ms left, ticks come after 1000, 1000 and 500
        // ms.
        handler.postDelayed({ countDown(end) }, minOf(1000L, remaining))
    }

    private fun globalProgress(progress: Float): Float {
        // Each finished action counts 100, plus the current action's progress, over the total
        // steps: with 2 loops of 3 actions, loopIndex 1, actionIndex 2 and progress 50 give
        // ((1*3+2)*100+50)/6 = 91.7.
        val steps = actions.size * loopCount
        // With no actions the run reports as complete instead of dividing by zero.
        if (steps == 0) return 100f
        return ((loopIndex * actions.size + actionIndex) * 100f + progress) / steps
    }

    private fun trace(runner: QSTestRunner, event: String?) {
        // Only periodic traces (event null) take and advance traceTag; a named event passes a null
        // tag.
        tracer?.trace(runner.lastMetrics?.dataTransfered ?: 0, event, if (event == null) traceTag++ else null)
    }

    override fun willInitialize(runner: QSTestRunner) {}

    override fun willStart(runner: QSTestRunner) {
        delegate.testDidStart(currentAction, this)
    }

    override fun didUpdate(metrics: QSTestInstantMetrics, runner: QSTestRunner) {
        if (stopped) return
        delegate.testDidUpdate(metrics, currentAction, this)
        delegate.testDidUpdate(runner.progress, globalProgress(runner.progress), this)
        val now = System.currentTimeMillis()
        // Limits periodic traces to one per traceRate ms; without a configuration the rate is 0
        // and every update traces.
        if (now - lastTraceTime >= (QOSI.configuration?.traceRate ?: 0)) {
            lastTraceTime = now
            trace(runner, null)
        }
    }

    override fun didTimeout(runner: QSTestRunner) {
        runner.stopTimers()
    }

    override fun didFailInitializing(error: QSTestError?, runner: QSTestRunner) {
        delegate.testDidFailToStart(currentAction, this)
    }

    override fun didFinishedMeasuring(status: QSTestStatus?, metrics: QSTestMetrics?, error: QSTestError?, runner: QSTestRunner) {
        runner.stopTimers()
        delegate.testDidFinishMeasuring(currentAction, this)
    }

    override fun willWait(duration: Long, runner: QSTestRunner) {
        delegate.runner(this, duration)
    }

    override fun didFinish(status: QSTestStatus, metrics: QSTestMetrics, error: QSTestError?, runner: QSTestRunner) {
        runner.stopTimers()
        // Timers stop even after stop(), before the stopped check.
        if (stopped) return
        // Captured so the completion below reports this action even if currentAction changes
        // meanwhile.
        val action = currentAction!!
        // A last periodic trace before closing, so the final transferred byte count is recorded.
        trace(runner, null)
        tracer?.finishTracingTest(status, action, metrics, error, object : ICompletionHandler<Unit?> {
            override fun onSuccess(data: Unit?) {
                delegate.testDidFinish(status, action, metrics, this@QSScenarioRunner)
                delegate.testDidUpdate(100f, globalProgress(100f), this@QSScenarioRunner)
                // Advances only once the tracer has finished; an error from it runs the same path
                // and does not block the run.
                actionIndex++
                handler.post { nextAction() }
            }

            override fun onError(error: QSTestError?, message: String?, data: Any?) {
                onSuccess(null)
            }
        })
    }

    override fun didTraceEvent(eventName: String?) {
        // Events arriving before the first action has a runner are dropped.
        val runner = testRunner ?: return
        trace(runner, eventName)
    }

    companion object {
        private const val TAG = "QSScenarioRunner"
    }
}
