/*
 * Robolectric tests that take a scenario from stored data to an alarm-driven run on the test
 * screen, and follow a call action from the test screen to the call screen and its hang-up. Work
 * sent to QSAutolaunchService goes through the shadowed scheduler, which copies each work intent
 * into a static list. runEnqueuedWork then builds the service and hands it those intents one by
 * one, in order, and clears the list. Alarms are read back from the shadow AlarmManager.
 * alarmGoesOff starts TestActivity from the intent saved in the first alarm. newProcess clears the
 * SDK's static state first, so that this start has to bring the SDK up again.
 */
package fr.sylevel.g5markPro.views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telecom.Call;
import android.telecom.TelecomManager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import fr.sylevel.g5markPro.FreshApp;
import fr.sylevel.g5markPro.MyApplication;
import fr.sylevel.g5markPro.R;
import fr.sylevel.g5markPro.util.SessionManager;
import melnenix.Call.call.QSCallActivity;
import melnenix.Database.room.Entities.QSActionFactory;
import melnenix.Database.room.Entities.QSScenario;
import melnenix.QOSI;
import melnenix.Services.QSAutolaunchService;
import melnenix.TestModule.Engine.EngineTest;
import melnenix.TestModule.Model.ActionExtraConfiguration.QSExtraConfiguration;
import melnenix.TestModule.Model.QSActionType;
import melnenix.TestModule.Model.QSLaunchMode;
import melnenix.TestModule.Model.QSScenarioType;
import melnenix.TestModule.Model.QSTestStatus;
import melnenix.Utils.MyUtils;
import melnenix.Webservices.Managers.QSScenarioManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Autolaunch of an auto scenario through QSAutolaunchService, and the call screen during a call action of the test screen. */
@Config(shadows = AutolaunchAndCallTest.JobScheduler.class)
public class AutolaunchAndCallTest extends EngineTest {

    /** The system's job scheduler: it keeps the work enqueued for a service, which the test then hands to the service. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class JobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        static final List<Intent> work = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            // The intent is copied before delegating, so the shadow's own bookkeeping and its
            // return value stay as they would be without this override.
            work.add(item.getIntent());
            return super.enqueue(job, item);
        }
    }

    /**
     * One value serves as the call action's target and as the expected dialled address and the
     * number shown on the call screen.
     */
    static final String NUMBER = "+33600000000";

    @Before
    public void freshApp() {
        FreshApp.reset(app);
        // Without this, intents left over from an earlier test would be replayed to the service by
        // the next runEnqueuedWork.
        JobScheduler.work.clear(); // the network has not reported its signal yet
    }

    /** A one-action scenario in the given launch mode, stored as a download stores it. */
    private long stored(long id, QSLaunchMode mode, QSActionFactory action) {
        // scenario(action) comes from EngineTest; the settings below are written into that
        // scenario's configuration before it is stored.
        QSScenario scenario = scenario(action);
        scenario.setObjectId(id);
        scenario.setType(QSScenarioType.CUSTOM);
        scenario.getConfiguration().setLaunchMode(mode);
        // In seconds, as the alarm assertions show: 60 here gives a first trigger 60_000 ms after
        // enqueueing, and 3600 below gives a repeat interval of 3_600_000 ms.
        scenario.getConfiguration().setAutoLaunchFirstDelay(60);
        scenario.getConfiguration().setAutoLaunchNextDelay(3600);
        QSScenarioManager manager = QSScenarioManager.newInstance();
        manager.setScenarios(new ArrayList<>(Arrays.asList(scenario)));
        // recordScenarios is called by reflection to persist the manager's list the way a download
        // does.
        ReflectionHelpers.callInstanceMethod(manager, "recordScenarios");
        return id;
    }

    private static QSActionFactory request() {
        // The extra configuration JSON gives the action its request type and the json file
        // extension.
        return action(QSActionType.request, QOSI.getCustomApiBaseUrl() + "files/2048.json", 5,
                QSExtraConfiguration.fromJson("{\"extraType\":\"request\",\"fileExtension\":\"json\"}"));
    }

    private long autoScenario() {
        // Each test that calls this stores the same id, 901, in auto mode.
        return stored(901, QSLaunchMode.auto, request());
    }

    /** Enqueues the work to the autolaunch service, and the job scheduler runs it. */
    private void enqueue(Intent work) {
        // enqueueWork reaches the shadowed JobScheduler.enqueue, which records the intent;
        // runEnqueuedWork then processes it at once on the test thread.
        QSAutolaunchService.enqueueWork(app, work);
        runEnqueuedWork();
    }

