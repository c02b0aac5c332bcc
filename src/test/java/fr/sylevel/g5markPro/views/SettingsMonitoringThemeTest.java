package fr.sylevel.g5markPro.views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import fr.sylevel.g5markPro.FreshApp;
import fr.sylevel.g5markPro.MyApplication;
import fr.sylevel.g5markPro.R;
import fr.sylevel.g5markPro.util.SessionManager;
import melnenix.Database.room.Entities.QSCycle;
import melnenix.Database.room.Entities.QSMonitoringLog;
import melnenix.Database.room.Entities.QSMonitoringSession;
import melnenix.Database.room.Entities.QSTest;
import melnenix.QOSI;
import melnenix.SdkTest;
import melnenix.TestModule.Model.QSBitrate;
import melnenix.TestModule.Model.QSBitrateUnit;
import melnenix.TestModule.Model.QSTestStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

/** The monitoring, settings and theme screens as a user reaches them from the tabs, the backend stand-in behind. */
public class SettingsMonitoringThemeTest extends SdkTest {

    /**
     * Fragment ids handed to MyApplication.setCurrentFragmentId before the activity is built; the
     * monitoring test checks that 6 opens MonitoringFragment, and the settings tests rely on 5
     * opening the settings screen.
     */
    private static final int MONITORING = 6, SETTINGS = 5;

    @Before
    public void freshApp() {
        // Runs before every test and so ahead of root(), letting each test start from FreshApp's
        // reset state rather than what an earlier test left.
        FreshApp.reset(app);
    }

    @After
    public void dropListener() {
        // The listener is set through a static QOSI call, so it is cleared here instead of being
        // carried into the next test.
        QOSI.setMonitoringStatusListener(null);
    }

    /** Signed in to the field team, the tabs open on the screen of that id. */
    private ActivityController<RootActivity> root(int screen) throws Exception {
        // The order matters: team, then login session, then fragment id, all before
        // buildActivity(...).setup(). The tests then assert that the first screen shown is the one
        // named by the id.
        joined("Field team", "field-team-secret");
        SessionManager.getInstance(app).createLoginSession("Demo User", "demo.user@example.com", "Field team");
        MyApplication.setCurrentFragmentId(screen);
        ActivityController<RootActivity> controller = Robolectric.buildActivity(RootActivity.class).setup();
        // setup() runs the lifecycle, but work posted to the main looper, such as fragment
        // commits, only runs once the looper is idled, so it is idled before the controller is
        // returned.
        idle();
        return controller;
    }

