/*
 * Base for engine tests that run QSScenarioRunner under Robolectric. Host, a FragmentActivity,
 * acts as the runner's delegate, activity context and embedding layout. It answers beforeTest at
 * once and records each step by action type, along with statuses and metrics, and it sets finished
 * on scriptDidFinish. scenario() and action() build scenarios in memory with one configuration per
 * action, and downloaded() reads a team's scenario back from local storage. start() creates the
 * host if none exists and starts the runner; run() then steps the main looper with runUntil until
 * the script ends. telephonyCall() builds a platform Call whose adapter records requests and hands
 * that call to QSCurrentCallHolder.
 */
package melnenix.TestModule.Engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.telecom.Call;
import android.telecom.InCallAdapter;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import melnenix.Call.call.callholder.QSCurrentCallHolder;
import melnenix.Database.room.Entities.QSActionConfiguration;
import melnenix.Database.room.Entities.QSActionFactory;
import melnenix.Database.room.Entities.QSScenario;
import melnenix.Database.room.Entities.QSScenarioConfiguration;
import melnenix.SdkTest;
import melnenix.TestModule.Interfaces.ICompletionHandler;
import melnenix.TestModule.Interfaces.QSScenarioRunnerDelegate;
import melnenix.TestModule.Model.ActionExtraConfiguration.QSExtraConfiguration;
import melnenix.TestModule.Model.QSAction;
import melnenix.TestModule.Model.QSActionType;
import melnenix.TestModule.Model.QSTestInstantMetrics;
import melnenix.TestModule.Model.QSTestMetrics;
import melnenix.TestModule.Model.QSTestStatus;
import melnenix.TestModule.Model.QSUserObservations;
import melnenix.Webservices.Managers.QSScenarioManager;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Runs scenarios through QSScenarioRunner as the app's test screen does: a small activity stands
 * in for that screen, as the runner's delegate, and records what it is told.
 */
public abstract class EngineTest extends SdkTest {

    /** The test screen: it gives the runner its activity and layout and keeps each step. */
    public static class Host extends FragmentActivity implements QSScenarioRunnerDelegate {
        /**
         * Entries are "cycle", or a step name followed by the action type, such as "finish" plus a
         * type.
         */
        public final List<String> steps = new ArrayList<>();
        public final List<QSTestStatus> statuses = new ArrayList<>();
        public final List<QSTestMetrics> metrics = new ArrayList<>();
        /**
         * volatile because runner callbacks set it and runUntil's condition reads it.
         */
        public volatile boolean finished;
        public volatile float globalProgress;
        public LinearLayout layout;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            layout = new LinearLayout(this);
            layout.setId(0x7f0a0001);
            setContentView(layout);
        }

        /**
         * Shares the host's monitor with testDidFinish, so a finish adds its step, status and
         * metrics together.
         */
        private synchronized void step(String name, QSAction action) {
            steps.add(name + " " + action.getType());
        }

