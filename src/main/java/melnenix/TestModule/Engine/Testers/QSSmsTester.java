/*
 * Runs an SMS quality test: it builds a text from fixed letters, the current time, device
 * identifiers, the destination number and the action's config id, sends it with SmsManager, and
 * then waits for broadcasts saying the message was sent, delivered or received back. The QSSmsMode
 * taken from the action's extra decides which receivers are registered and which event ends the
 * test. setActivityContext must be called before initialize, because initialize registers
 * receivers and checks permission against that context, and doTest must follow initialize, since
 * the send uses the PendingIntents and text that initialize prepared. Each receiver builds
 * resultMap and reports through the handler saved by doTest, while abort and handleTimeout end the
 * run early.
 */
package melnenix.TestModule.Engine.Testers;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Date;
import java.util.HashMap;

import melnenix.QOSI;
import melnenix.SystemMetrics.QSSystemMetricsManager;
import melnenix.TestModule.Interfaces.ICompletionHandler;
import melnenix.TestModule.Interfaces.QSIActivityContextDelegate;
import melnenix.TestModule.Model.ActionExtraConfiguration.QSExtraConfigurationSms;
import melnenix.TestModule.Model.Exceptions.QSGenericError;
import melnenix.TestModule.Model.Exceptions.QSGenericException;
import melnenix.TestModule.Model.Exceptions.QSTestError;
import melnenix.TestModule.Model.Exceptions.QSTestException;
import melnenix.TestModule.Model.QSAction;
import melnenix.TestModule.Model.QSSmsMode;
import melnenix.TestModule.Model.QSTestMetrics;
import melnenix.TestModule.Model.QSTestStatus;

/**
 * Implements QSIActivityContextDelegate so the caller can hand in the Activity context needed for
 * the PendingIntents, the receiver registrations and the permission check.
 */
public class QSSmsTester extends QSGenericTester implements QSIActivityContextDelegate {
    //==============================================================================================
    //region PROPERTIES
    //==============================================================================================

    private final String TAG = "SmsTest";
    /**
     * Taken from the action resource; it is both the destination of the send and, in received
     * mode, the only sender whose messages are checked.
     */
    private String textedNumber;
    /**
     * Set by buildMessage; in received mode an incoming body must equal it exactly.
     */
    private String textedText;
    /**
     * Alias of this, used inside the anonymous receivers to reach the inherited progress and
     * timing members.
     */
    QSSmsTester that;

    /**
     * Stage flags set by the receivers as each event arrives.
     */
    boolean hasBeenSent= false, hasBeenDelivered= false, hasBeenReceived= false, loading = false;
    /**
     * These three flags record whether each registration succeeded, so stopListenForMessage
     * unregisters only receivers that were actually registered.
     */
    boolean isSentReceiverRegistred = false;
    boolean isDeliveredReceiverRegistred = false;
    boolean isReceivedReceiverRegistred = false;
    PendingIntent sentPI, deliveredPI;
    BroadcastReceiver sentReceiver, deliveredReceiver, receivedReceiver;
    QSSystemMetricsManager qsSystemMetricsManager = null;
    /**
     * Holds the last result map built by a receiver, handleTimeout or doAfterTest.
     */
    HashMap resultMap = null;
    /**
     * Null until doTest stores it; the receivers and handleTimeout report through it.
     */
    private ICompletionHandler testCompletionHandler;
    private Context context;

    /**
     * Set by the sent receiver when its result code ends the test, either as success in sent mode
     * or as one of the listed failures.
     */
    private boolean testIsFinished = false;
    /**
     * Default mode; the constructor replaces it with the mode from the action's extra.
     */
    private QSSmsMode smsMode = QSSmsMode.sent;

    //endregion

    //==============================================================================================
    //region CONSTRUCTOR
    //==============================================================================================

