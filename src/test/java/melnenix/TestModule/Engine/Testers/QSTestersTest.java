/*
 * Runs each tester kind end to end through the runner, with Robolectric shadows answering for the
 * SMS manager, telecom, keyguard and power manager. SMS tests are checked for permission gating,
 * for the sent and delivered modes, which end when this code broadcasts the saved PendingIntents,
 * and for a received mode that times out on an SMS that is not its own. The media scenario 104 is
 * checked through host statuses and the backend's stored posts and media. The web test is checked
 * through its saved screenshot file. The call test follows the dialled call, the call screen and
 * the telephony states up to the hang-up, and the last test checks the default dialer request.
 */
package melnenix.TestModule.Engine.Testers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.telecom.Call;
import android.telecom.TelecomManager;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

import melnenix.Call.call.QSCallActivity;
import melnenix.Call.call.QSCallUtils;
import melnenix.Database.room.Entities.QSTest;
import melnenix.QOSI;
import melnenix.TestModule.Engine.EngineTest;
import melnenix.TestModule.Interfaces.QSUIITesterDelegate;
import melnenix.TestModule.Model.ActionExtraConfiguration.QSExtraConfiguration;
import melnenix.TestModule.Model.Exceptions.QSTestError;
import melnenix.TestModule.Model.QSAction;
import melnenix.TestModule.Model.QSActionType;
import melnenix.TestModule.Model.QSTestStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSmsManager;

import qosi.fr.melnenix.R;

/** Each tester through QSScenarioRunner, the outside party (network, Twitter, player, phone) answering as it would. */
public class QSTestersTest extends EngineTest {

    private List<QSTest> storedTests() throws Exception {
        // Tests of the most recent cycle, read on the worker thread as the DAOs require.
        return onWorker(() -> db.qsTestDao().getAllTestsFromIdCycle(db.qsCycleDao().getLastCycle().getId()));
    }

    /** The network's answer to a sent SMS: the PendingIntent's broadcast with its result code. */
    private void network(android.app.PendingIntent report) {
        // Sends the intent the PendingIntent holds as an ordered broadcast with RESULT_OK as its
        // initial code, so the receiver's getResultCode reads success as a real network report
        // would give.
        app.sendOrderedBroadcast(shadowOf(report).getSavedIntent(), null, null, null, Activity.RESULT_OK, null, null);
    }

    @Test
    public void smsEndsWhenSentOrWhenDeliveredAfterOneThatCouldNotStart() throws Exception {
        String number = "+33600000000";
        // without the permission the test fails to start, and leaves no receiver behind
        run(scenario(action(QSActionType.sms, number, 20, QSExtraConfiguration.fromJson("{\"extraType\":\"sms\",\"mode\":\"delivered\"}"))));
        assertTrue(host.steps.contains("failToStart sms"));
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        host();
        // start rather than run: the two SMS only end when this test answers with broadcasts, so
        // it cannot wait for the finish first.
        start(scenario(
                action(QSActionType.sms, number, 20, QSExtraConfiguration.fromJson("{\"extraType\":\"sms\",\"mode\":\"sent\"}")),
                action(QSActionType.sms, number, 20, QSExtraConfiguration.fromJson("{\"extraType\":\"sms\",\"mode\":\"delivered\"}"))));

        for (int sms = 1; sms <= 2; sms++) {
            // A copy of the loop index that the lambda below can capture.
            int started = sms;
            // Waits both for the runner to have started the nth SMS and for the shadow to have
            // recorded a send.
            runUntil("sms sent", () -> host.steps.stream().filter(s -> s.equals("start sms")).count() == started
                    && shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
            ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
            // Cleared so that the next iteration's wait only succeeds on the second SMS's send.
            shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
            assertEquals(number, sent.getDestinationAddress());
            // The body must begin with the alphabet followed by a semicolon.
            assertTrue(sent.getText().startsWith("abcdefghijklmnopqrstuvwxyz;"));
            network(sent.getSentIntent());
            // In delivered mode the sent report alone must not end the test, so the second SMS
            // only gets its delivery report once the first SMS's status is in.
            if (sms == 2) {
                runUntil("sent traced", () -> host.statuses.size() == 1);
                network(sent.getDeliveryIntent());
            }
        }
        runUntil("scriptDidFinish", () -> host.finished);
        assertEquals(Arrays.asList(QSTestStatus.ok, QSTestStatus.ok), host.statuses);
        List<QSTest> tests = storedTests();
        // Each stored comment names the mode by which its test ended.
        assertEquals("sent", tests.get(0).getComment());
        assertEquals("delivered", tests.get(1).getComment());

        // received mode: an SMS from another sender is not the test's own, which never comes back here
        host.finished = false;
        // Received mode with a 2 s timeout.
        start(scenario(action(QSActionType.sms, number, 2, QSExtraConfiguration.fromJson("{\"extraType\":\"sms\",\"mode\":\"received\"}"))));
        runUntil("sms sent", () -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
        // SMS-DELIVER from +33611111111 saying "hi"
        byte[] pdu = java.util.HexFormat.of().parseHex("00040B913316111111F100005210102143650002E834");
        // Sent with BROADCAST_SMS as the required permission; the message must not count as the
        // test's own.
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{pdu}),
                Manifest.permission.BROADCAST_SMS);
        runUntil("scriptDidFinish", () -> host.finished);
        // Index 2 because the host still holds the two statuses of the previous start; this third
        // one is the timeout.
        assertEquals(QSTestStatus.timeout, host.statuses.get(2));
    }

