/*
 * Callbacks a QSTestRunner makes about the test it runs. Every callback except didTraceEvent
 * receives the runner that sends it, and the two end callbacks each carry a status, metrics and an
 * error together.
 */
package melnenix.TestModule.Interfaces;

import melnenix.TestModule.Engine.QSTestRunner;
import melnenix.TestModule.Model.Exceptions.QSTestError;
import melnenix.TestModule.Model.QSTestInstantMetrics;
import melnenix.TestModule.Model.QSTestMetrics;
import melnenix.TestModule.Model.QSTestStatus;

/**
 * Told by QSTestRunner what becomes of the test it runs.
 */
public interface QSITesterDelegate {

    void willInitialize(QSTestRunner runner);

    void willStart(QSTestRunner runner);

    void didUpdate(QSTestInstantMetrics metrics, QSTestRunner runner);

    void didTimeout(QSTestRunner runner);

    /**
     * Takes only an error: no status or metrics are passed when initialization fails.
     */
    void didFailInitializing(QSTestError error, QSTestRunner runner);

    void didFinishedMeasuring(QSTestStatus status, QSTestMetrics metrics, QSTestError error, QSTestRunner runner);

    void willWait(long duration, QSTestRunner runner);

    void didFinish(QSTestStatus status, QSTestMetrics metrics, QSTestError error, QSTestRunner runner);

    void didTraceEvent(String eventName);
}
