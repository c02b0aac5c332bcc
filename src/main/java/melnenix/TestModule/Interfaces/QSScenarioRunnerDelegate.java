package melnenix.TestModule.Interfaces;

import android.content.Context;
import android.view.ViewGroup;

import melnenix.TestModule.Engine.QSScenarioRunner;
import melnenix.TestModule.Model.QSAction;
import melnenix.TestModule.Model.QSTestInstantMetrics;
import melnenix.TestModule.Model.QSTestMetrics;
import melnenix.TestModule.Model.QSTestStatus;
import melnenix.TestModule.Model.QSUserObservations;

/**
 * The screen that follows a scenario run: QSScenarioRunner tells it each step, asks it for the
 * user's observations before a cycle and for the layout a tester draws into.
 */
public interface QSScenarioRunnerDelegate {

    void beforeTest(QSScenarioRunner runner, ICompletionHandler<QSUserObservations> handler);

    void cycleWillStart(QSScenarioRunner runner);

    void testWillInitialize(QSAction action, QSScenarioRunner runner);

    void testDidStart(QSAction action, QSScenarioRunner runner);

    void testDidFailToStart(QSAction action, QSScenarioRunner runner);

    /** Progress of the action and of the whole run, each from 0 to 100. */
    void testDidUpdate(float progress, float globalProgress, QSScenarioRunner runner);

    void testDidUpdate(QSTestInstantMetrics metrics, QSAction action, QSScenarioRunner runner);

    void testDidFinishMeasuring(QSAction action, QSScenarioRunner runner);

    void testDidFinish(QSTestStatus status, QSAction action, QSTestMetrics metrics, QSScenarioRunner runner);

    /** The time left, in ms, before the run goes on. */
    void runner(QSScenarioRunner runner, long remainingDuration);

    void scriptDidFinish(QSScenarioRunner runner);

    ViewGroup embeddingLayoutFor(QSAction action, QSScenarioRunner runner);

    /** The screen's activity, which testers that need one (SMS) are given. */
    Context getActivityContext();
}