    @Test
    public void mediaScenarioPostsToTwitterPlaysStreamsAndMeasuresLatency() throws Exception {
        // A one-second video, set on the player's static field, so the video action ends quickly.
        YouTubePlayer.videoDurationMillis = 1000;
        run(downloaded("Field team", "field-team-secret", 104));

        // Five ok statuses while audioLive fails to start, so an action that cannot start adds no
        // status.
        assertEquals(Arrays.asList(QSTestStatus.ok, QSTestStatus.ok, QSTestStatus.ok, QSTestStatus.ok, QSTestStatus.ok), host.statuses);
        assertTrue(host.steps.contains("failToStart audioLive"));
        // The backend must hold exactly one post containing the expected text, plus one stored
        // media item.
        Map<Long, ?> tweets = backend.stored("tweets");
        assertEquals(1, tweets.size());
        assertTrue(tweets.values().iterator().next().toString().contains("Network test done"));
        assertEquals(1, backend.stored("twitterMedia").size());
        // The second stored test is the stream; it records one lag and a launch date.
        QSTest stream = storedTests().get(1);
        assertEquals(QSActionType.stream, stream.getAction());
        assertEquals(Integer.valueOf(1), stream.getStreamLagCount());
        assertNotNull(stream.getLaunchDate());

        // an activity that cannot hold the player: the test reports it cannot find its layout
        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        // testerFor chooses the tester from the action type; the URL is null because the video id
        // comes from the extra configuration.
        QSGenericTester youtube = QSGenericTester.testerFor(new QSAction(QSActionType.youtube, null, 7, 5, 0, false,
                QSExtraConfiguration.fromJson("{\"extraType\":\"youtube\",\"videoId\":\"v\"}")), plain);
        ((QSUIITesterDelegate) youtube).setEmbeddedLayout(new LinearLayout(plain));
        // Outcome receives the initialize callback, and await blocks until it arrives, here with
        // notFound as the error.
        Outcome<Object> initialised = new Outcome<>();
        youtube.initialize(initialised);
        assertEquals(QSTestError.notFound, initialised.await().error);
    }

    @Test
    public void webPageIsShownInTheLayoutAndItsScreenshotSavedForUpload() throws Exception {
        // Every nextInt returns 0, so the tester's random draw is the same on each run.
        QSWebTester.screenshotRandom = new Random() {
            @Override public int nextInt(int bound) { return 0; }
        };
        run(scenario(action(QSActionType.web, QOSI.getCustomApiBaseUrl() + "files/4096.html", 10, null)));

        assertEquals(Arrays.asList(QSTestStatus.ok), host.statuses);
        // The stored traffic equals the 4096-byte page.
        assertEquals(Long.valueOf(4096), storedTests().get(0).getTestTraffic());
        // Exactly one non-empty screenshot must be in this folder of external storage.
        File[] shots = new File(Environment.getExternalStorageDirectory(), "_QOSI_Screenshots").listFiles();
        assertNotNull(shots);
        assertEquals(1, shots.length);
        assertTrue(shots[0].length() > 0);
    }