    private void runEnqueuedWork() {
        // A new service instance is built on every replay, and onHandleWork is reached by
        // reflection rather than through a job.
        QSAutolaunchService service = Robolectric.buildService(QSAutolaunchService.class).create().get();
        for (Intent work : JobScheduler.work) {
            ReflectionHelpers.callInstanceMethod(service, "onHandleWork", ClassParameter.from(Intent.class, work));
        }
        // Clearing after the replay keeps the next call from handing the same intents to the
        // service a second time.
        JobScheduler.work.clear();
    }

    private List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /** The alarm goes off: the system starts a copy of its intent, the screen the manifest gives the autolaunch action. */
    private TestActivity alarmGoesOff() {
        // Only the first scheduled alarm is used; its PendingIntent's saved intent is copied into
        // a new Intent before the activity is started with it.
        Intent launch = new Intent(shadowOf(alarms().get(0).operation).getSavedIntent());
        // Resolving through the package manager checks that the manifest sends this intent to
        // TestActivity, not just that the intent names it.
        assertEquals(TestActivity.class.getName(), app.getPackageManager().resolveActivity(launch, 0).activityInfo.name);
        return Robolectric.buildActivity(TestActivity.class, launch).setup().get();
    }

    /** The alarm starts a new process: the SDK has neither its state nor its context. */
    private static void newProcess() {
        // With the ready flag off and the static context nulled, whatever brings the SDK up must
        // do so from the activity's own start.
        QOSI.setReady(false);
        ReflectionHelpers.setStaticField(QOSI.class, "applicationContext", null);
    }

    private static boolean finished(TestActivity test) {
        // An exact title match; "Scenario finished" is also the label that runUntil reports.
        return "Scenario finished".equals(test.getTitle().toString());
    }

    @Test
    public void anAutoScenarioEnqueuedIsLaunchedByItsAlarmAndRunsWithoutInput() throws Exception {
        // The manual scenario is enqueued first, so that the empty-alarm check runs before the
        // auto scenario adds its alarm.
        authenticate();
        // a scenario that is not auto schedules nothing
        enqueue(new Intent().putExtra("scenario_id", stored(902, QSLaunchMode.manual, request())));
        assertTrue(alarms().isEmpty());

        // Read before enqueueing; the exact equality below needs no simulated time to pass between
        // this read and the scheduling.
        long before = SystemClock.elapsedRealtime();
        enqueue(new Intent().putExtra("scenario_id", autoScenario()));
        ScheduledAlarm alarm = alarms().get(0);
        // A wakeup alarm on the elapsed-realtime clock, so its time is counted from boot rather
        // than from wall-clock time.
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        assertEquals(before + 60_000, alarm.triggerAtTime);
        assertEquals(3_600_000, alarm.interval);

        TestActivity test = alarmGoesOff();
        // The alarm's intent carries this flag, which tells the screen that no user started the
        // run.
        assertTrue(test.getIntent().getBooleanExtra("fromAutolaunch", false));
        runUntil("Scenario finished", () -> finished(test));
        // With no user input the screen finishes on its own once the scenario ends.
        assertTrue(test.isFinishing());
        // The status of the first test in the latest cycle, read off the main thread through
        // onWorker.
        assertEquals(QSTestStatus.ok, onWorker(() -> db.qsTestDao().getAllTestsFromIdCycle(db.qsCycleDao().getLastCycle().getId()).get(0).getStatus()));
    }

    @Test
    public void inANewProcessTheTestScreenStartsTheSdkAndSignsInWithTheStoredTeamSecret() throws Exception {
        // joined stores the team name and secret; the assertion below checks that the secret sits
        // under the preference key the new process reads.
        joined("Qosi demo team", "demo-team-secret");
        assertEquals("demo-team-secret", MyUtils.getPreference(app, "fr.sylevel.team_secret", ""));
        enqueue(new Intent().putExtra("scenario_id", autoScenario()));

        // Work is enqueued while the SDK is still up; only the alarm's start happens in the
        // simulated new process.
        newProcess();
        TestActivity test = alarmGoesOff();
        // Ready straight after setup, so the activity's creation started the SDK before any
        // polling.
        assertTrue(QOSI.isReady());
        runUntil("Scenario finished", () -> finished(test));
        assertTrue(test.isFinishing());
    }

    @Test
    public void inANewProcessASignInThePortalRefusesIsShownOnTheTestScreen() throws Exception {
        authenticate();
        enqueue(new Intent().putExtra("scenario_id", autoScenario()));
        // Written after authenticate and after the alarm is scheduled, so the stored secret no
        // longer matches the one the team signed in with.
        MyUtils.savePreference(app, "fr.sylevel.team_name", "Qosi demo team");
        MyUtils.savePreference(app, "fr.sylevel.team_secret", "changed-since");

        newProcess();
        TestActivity test = alarmGoesOff();
        // The refusal text appears in the bitrate view, the test screen's status line.
        TextView status = test.findViewById(R.id.bitrate);
        runUntil("refusal shown", () -> status.getText().toString().contains("portal connection failed"));
        // The refused sign-in leaves no scenario running.
        assertFalse(QOSI.isScenarioRunning());
    }