    private static void idle() {
        // Runs every task now queued on the main looper, so UI work posted by a click or a
        // lifecycle step is done before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment shown(RootActivity root) {
        // Returns whatever fragment sits in the R.id.content container; the tests use its class to
        // tell which screen is showing.
        return root.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static String text(Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void assertMonitoringShown(Activity root, boolean monitoring) {
        // The two buttons are exclusive: while monitoring, Launch is GONE and Stop VISIBLE,
        // otherwise the reverse; both are checked on every call.
        assertEquals(monitoring ? View.GONE : View.VISIBLE, root.findViewById(R.id.launch_monitoring).getVisibility());
        assertEquals(monitoring ? View.VISIBLE : View.GONE, root.findViewById(R.id.stop_monitoring).getVisibility());
    }

    @Test
    public void monitoringLaunchAndStopSwapTheButtonsAndAViewMadeAgainShowsTheState() throws Exception {
        ActivityController<RootActivity> controller = root(MONITORING);
        assertEquals(MonitoringFragment.class, shown(controller.get()).getClass());
        assertMonitoringShown(controller.get(), false);

        controller.get().findViewById(R.id.launch_monitoring).performClick();
        assertMonitoringShown(controller.get(), true);
        // Launch only schedules an alarm; the shadow lets the test fire it at once instead of
        // waiting for its time.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm()); // the first tick begins the session
        idle();
        assertTrue(QOSI.isMonitoring());
        // recreate() destroys and rebuilds the activity, so the button state checked next must
        // come back from stored state, not from the old views.
        controller.recreate();
        idle();
        assertMonitoringShown(controller.get(), true);

        controller.get().findViewById(R.id.stop_monitoring).performClick();
        assertMonitoringShown(controller.get(), false);
        assertFalse(QOSI.isMonitoring());
        // Stop must cancel every scheduled alarm, so no later tick can begin a new session.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // the Stop uploads the session: it ends here, before the next test's uploads
        long session = QOSI.getMonitoringSessionId();
        // The id is read after Stop; waitFor polls until the session row's sent flag turns true,
        // the DAO read going through onWorker like every database access here.
        waitFor("session marked sent", () -> onWorker(() -> db.qsMonitoringSessionDao().getMonitoringSession(session).getSent()));
        // A second rebuild checks that the stopped state survives too.
        controller.recreate();
        idle();
        assertMonitoringShown(controller.get(), false);
    }

    @Test
    public void theUnitChosenIsStoredAndBitratesConvertIntoIt() throws Exception {
        RootActivity root = root(SETTINGS).get();
        RadioGroup units = root.findViewById(R.id.unit_segmented_control);
        // Four unit buttons; index 1 is the default, and this test uses index 0 for kbps and index
        // 3 for mops.
        assertEquals(4, units.getChildCount());
        assertTrue("Mbps by default", ((RadioButton) units.getChildAt(1)).isChecked());

        units.getChildAt(0).performClick();
        assertEquals(QSBitrateUnit.kbps, SessionManager.getInstance().getUnit());
        // 8 Mbps into kbps gives 8 × 1000 = 8000, so the Mbps-to-kbps step is decimal.
        assertEquals(8000.0, new QSBitrate(8.0, QSBitrateUnit.mbps).intoUnit(SessionManager.getInstance().getUnit()), 1e-9);
        units.getChildAt(3).performClick();
        assertEquals(QSBitrateUnit.mops, SessionManager.getInstance().getUnit());
        // 1024 kops into mops gives 1024 / 1024 = 1, so the ops units step by 1024, unlike the bit
        // units above.
        assertEquals(1.0, new QSBitrate(1024.0, QSBitrateUnit.kops).intoUnit(SessionManager.getInstance().getUnit()), 1e-9);
    }

    /**
     * Stores a complete cycle of scenario 101 on server 1 with one OK test, dated day × 86,400,000
     * ms after the epoch (day 2 gives 172,800,000 ms). Two calls make the "2 results to send" the
     * upload helper expects.
     */
    private int cycle(long day) throws Exception {
        return onWorker(() -> {
            QSCycle cycle = new QSCycle();
            cycle.setScriptDate(new Date(day * 86_400_000L));
            cycle.setScenarioId(101L);
            cycle.setServerId(1);
            cycle.setComplete(true);
            int id = (int) db.qsCycleDao().insert(cycle);
            QSTest test = new QSTest();
            test.setIdCycle((long) id);
            test.setStatus(QSTestStatus.ok);
            test.setStartDate(cycle.getScriptDate());
            test.setEndDate(cycle.getScriptDate());
            db.qsTestDao().insert(test);
            return id;
        });
    }

    /**
     * Stores a monitoring session with one log of the same date; two calls give the "2 sessions to
     * send" the sessions row starts with.
     */
    private long session(long day) throws Exception {
        return onWorker(() -> {
            QSMonitoringSession session = new QSMonitoringSession();
            session.setDate(new Date(day * 86_400_000L));
            long id = db.qsMonitoringSessionDao().insert(session);
            QSMonitoringLog log = new QSMonitoringLog();
            log.setIdMonitoringSession(id);
            log.setDate(session.getDate());
            db.qsMonitoringLogDao().insert(log);
            return id;
        });
    }

    private static File screenshots() {
        // The folder whose files the screenshot row counts; every file in it is deleted so the
        // counts start from what the test itself writes.
        File dir = new File(Environment.getExternalStorageDirectory(), "_QOSI_Screenshots");
        dir.mkdirs();
        for (File f : dir.listFiles()) {
            f.delete();
        }
        return dir;
    }

    private static boolean png(File dir, String name) throws Exception {
        return ImageIO.write(new BufferedImage(8, 4, BufferedImage.TYPE_INT_ARGB), "png", new File(dir, name));
    }

    /** An upload row: send action, pending count, progress bar, "all sent" text. */
    private static final int[] CYCLES = {R.id.result_send_Action, R.id.result_send_remaining, R.id.sending_cycles_progressbar, R.string.all_cycles_are_sent},
            SCREENSHOTS = {R.id.screenshots_send_Action, R.id.screenshots_send_remaining, R.id.sending_screenshots_progressbar, R.string.all_screenshots_sent},
            SESSIONS = {R.id.sessions_send_Action, R.id.sessions_send_remaining, R.id.sending_sessions_progressbar, R.string.all_sessions_sent};

    /** The row's two go up with progress; what the row says then. */
    private static String upload(RootActivity root, int[] row, String what, Callable<?> meanwhile) throws Exception {
        // Precondition: the row starts with exactly two pending items of that kind, so callers
        // store two before opening settings.
        assertEquals("2 " + what + "s to send", text(root, row[1]));
        root.findViewById(row[0]).performClick();
        // The progress bar must be visible as soon as the click returns, before meanwhile runs.
        assertEquals(View.VISIBLE, root.findViewById(row[2]).getVisibility());
        // Runs while the upload is in flight, so a test can add work mid-upload; the callables
        // returning null add nothing.
        meanwhile.call();
        // A GONE bar marks the end of the upload; waitFor polls until then.
        waitFor(what + "s sent", () -> root.findViewById(row[2]).getVisibility() == View.GONE);
        assertEquals(100, ((ProgressBar) root.findViewById(row[2])).getProgress());
        // Returns the row's text after the upload, so callers can compare it with the all-sent
        // string or with a new count.
        return text(root, row[1]);
    }

    @Test
    public void eachUploadRowShowsItsCountSendsWithProgressAndASecondUploadCountsRight() throws Exception {
        // Two of each kind are stored before settings is built, so every row reads 2 when the
        // screen first shows.
        cycle(1);
        cycle(2);
        File dir = screenshots();
        png(dir, "a.png");
        png(dir, "b.png");
        session(1);
        session(2);
        RootActivity root = root(SETTINGS).get();

        assertEquals(root.getString(R.string.all_cycles_are_sent), upload(root, CYCLES, "result", () -> null));
        assertEquals(root.getString(R.string.all_sessions_sent), upload(root, SESSIONS, "session", () -> null));
        // a screenshot taken while two go up: the row offers it, and the second upload counts it alone
        assertEquals("1 screenshot to send", upload(root, SCREENSHOTS, "screenshot", () -> png(dir, "c.png")));
        // The watcher records every text set on the screenshot count while the lone new screenshot
        // goes up.
        List<String> shown = new ArrayList<>();
        ((TextView) root.findViewById(SCREENSHOTS[1])).addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int before, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int after) { shown.add(s.toString()); }
            @Override public void afterTextChanged(Editable s) { }
        });
        root.findViewById(SCREENSHOTS[0]).performClick();
        waitFor("third sent", () -> root.findViewById(SCREENSHOTS[2]).getVisibility() == View.GONE);
        // The count first drops to "0 screenshot to send" and only then does the row switch to the
        // all-sent message; 0 and 1 both take the singular.
        assertEquals(Arrays.asList("0 screenshot to send", root.getString(R.string.all_screenshots_sent)), shown);
        assertEquals(100, ((ProgressBar) root.findViewById(SCREENSHOTS[2])).getProgress());