        @Override public void beforeTest(QSScenarioRunner runner, ICompletionHandler<QSUserObservations> handler) {
            // Answers synchronously with fixed observations, so the runner goes on without waiting
            // for user input.
            handler.onSuccess(new QSUserObservations("ref", "comment"));
        }
        @Override public void cycleWillStart(QSScenarioRunner runner) { steps.add("cycle"); }
        @Override public void testWillInitialize(QSAction action, QSScenarioRunner runner) { step("init", action); }
        @Override public void testDidStart(QSAction action, QSScenarioRunner runner) { step("start", action); }
        @Override public void testDidFailToStart(QSAction action, QSScenarioRunner runner) { step("failToStart", action); }
        /**
         * Only the global progress is kept, for tests that check how far the scenario got.
         */
        @Override public void testDidUpdate(float progress, float global, QSScenarioRunner runner) { globalProgress = global; }
        @Override public void testDidUpdate(QSTestInstantMetrics data, QSAction action, QSScenarioRunner runner) { }
        @Override public void testDidFinishMeasuring(QSAction action, QSScenarioRunner runner) { }
        @Override public synchronized void testDidFinish(QSTestStatus status, QSAction action, QSTestMetrics m, QSScenarioRunner runner) {
            step("finish", action);
            statuses.add(status);
            metrics.add(m);
        }
        @Override public void runner(QSScenarioRunner runner, long remainingDuration) { }
        @Override public void scriptDidFinish(QSScenarioRunner runner) { finished = true; }
        /**
         * Every action is embedded in the same layout created in onCreate.
         */
        @Override public ViewGroup embeddingLayoutFor(QSAction action, QSScenarioRunner runner) { return layout; }
        @Override public Context getActivityContext() { return this; }
    }

    protected Host host;

    protected Host host() {
        // setup() drives the activity through create, start and resume, so the layout exists
        // before any runner uses it.
        host = Robolectric.buildActivity(Host.class).setup().get();
        return host;
    }

    /** The team's scenario as the app reads it from local storage after a download. */
    protected QSScenario downloaded(String team, String secret, long id) throws Exception {
        downloaded(team, secret);
        // The id is the scenario's object id in the downloaded team data.
        return QSScenarioManager.newInstance().getScenarioFromLocalStorage(id);
    }

    /** A one-loop scenario of the given actions. */
    protected static QSScenario scenario(QSActionFactory... actions) {
        QSScenario scenario = new QSScenario();
        // A fixed object id and a loop count of 1, so each action runs exactly once.
        scenario.setObjectId(900);
        scenario.setName("engine");
        QSScenarioConfiguration configuration = new QSScenarioConfiguration();
        configuration.setLoopCount(1);
        scenario.setConfiguration(configuration);
        ArrayList<QSActionFactory> list = new ArrayList<>();
        for (QSActionFactory action : actions) list.add(action);
        scenario.setActions(list);
        return scenario;
    }

    protected static QSActionFactory action(QSActionType type, String resource, long timeout, QSExtraConfiguration extra) {
        QSActionFactory factory = new QSActionFactory();
        factory.setType(type);
        factory.setResource(resource);
        // The same configuration is the only member of the set and also the default, so the runner
        // gets the given timeout whichever it reads.
        QSActionConfiguration configuration = new QSActionConfiguration(7, false, true, null, timeout, 0, extra);
        HashSet<QSActionConfiguration> configurations = new HashSet<>();
        configurations.add(configuration);
        factory.setConfigurations(configurations);
        factory.setDefaultConfiguration(configuration);
        return factory;
    }

    /** Starts the scenario as the test screen does. */
    protected QSScenarioRunner start(QSScenario scenario) {
        // The host is created only if none exists, so a test can call host() first to inspect or
        // prepare it.
        if (host == null) host();
        // The runner is built with null as its second argument and the host as its delegate.
        QSScenarioRunner runner = new QSScenarioRunner(scenario, null, host);
        runner.start();
        return runner;
    }

    /** Runs the scenario and waits for its end. */
    protected void run(QSScenario scenario) throws Exception {
        start(scenario);
        // Returns only once scriptDidFinish has set finished, or fails after 30 s.
        runUntil("scriptDidFinish", () -> host.finished);
    }

    /**
     * The telephony side of a call: the call the system hands the app (as QSInCallService does),
     * recording in the list each request the app makes of it (e.g. disconnectCall).
     */
    protected Call telephonyCall(List<String> requests) throws Exception {
        // The hidden adapter interface is loaded by name; the proxy handles every method by
        // recording its name and returning null.
        Class<?> adapterType = Class.forName("com.android.internal.telecom.IInCallAdapter");
        Object adapter = Proxy.newProxyInstance(adapterType.getClassLoader(), new Class<?>[]{adapterType},
                (proxy, method, args) -> { requests.add(method.getName()); return null; });
        // Builds Call through its non-public constructor by reflection: no Phone, id "call-1", an
        // InCallAdapter wrapping the proxy, the app's package name and the int 35.
        Call call = ReflectionHelpers.callConstructor(Call.class,
                ClassParameter.from(android.telecom.Phone.class, null), ClassParameter.from(String.class, "call-1"),
                ClassParameter.from(InCallAdapter.class, ReflectionHelpers.callConstructor(InCallAdapter.class, ClassParameter.from(adapterType, adapter))),
                ClassParameter.from(String.class, app.getPackageName()), ClassParameter.from(int.class, 35));
        // Registered the way the in-call service hands a call to the app, so the code under test
        // finds it as the current call.
        QSCurrentCallHolder.INSTANCE.onCallAdded(call);
        return call;
    }

    /** Runs the main looper, its clock moving with real time, until the condition holds (30 s at most). */
    protected static void runUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.call()) {
            assertTrue(what, System.currentTimeMillis() < end);
            // idleFor advances the looper clock by 25 ms, and the sleep lets the same real time
            // pass for other threads, keeping the two clocks roughly together.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
    }
}