    @Test
    public void anAutoScenarioOpenedSchedulesItsLaunchesAndBackDuringOneStopsThem() throws Exception {
        authenticate();
        // Opening the test screen on an auto scenario enqueues the autolaunch work itself;
        // runEnqueuedWork delivers it, and exactly one alarm results.
        TestActivity opened = Robolectric.buildActivity(TestActivity.class, new Intent(app, TestActivity.class).putExtra("scenario_id", autoScenario())).setup().get();
        runEnqueuedWork();
        assertEquals(1, alarms().size());
        runUntil("Scenario finished", () -> finished(opened));
        // The first run must end before the alarm's run is started; the back press below then
        // lands during that second run.
        TestActivity test = alarmGoesOff();

        test.onBackPressed();
        // The abort dialog's message is compared with the string resource, so changing that text
        // needs no change here.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(test.getString(R.string.dialog_abort_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the positive button's handler finish the activity and start
        // RootActivity before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(test.isFinishing());
        assertEquals(RootActivity.class.getName(), shadowOf(test).getNextStartedActivity().getComponent().getClassName());
        assertFalse(QOSI.isScenarioRunning());

        runEnqueuedWork(); // the work with shouldStopAutolaunchService
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void theCallScreenShowsTheNumberHidesPickUpWhileTheScenarioRunsAndHangsUpAtTheActionsEnd() throws Exception {
        authenticate();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // A manual scenario, so the call starts when the screen opens and no alarm is involved;
        // CALL_PHONE is granted above so the call can be placed.
        long id = stored(903, QSLaunchMode.manual, action(QSActionType.call, NUMBER, 20,
                QSExtraConfiguration.fromJson("{\"extraType\":\"call\",\"mode\":\"standard\"}")));
        TestActivity test = Robolectric.buildActivity(TestActivity.class, new Intent(app, TestActivity.class).putExtra("scenario_id", id)).setup().get();

        // Polls until the test screen has started an activity, and keeps that intent.
        Intent shown = until("call screen", () -> shadowOf(test).getNextStartedActivity());
        TelecomManager telecom = (TelecomManager) app.getSystemService(Context.TELECOM_SERVICE);
        // The scheme-specific part of the dialled tel: URI is the bare number.
        assertEquals(NUMBER, shadowOf(telecom).getLastOutgoingCall().address.getSchemeSpecificPart());
        assertEquals(QSCallActivity.class.getName(), shown.getComponent().getClassName());
        // shown over the locked screen, as a dialler's call screen is
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        QSCallActivity screen = Robolectric.buildActivity(QSCallActivity.class, shown).setup().get();
        assertEquals(NUMBER, ((TextView) screen.findViewById(qosi.fr.melnenix.R.id.activity_call_phone_number)).getText().toString());
        View pickUp = screen.findViewById(qosi.fr.melnenix.R.id.activity_call_button_pickup);
        // The pick-up button stays hidden for an outgoing call the scenario placed.
        assertNotEquals(View.VISIBLE, pickUp.getVisibility());

        // the telephony side: the call the system hands the app dials, is picked up, and records the hang-up asked of it
        List<String> telephony = new ArrayList<>();
        // telephonyCall, from EngineTest, builds the call and appends each request made of it to
        // the list, so the hang-up can be checked by name.
        Call call = telephonyCall(telephony);
        shadowOf(call).triggerStateChanged(Call.STATE_DIALING);
        // setState before the second trigger makes the call's own state agree with the active
        // callback, in case a listener reads getState.
        shadowOf(call).setState(Call.STATE_ACTIVE);
        shadowOf(call).triggerStateChanged(Call.STATE_ACTIVE);
        shadowOf(Looper.getMainLooper()).idle();
        // Still hidden once the call is active, not only while dialling.
        assertNotEquals(View.VISIBLE, pickUp.getVisibility());

        runUntil("Scenario finished", () -> finished(test));
        // The end of the call action shows up as a disconnectCall entry, after which the call
        // screen finishes.
        runUntil("hung up", () -> telephony.contains("disconnectCall"));
        assertTrue(screen.isFinishing());
        assertEquals(QSTestStatus.ok, onWorker(() -> db.qsTestDao().getAllTestsFromIdCycle(db.qsCycleDao().getLastCycle().getId()).get(0).getStatus()));
    }

    private <T> T until(String what, Callable<T> value) throws Exception {
        // A one-element array, because a lambda can only capture effectively final locals; it
        // keeps the most recent value, which is the first non-null one when runUntil stops.
        Object[] found = new Object[1];
        runUntil(what, () -> (found[0] = value.call()) != null);
        @SuppressWarnings("unchecked") T result = (T) found[0];
        return result;
    }
}