        // Totals across both screenshot uploads: a, b and c each stored once, with 2 cycles and 2
        // sessions.
        assertEquals(2, backend.stored("cycles").size());
        assertEquals(3, backend.stored("screenshots").size());
        assertEquals(2, backend.stored("monitoringSessions").size());
    }

    @Test
    public void withNothingToSendTheRowsSayAllSentAndASendAnywayIsHarmless() throws Exception {
        // Empties the screenshot folder so that row also has nothing pending.
        screenshots();
        RootActivity root = root(SETTINGS).get();
        for (int[] row : new int[][] {CYCLES, SCREENSHOTS, SESSIONS}) {
            assertEquals(root.getString(row[3]), text(root, row[1]));
            // With nothing pending the send action is INVISIBLE, which keeps its space unlike
            // GONE; the test still clicks it through performClick.
            assertEquals(View.INVISIBLE, root.findViewById(row[0]).getVisibility());
            root.findViewById(row[0]).performClick();
            // The bar may never show at all; the wait only requires it to be GONE afterwards.
            waitFor("row back", () -> root.findViewById(row[2]).getVisibility() == View.GONE);
            assertEquals(root.getString(row[3]), text(root, row[1]));
            assertEquals(View.INVISIBLE, root.findViewById(row[0]).getVisibility());
        }
        // The clicks must not have sent anything to the backend.
        assertTrue(backend.stored("cycles").isEmpty());
        assertTrue(backend.stored("screenshots").isEmpty());
        assertTrue(backend.stored("monitoringSessions").isEmpty());
    }

    @Test
    public void settingsShowsTheTeamAndTheAppVersionAndTheAboutLinkOpens() throws Exception {
        RootActivity root = root(SETTINGS).get();
        assertEquals("Field team", text(root, R.id.team_info_description));
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        // A non-empty version keeps the comparison below from passing between two blank strings.
        assertFalse(version.isEmpty());
        assertEquals(version, text(root, R.id.application_version_textview));

        root.findViewById(R.id.application_update_textview).performClick();
        // The shadow records the started activity instead of launching it, so the Intent can be
        // inspected.
        Intent about = shadowOf(root).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, about.getAction());
        assertEquals(Uri.parse(root.getString(R.string.about_link_release)), about.getData());
    }

    /** Logout, then the sign-in screen it opens shows its form. */
    private void logout(RootActivity root) throws Exception {
        root.findViewById(R.id.logout_textview).performClick();
        // A one-slot array because the lambda cannot assign a local; it keeps the Intent that the
        // polling condition found.
        Intent[] next = new Intent[1];
        // The start is recorded on the application's shadow, not the activity's, so the wait polls
        // the application.
        waitFor("LoginActivity", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertFalse(SessionManager.getInstance().isLoggedIn());
        assertEquals(SessionManager.DEFAULT_TEAM, SessionManager.getInstance().getTeamName());
        assertEquals(1, MyApplication.getCurrentFragmentId());
        // Builds LoginActivity from the recorded Intent to check that the sign-in screen actually
        // shows its form.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next[0]).setup().get();
        assertNotNull(login.findViewById(R.id.login_sign_in));
    }

    @Test
    public void logoutClearsTheSessionAndReturnsToLogin() throws Exception {
        RootActivity root = root(SETTINGS).get();
        // The portal connection must exist before logout for the check after it to mean anything.
        assertTrue(QOSI.isConnectedToPortal());
        logout(root);
        assertFalse(QOSI.isConnectedToPortal());
        // With the server reachable, no disconnect is left owed.
        assertFalse(SessionManager.getInstance().shouldLogout());
    }

    @Test
    public void logoutReturnsToLoginAlsoWhenTheServerIsDown() throws Exception {
        RootActivity root = root(SETTINGS).get();
        // The server stops before the click; logout must still finish locally and return to the
        // sign-in screen.
        backend.stop();
        logout(root);
        assertTrue("the disconnect is owed to the server", SessionManager.getInstance().shouldLogout());
    }

    @Test
    public void theFiveThemesAreListedAndAChoiceRecreatesTheAppInItOnSettings() throws Exception {
        ActivityController<RootActivity> controller = root(SETTINGS);
        RootActivity root = controller.get();
        assertEquals("Theme", ((TextView) root.findViewById(R.id.theme_choice_label)).getText().toString());
        // The theme row opens ThemeChangerFragment in the same content container, once the looper
        // is idled.
        root.findViewById(R.id.theme_choice).performClick();
        idle();
        assertEquals(ThemeChangerFragment.class, shown(root).getClass());
        RecyclerView themes = root.findViewById(R.id.thteme_changer_recycler_view);
        // A RecyclerView has no rows until it is measured and laid out; 1000 × 3000 is tall enough
        // for all five rows to get view holders, which is needed because
        // findViewHolderForAdapterPosition returns null for rows not laid out.
        themes.measure(0, 0);
        themes.layout(0, 0, 1000, 3000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < themes.getAdapter().getItemCount(); i++) {
            names.add(((TextView) themes.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.theme)).getText().toString());
        }
        assertEquals(Arrays.asList("Red", "Orange", "Green", "Blue", "Blue Grey"), names);

        // Position 2 is "Green" in the list checked above.
        themes.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        assertEquals(R.style.AppThemeGreen, SessionManager.getInstance().getAppTheme());
        // After recreation controller.get() returns the new activity, and assertNotSame proves a
        // rebuild happened.
        RootActivity recreated = controller.get();
        assertNotSame(root, recreated);
        assertEquals(SettingsFragment.class, shown(recreated).getClass());
        TypedValue accent = new TypedValue();
        // Resolves the accent in the rebuilt activity's theme and compares it with AppThemeGreen's
        // value. Checking that it differs from AppTheme's value keeps the test from passing on a
        // colour both themes share.
        recreated.getTheme().resolveAttribute(R.attr.mPrimaryColorAccent, accent, true);
        TypedArray green = recreated.obtainStyledAttributes(R.style.AppThemeGreen, new int[] {R.attr.mPrimaryColorAccent});
        TypedArray red = recreated.obtainStyledAttributes(R.style.AppTheme, new int[] {R.attr.mPrimaryColorAccent});
        assertEquals(green.getColor(0, 0), accent.data);
        assertNotEquals(red.getColor(0, 0), accent.data);
    }
}