    @Test
    public void callIsDialledShownPickedUpAndEndedByTheEndOfCallBroadcast() throws Exception {
        // CALL_PHONE is granted before host() so the call can be placed.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        host();
        String number = "+33600000000";
        start(scenario(action(QSActionType.call, number, 20,
                QSExtraConfiguration.fromJson("{\"extraType\":\"call\",\"mode\":\"standard\"}"))));
        runUntil("dialled", () -> host.steps.contains("start call"));
        TelecomManager telecom = (TelecomManager) app.getSystemService(Context.TELECOM_SERVICE);
        // The outgoing call's address holds the dialled number as its scheme-specific part.
        assertEquals(number, shadowOf(telecom).getLastOutgoingCall().address.getSchemeSpecificPart());

        // the call screen, as the dialler shows it over the locked screen
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        Intent shown = shadowOf(host).getNextStartedActivity();
        assertEquals(QSCallActivity.class.getName(), shown.getComponent().getClassName());
        // Built from the started intent so the screen gets the number from its extras.
        ActivityController<QSCallActivity> screen = Robolectric.buildActivity(QSCallActivity.class, shown).setup();
        assertEquals(number, ((TextView) screen.get().findViewById(R.id.activity_call_phone_number)).getText().toString());
        // The hang-up button stays hidden before the call dials.
        assertEquals(View.INVISIBLE, screen.get().findViewById(R.id.activity_call_button_hangup).getVisibility());

        // the telephony side: a call that dials, is picked up, and records the hang-up asked of it
        List<String> telephony = new ArrayList<>();
        // A call whose requests, such as the disconnect, are recorded as strings in this list.
        Call call = telephonyCall(telephony);
        // Once dialing, the pick-up button is gone.
        shadowOf(call).triggerStateChanged(Call.STATE_DIALING);
        runUntil("dialing", () -> true);
        assertEquals(View.GONE, screen.get().findViewById(R.id.activity_call_button_pickup).getVisibility());
        // The shadow's state is set to ACTIVE before the callback fires, so whatever reads the
        // state sees the same value the callback reports.
        shadowOf(call).setState(Call.STATE_ACTIVE);
        shadowOf(call).triggerStateChanged(Call.STATE_ACTIVE);

        runUntil("scriptDidFinish", () -> host.finished);
        assertEquals(Arrays.asList(QSTestStatus.ok), host.statuses);
        long launch = storedTests().get(0).getLaunchDuration(); // dial to pick-up, as the screen shows it
        assertTrue(launch > 0);
        // The stored launch duration must equal the one reported to the host.
        assertEquals(host.metrics.get(0).getLaunchDuration(), launch);
        // The hang-up arrives after the finish, so this waits for it before checking that the
        // screen is finishing.
        runUntil("hung up", () -> telephony.contains("disconnectCall"));
        assertTrue(screen.get().isFinishing());
        screen.destroy();
        // Checked after the screen is destroyed: its wake lock must be released.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld()); // the screen no longer kept on
    }

    @Test
    public void defaultDialerCheckAsksThePhonePermissionThenTheDialerRole() {
        // A fresh activity with no phone permission granted.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QSCallUtils.Companion.performDefaultDialerCheck(activity);
        // The first check only asks for READ_PHONE_STATE, with that request code.
        assertEquals(QSCallUtils.REQUEST_CODE_READ_PHONE_STATE_PERMISSION, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Once the permission is granted, the same call asks for the dialer role, naming this
        // app's package.
        QSCallUtils.Companion.performDefaultDialerCheck(activity);
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER, asked.getAction());
        assertEquals(app.getPackageName(), asked.getStringExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME));
    }
}
