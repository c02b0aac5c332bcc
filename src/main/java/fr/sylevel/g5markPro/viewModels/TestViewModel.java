/*
 * Tracks a test run of one scenario. It counts every finished action and keeps a result item for
 * each finished action whose traffic direction is not stationary, alongside the user's
 * observations and an autolaunch wait flag.
 */
package fr.sylevel.g5markPro.viewModels;

import fr.sylevel.g5markPro.model.TestResultItem;

import java.util.ArrayList;

import melnenix.Database.room.Entities.QSScenario;
import melnenix.TestModule.Model.QSAction;
import melnenix.TestModule.Model.QSTestMetrics;
import melnenix.TestModule.Model.QSTestStatus;
import melnenix.TestModule.Model.QSTrafficDirection;
import melnenix.TestModule.Model.QSUserObservations;

public class TestViewModel {
    private int currentStep = 0;

    private boolean isWaitingForAutolaunch = false;
    QSScenario scenario;
    QSUserObservations observations;

    private ArrayList<TestResultItem> testResults = new ArrayList<>(0);
    private int actionCount;

    public TestViewModel(QSScenario scenario, QSUserObservations observations) {
        this.scenario= scenario;
        this.observations = observations;
    }

    /**
     * Total steps equal the number of actions times the loop count, recomputed on each call. For
     * example, 3 actions looped 2 times give 6, which currentStep reaches after 6 finishedAction
     * calls.
     */
    public int getActionCount() {
        return scenario.getActions().size() * scenario.getConfiguration().getLoopCount();
    }

    public boolean shouldMonitor(QSAction action) {
        return action.getType().getDirection() != QSTrafficDirection.stationary;
    }

    public int getCurrentStep() {
        return currentStep;
    }

    /**
     * Every action advances currentStep so it can be compared with getActionCount. Only
     * non-stationary actions add a result, so 4 actions with one stationary give step 4 and 3
     * results.
     */
    public void finishedAction(QSAction action,
                                QSTestStatus status,
                                QSTestMetrics metrics,
                                String url,
                                String protocol,
                                String servername,
                                long startTime,
                                long endTime) {
        currentStep++;
        if (shouldMonitor(action)) {
            testResults.add(new TestResultItem(action.getType(),  status, metrics, url, protocol, servername, startTime, endTime));
        }
    }

    public ArrayList<TestResultItem> getTestResults() {
        return testResults;
    }

    public QSUserObservations getObservations() {
        return observations;
    }

    public boolean isWaitingForAutolaunch() {
        return isWaitingForAutolaunch;
    }

    public void setWaitingForAutolaunch(boolean waitingForAutolaunch) {
        isWaitingForAutolaunch = waitingForAutolaunch;
    }
}