    QSSmsTester(QSAction action) {
        super(action);

        that = this;
        textedNumber = action.getResource();

        // The action's extra must be a QSExtraConfigurationSms, otherwise this cast throws
        // ClassCastException.
        QSExtraConfigurationSms extra = (QSExtraConfigurationSms) action.getExtra();
        smsMode = extra.getMode();
        Log.d(TAG, "smsMode = " + smsMode);

        // If the singleton lookup throws, the manager stays null and initialize later fails the
        // test, so the constructor itself does not throw.
        try {
            qsSystemMetricsManager = QSSystemMetricsManager.Companion.getInstance();
        }
        catch (QSGenericException e) {
            Log.e(TAG, "Error : QSSystemMetricsManager is null!");
        }
    }

    //endregion

    //==============================================================================================

    @Override
    public void initialize(ICompletionHandler completion) {

        // Prepares the run in this order: receivers and PendingIntents, then the message text,
        // then the SEND_SMS permission check. Each failure calls completion.onError with
        // initialisationFailed and stops. A null manager is reported with a map carrying the
        // current time and status failed, because the device data the message needs comes from
        // that manager.
        if (qsSystemMetricsManager == null) {
            HashMap result = new HashMap(3);
            result.put("time", System.currentTimeMillis());
            result.put("calculationType", QSTimeCalculation.defaultTime);
            result.put("status", QSTestStatus.failed);
            completion.onError(QSTestError.initialisationFailed," QSSystemMetricsManager is null!, aborting test", result);
            return;
        }

        // Uses context, so setActivityContext must already have supplied an Activity.
        startListenForMessage();

        try {
            buildMessage();
        } catch (QSGenericException e) {
            e.printStackTrace();
            completion.onError(QSTestError.initialisationFailed, e.getMessage(), null);
            return;
        }

        try {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                completion.onError(QSTestError.initialisationFailed,
                        "sending SMS permission is missing", null);
                return;
            }
            completion.onSuccess(null);
        } catch (Exception ex) {
            // Any exception from the permission check is traced, stored as the test comment and
            // passed to the handler.
            eventListener.traceEvent("State EC - Intent start Error");
            setComment(ex.toString());
            completion.onError(QSTestError.initialisationFailed, ex.toString(), null);
        }
    }

    /**
     * Builds six semicolon-separated fields: the fixed alphabet, the current time in milliseconds,
     * the device id, the subscriber id in the pro app or an empty field otherwise, the destination
     * number and the config id. For a non-pro app the result reads
     * alphabet;time;deviceId;;number;configId, where the two adjacent semicolons mark the empty
     * field. The millisecond time makes each run's text differ, so a copy of an earlier run's text
     * does not match in received mode.
     */
    private void buildMessage() throws QSGenericException {

        textedText = "abcdefghijklmnopqrstuvwxyz";

        // insert current time:
        textedText += ";" + System.currentTimeMillis();

        textedText += ";" + qsSystemMetricsManager.getQsDeviceData().getTelephonyManagerDeviceId();

        if (QOSI.isProApp()) {
            textedText += ";" + qsSystemMetricsManager.getQsDeviceData().getTelephonyManagerSubscriberId();
        } else {
            textedText += ";";
        }

        textedText += ";" + textedNumber;

        textedText += ";" + this.getAction().getIdConfig();
    }

    /**
     * Only starts the send. The outcome arrives later through sentPI and deliveredPI to the
     * registered receivers, which call the handler saved here.
     */
    @Override
    public void doTest(ICompletionHandler completionHandler) throws QSTestException {
        testCompletionHandler = completionHandler;

        SmsManager sms = SmsManager.getDefault();
        sms.sendTextMessage(textedNumber, null, textedText, sentPI, deliveredPI);
    }

    /**
     * Copies the comment set by the receivers into the metrics. It then reports a map holding the
     * metrics' elapsed time, the given status and the metrics themselves.
     */
    @Override
    public void doAfterTest(QSTestStatus aStatus, QSTestMetrics testMetrics, ICompletionHandler completion) {

        testMetrics.setTestComment(getComment());

        resultMap = new HashMap(4);
        resultMap.put("time", testMetrics.getElapsedTime());
        resultMap.put("status", aStatus);
        resultMap.put("calculationType", QSTimeCalculation.defaultTime);
        resultMap.put("metrics", testMetrics);

        // Notify task is over
        completion.onSuccess(resultMap);
    }

    /**
     * Reports a timeout through the handler saved by doTest. It then returns a second map with the
     * timeout status and the launch time stamps, which are present only if the sent receiver
     * already ran.
     */
    @Override
    public HashMap handleTimeout() {
        resultMap = new HashMap(3);
        resultMap.put("time", System.currentTimeMillis());
        resultMap.put("status", QSTestStatus.timeout);
        resultMap.put("calculationType", QSTimeCalculation.defaultTime);
        testCompletionHandler.onSuccess(resultMap);

        HashMap nanoMap = new HashMap(2);
        if (that.nanoLaunchTime > 0) {
            nanoMap.put("nanoLaunchTime", that.nanoLaunchTime);
        }
        if (that.launchDate != null) {
            nanoMap.put("launchDate", that.launchDate);
        }
        nanoMap.put("status", QSTestStatus.timeout);

        return nanoMap;
    }

    /**
     * Unregisters every receiver that was registered; no result is reported.
     */
    @Override
    public void abort() {
        stopListenForMessage();
    }

    /**
     * Only an Activity context is accepted; any other Context raises wrongContext and leaves the
     * stored context unchanged.
     */
    @Override
    public void setActivityContext(Context context) throws QSGenericException {
        if (context instanceof Activity) {
            this.context = context;
        } else {
            throw  new QSGenericException(QSGenericError.wrongContext, "Context should be Activity Context");
        }
    }

    private void startListenForMessage() {
        // Both PendingIntents use request code 0 but differ by action, so they stay distinct.
        // setPackage keeps the broadcasts inside this app, where the receivers below are
        // registered as not exported.
        sentPI = PendingIntent.getBroadcast(context, 0, new Intent("SMS_SENT").setPackage(context.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT);
        deliveredPI = PendingIntent.getBroadcast(context, 0, new Intent("SMS_DELIVERED").setPackage(context.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT);

        //---when the SMS has been sent---
        Log.d(TAG, "setting SENT broadcast");
        sentReceiver = new BroadcastReceiver(){
            // Fires when the send result comes back. It stamps nanoLaunchTime and launchDate here,
            // so elapsed times in later results start at send confirmation rather than at the call
            // in doTest.
            @Override
            public void onReceive(Context context, Intent intent) {
                QSTestStatus testStatus = QSTestStatus.unspecified;
                hasBeenSent = true;
                that.nanoLaunchTime = System.nanoTime();
                that.launchDate = new Date();
                eventListener.traceEvent("SENT");
                that.setProgress(33f);
                // RESULT_OK ends the test only in sent mode. In other modes it breaks with
                // testIsFinished still false, leaving the result to the delivered or received
                // receiver. Result codes not listed also report nothing.
                switch (getResultCode())
                {
                    case Activity.RESULT_OK:
                        if (smsMode == QSSmsMode.sent) {
                            that.setProgress(100f);
                            testIsFinished = true;

                            setComment("sent");

                            resultMap = new HashMap(4);
                            resultMap.put("time", System.currentTimeMillis());
                            if (that.nanoLaunchTime > 0) {
                                resultMap.put("nanoLaunchTime", that.nanoLaunchTime);
                            }
                            if (that.launchDate != null) {
                                resultMap.put("launchDate", that.launchDate);
                            }
                            resultMap.put("nanoEndTime", System.nanoTime());
                            resultMap.put("status", QSTestStatus.ok);
                            resultMap.put("calculationType", QSTimeCalculation.defaultTime);
                            testCompletionHandler.onSuccess(resultMap);
                            return;
                        }
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        testIsFinished = true;
                        testStatus = QSTestStatus.failed;
                        setComment("Generic failure");
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        testIsFinished = true;
                        testStatus = QSTestStatus.failed;
                        setComment("No service");
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        testIsFinished = true;
                        testStatus = QSTestStatus.failed;
                        setComment("Null PDU");
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        testIsFinished = true;
                        // Radio off maps to offline rather than failed.
                        testStatus = QSTestStatus.offline;
                        setComment("Radio off");
                        break;
                }

                // Reached for the four failure codes, which report their status with the timings;
                // an OK in sent mode has already returned above.
                if (testIsFinished) {
                    resultMap = new HashMap(4);
                    if (that.nanoLaunchTime > 0) {
                        resultMap.put("nanoLaunchTime", that.nanoLaunchTime);
                    }
                    if (that.launchDate != null) {
                        resultMap.put("launchDate", that.launchDate);
                    }
                    resultMap.put("nanoEndTime", System.nanoTime());
                    resultMap.put("time", System.currentTimeMillis());
                    resultMap.put("status", testStatus);
                    resultMap.put("calculationType", QSTimeCalculation.defaultTime);
                    testCompletionHandler.onSuccess(resultMap);
                }
            }
        };

        try {
            ContextCompat.registerReceiver(context, sentReceiver, new IntentFilter("SMS_SENT"), ContextCompat.RECEIVER_NOT_EXPORTED);
            isSentReceiverRegistred = true;
        }
        catch (Exception ex) {
            isSentReceiverRegistred = false;
            ex.printStackTrace();
        }

        // The delivery report is needed both to end a delivered-mode test and, in received mode,
        // to move the progress to 66.
        if (smsMode == QSSmsMode.delivered || smsMode == QSSmsMode.received) {
            //---when the SMS has been delivered---
            Log.d(TAG, "setting DELIVERED broadcast");
            deliveredReceiver = new BroadcastReceiver(){
                @Override
                public void onReceive(Context context, Intent intent) {
                    QSTestStatus testStatus = QSTestStatus.unspecified;
                    hasBeenDelivered = true;
                    eventListener.traceEvent("DELIVERED");
                    that.setProgress(66f);

                    // In received mode this receiver only traces and updates progress; the
                    // received receiver decides the result.
                    if (smsMode != QSSmsMode.received) {

                        // RESULT_OK gives ok and RESULT_CANCELED gives failed. Any other code
                        // keeps unspecified, yet a result is still reported below.
                        switch (getResultCode())
                        {
                            case Activity.RESULT_OK:
                                testStatus = QSTestStatus.ok;
                                setComment("delivered");
                                break;

                            case Activity.RESULT_CANCELED:
                                testStatus = QSTestStatus.failed;
                                setComment("Result Canceled");
                                break;
                        }

                        that.setProgress(100f);

                        resultMap = new HashMap(4);
                        if (that.nanoLaunchTime > 0) {
                            resultMap.put("nanoLaunchTime", that.nanoLaunchTime);
                        }
                        if (that.launchDate != null) {
                            resultMap.put("launchDate", that.launchDate);
                        }
                        resultMap.put("nanoEndTime", System.nanoTime());
                        resultMap.put("time", System.currentTimeMillis());
                        resultMap.put("status", testStatus);
                        resultMap.put("calculationType", QSTimeCalculation.defaultTime);
                        testCompletionHandler.onSuccess(resultMap);
                    }
                }
            };

            try {
                ContextCompat.registerReceiver(context, deliveredReceiver, new IntentFilter("SMS_DELIVERED"), ContextCompat.RECEIVER_NOT_EXPORTED);
                isDeliveredReceiverRegistred = true;
            }
            catch (Exception ex) {
                isDeliveredReceiverRegistred = false;
                ex.printStackTrace();
            }
        }

        // Only received mode listens for incoming SMS, checking for the same text arriving from
        // textedNumber.
        if (smsMode == QSSmsMode.received) {
            Log.d(TAG, "setting RECEIVED broadcast");
            receivedReceiver = new BroadcastReceiver(){
                @Override
                public void onReceive(Context context, Intent intent) {

                    String errText;
                    QSTestStatus testStatus = QSTestStatus.unspecified;
                    eventListener.traceEvent("RECEIVED");

                    Bundle bundle = intent.getExtras();

                    if (bundle != null)
                    {
                        // A missing "pdus" extra becomes an empty array, so the loop is skipped
                        // and, as for unrelated senders, nothing is reported.
                        Object[] pdus = (Object[]) bundle.get("pdus");
                        if (pdus == null) {
                            pdus = new Object[0];
                        }
                        SmsMessage[] msgs = new SmsMessage[pdus.length];
                        // Each PDU is judged on its own, and the status ends as the last one
                        // assigned, except that an exact match stops the loop at once with ok.
                        // Example: a wrong-text PDU followed by a matching one ends ok, while a
                        // matching PDU stops the loop before any later one is read.
                        for (int i=0; i<msgs.length; i++){
                            msgs[i] = SmsMessage.createFromPdu((byte[])pdus[i]);

                            String sms = msgs[i].getMessageBody().toString();
                            String incomingNumber = msgs[i].getOriginatingAddress();
                            // An empty originating address marks the test failed, but the loop
                            // goes on to later PDUs, which may still change the status.
                            if (incomingNumber.length() <= 0) {
                                errText = "IncomingNumber is null";
                                testStatus = QSTestStatus.failed;
                                setComment(errText);
                            }
                            else {
                                // The sender must equal textedNumber as an exact string, so the
                                // same number written in another format counts as a wrong sender,
                                // whose message is skipped.
                                if (!textedNumber.equals(incomingNumber))
                                {
                                    errText = "WRONG Incoming:" + incomingNumber + " -body:" + sms;
                                    setComment(errText);
                                    continue;
                                }

                                if (textedText.equals(sms)) {
                                    that.setProgress(100f);
                                    testStatus = QSTestStatus.ok;
                                    loading = false;
                                    hasBeenReceived = true;
                                    errText = "received -from:" + incomingNumber + " -body:" + sms;
                                    setComment(errText);
                                    break;
                                }
                                else {
                                    errText = "WRONG Text:" + sms + " -from:" + incomingNumber;
                                    testStatus = QSTestStatus.failed;
                                    setComment(errText);
                                }
                            }
                        }
                    }
                    // A broadcast with only unrelated senders reports nothing, so the test goes
                    // on waiting. Any other, including a null bundle, reports a result.
                    if (bundle != null && testStatus == QSTestStatus.unspecified) {
                        return;
                    }
                    // The report uses the status the loop left; with a null bundle it stays
                    // unspecified.
                    resultMap = new HashMap(4);
                    resultMap.put("time", System.currentTimeMillis());
                    if (that.nanoLaunchTime > 0) {
                        resultMap.put("nanoLaunchTime", that.nanoLaunchTime);
                    }
                    if (that.launchDate != null) {
                        resultMap.put("launchDate", that.launchDate);
                    }
                    resultMap.put("nanoEndTime", System.nanoTime());
                    resultMap.put("status", testStatus);
                    resultMap.put("calculationType", QSTimeCalculation.defaultTime);
                    testCompletionHandler.onSuccess(resultMap);
                }
            };

            try {
                // Passing BROADCAST_SMS means only a sender holding that permission can deliver
                // this broadcast to the receiver.
                context.registerReceiver(receivedReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"), Manifest.permission.BROADCAST_SMS, null);
                isReceivedReceiverRegistred = true;
            }
            catch (Exception ex) {
                isReceivedReceiverRegistred = false;
                ex.printStackTrace();
            }
        }
    }


    /**
     * Each receiver is unregistered only if it exists and its registration succeeded. The finally
     * blocks clear the reference and flag even when unregistering throws, so a second call does
     * nothing.
     */
    private void stopListenForMessage()
    {
        if (null != sentReceiver && isSentReceiverRegistred) {
            try {
                context.unregisterReceiver(sentReceiver);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            finally {
                sentReceiver = null;
                isSentReceiverRegistred = false;
            }
        }

        if (null != deliveredReceiver && isDeliveredReceiverRegistred) {
            try {
                context.unregisterReceiver(deliveredReceiver);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            finally {
                deliveredReceiver = null;
                isDeliveredReceiverRegistred = false;
            }
        }

        if (null != receivedReceiver && isReceivedReceiverRegistred) {
            try {
                context.unregisterReceiver(receivedReceiver);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            finally {
                receivedReceiver = null;
                isReceivedReceiverRegistred = false;
            }
        }
    }
}
