package melnenix.TestModule.Engine.Testers;

import android.content.Context;

import java.util.Date;
import java.util.HashMap;

import melnenix.TestModule.Interfaces.ICompletionHandler;
import melnenix.TestModule.Interfaces.IQSEventListener;
import melnenix.TestModule.Model.Exceptions.QSTestException;
import melnenix.TestModule.Model.QSAction;
import melnenix.TestModule.Model.QSTestMetrics;
import melnenix.TestModule.Model.QSTestStatus;

/**
 * What QSTestRunner runs for one action: initialize, then doTest, then doAfterTest, each answering
 * through its handler. Results are maps with "status", "time" (read as QSTimeCalculation says)
 * and, when known, "nanoLaunchTime", "launchDate" and "nanoEndTime". Progress goes from 0 to 100.
 */
public abstract class QSGenericTester {

    private final QSAction action;
    protected IQSEventListener eventListener;
    protected long nanoLaunchTime;
    protected Date launchDate;
    protected long nanoEndTime;
    /** Bytes the tester moved itself; 0 lets the runner count the device's traffic instead. */
    protected volatile long dataTransfered;
    private volatile float progress;
    private String comment;

    protected QSGenericTester(QSAction action) {
        this.action = action;
    }

    /**
     * The tester for an action, or null when its type has no tester.
     */
    public static QSGenericTester testerFor(QSAction action, Context context) {
        switch (action.getType()) {
            case download:
            case request:
            case ping:
            case latency:
            case uploadEmbedded:
            case uploadGenerated:
                return new QSHttpTester(action);
            case web:
                return new QSWebTester(action, context);
            case call:
                return new QSCallTester(action, context);
            case sms:
                return new QSSmsTester(action);
            case twitterPost:
                return new QSTwitterTester(action, context);
            case youtube:
            case stream:
            case streaming:
                return new QSYoutubeTester(action, context);
            default:
                return null;
        }
    }

    public QSAction getAction() {
        return action;
    }

    public void setEventListener(IQSEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public long getDataTransfered() {
        return dataTransfered;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public abstract void initialize(ICompletionHandler completionHandler);

    public abstract void doTest(ICompletionHandler completionHandler) throws QSTestException;

    public abstract void doAfterTest(QSTestStatus status, QSTestMetrics metrics, ICompletionHandler completionHandler);

    /** Called when the action's timeout is reached: the result the tester has so far. */
    public abstract HashMap handleTimeout();

    public abstract void abort();

    /**
     * A tester's result as QSTestRunner reads it.
     */
    public static class QSTesterDoTestCompletionHandlerStruct {
        private final QSTestStatus status;
        private final String comment;

        public QSTesterDoTestCompletionHandlerStruct(QSTestStatus status, String comment) {
            this.status = status;
            this.comment = comment;
        }

        public QSTestStatus getStatus() {
            return status;
        }

        public String getComment() {
            return comment;
        }
    }
}
