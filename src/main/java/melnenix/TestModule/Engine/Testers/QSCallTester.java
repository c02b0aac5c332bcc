package melnenix.TestModule.Engine.Testers;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.telecom.TelecomManager;

import androidx.core.content.ContextCompat;

import java.util.Date;
import java.util.HashMap;

import kotlin.Unit;
import melnenix.Call.call.QSCallActivity;
import melnenix.Call.call.callholder.QSCurrentCallHolder;
import melnenix.QOSI;
import melnenix.TestModule.Interfaces.ICompletionHandler;
import melnenix.TestModule.Model.Exceptions.QSTestError;
import melnenix.TestModule.Model.Exceptions.QSTestException;
import melnenix.TestModule.Model.QSAction;
import melnenix.TestModule.Model.QSTestMetrics;
import melnenix.TestModule.Model.QSTestStatus;

/**
 * Runs one call test: dials the action's resource and reports ok when the call is picked up, or
 * failed when it is disconnected first. The call then stays up through the runner's wait and is
 * ended by abort. A disconnection during that wait turns the doAfterTest result to failed. The
 * launch duration is the time from dialing to pick-up.
 */
public class QSCallTester extends QSGenericTester {

    private final Context context;
    private final String phoneNumber;
    private ICompletionHandler testCompletionHandler;
    private HashMap resultMap = null;
    private long nanoDialTime;
    private boolean testIsFinished = false;
    private boolean isListening = false;

    QSCallTester(QSAction action, Context context) {
        super(action);
        this.context = context;
        phoneNumber = action.getResource();
    }

    @Override
    public void initialize(ICompletionHandler completion) {
        if (phoneNumber == null || ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            HashMap result = new HashMap(3);
            result.put("time", System.currentTimeMillis());
            result.put("calculationType", QSTimeCalculation.defaultTime);
            result.put("status", QSTestStatus.failed);
            completion.onError(QSTestError.initialisationFailed,
                    phoneNumber == null ? "no number to call" : "calling permission is missing", result);
            return;
        }
        completion.onSuccess(null);
    }

    @Override
    public void doTest(ICompletionHandler completionHandler) throws QSTestException {
        testCompletionHandler = completionHandler;

        // Listening starts before dialing, so no state of this call is missed.
        QSCurrentCallHolder.INSTANCE.setTestStateListeners(
                () -> { onPickedUp(); return Unit.INSTANCE; },
                cause -> { onDisconnected(cause); return Unit.INSTANCE; });
        isListening = true;

        nanoDialTime = System.nanoTime();
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        telecomManager.placeCall(Uri.fromParts("tel", phoneNumber, null), new Bundle());
        context.startActivity(QSCallActivity.Companion.makeCallActivityIntent(context, phoneNumber));
    }

    private void onPickedUp() {
        // The call becomes active again after a hold; only the first pick-up counts.
        if (testIsFinished) {
            return;
        }
        nanoLaunchTime = System.nanoTime();
        launchDate = new Date();
        eventListener.traceEvent("PICKED_UP");
        setProgress(100f);
        setComment("picked up");
        report(QSTestStatus.ok);
    }

    private void onDisconnected(String cause) {
        setComment(cause);
        if (!testIsFinished) {
            report(QSTestStatus.failed);
        } else if (resultMap != null) {
            // The runner reads the doAfterTest map only once its wait is over, so a call dropped
            // during the wait is reported failed.
            resultMap.put("status", QSTestStatus.failed);
            ((QSTestMetrics) resultMap.get("metrics")).setTestComment(cause);
        }
    }

    private void report(QSTestStatus status) {
        testIsFinished = true;
        HashMap result = new HashMap(6);
        result.put("time", System.currentTimeMillis());
        if (nanoLaunchTime > 0) {
            result.put("nanoLaunchTime", nanoLaunchTime);
        }
        if (launchDate != null) {
            result.put("launchDate", launchDate);
        }
        result.put("nanoEndTime", System.nanoTime());
        result.put("status", status);
        result.put("calculationType", QSTimeCalculation.defaultTime);
        testCompletionHandler.onSuccess(result);
    }

    @Override
    public void doAfterTest(QSTestStatus aStatus, QSTestMetrics testMetrics, ICompletionHandler completion) {
        // The metrics already carry the comment: the runner copied it when the test reported.
        resultMap = new HashMap(3);
        resultMap.put("status", aStatus);
        resultMap.put("metrics", testMetrics);
        // From dialing to pick-up in ms, 0 when the call was never picked up.
        resultMap.put("callLaunchDuration", nanoLaunchTime > 0 ? (nanoLaunchTime - nanoDialTime) / 1000000 : 0L);
        completion.onSuccess(resultMap);
    }

    @Override
    public HashMap handleTimeout() {
        // Reached only when the call was not picked up: the runner ends the call through abort.
        HashMap nanoMap = new HashMap(1);
        nanoMap.put("status", QSTestStatus.timeout);
        return nanoMap;
    }

    @Override
    public void abort() {
        // The runner may abort more than once; the call is ended only the first time.
        if (isListening) {
            isListening = false;
            QSCurrentCallHolder.INSTANCE.setTestStateListeners(null, null);
            // QSCallActivity's receiver turns this broadcast into a hang-up.
            context.sendBroadcast(new Intent(QOSI.ACTION_LISTEN_END_OF_CALL).setPackage(context.getPackageName()));
        }
    }
}
