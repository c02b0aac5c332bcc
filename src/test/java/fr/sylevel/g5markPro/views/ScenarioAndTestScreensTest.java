/*
 * Robolectric tests of the scenario screen and the test screen as the user reaches them. The
 * @Before signs in with the demo team's scenarios stored. The scenario screen is built from an
 * intent carrying scenario_id. launch taps its launch button and returns the intent it started,
 * and testScreen builds TestActivity from that intent, so the test screen receives exactly the
 * extras the scenario screen puts together. Runs are polled with runUntil while the tests collect
 * what the screen shows, and stored cycles are read on a worker thread.
 */
package fr.sylevel.g5markPro.views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubePlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import fr.sylevel.g5markPro.FreshApp;
import fr.sylevel.g5markPro.MyApplication;
import fr.sylevel.g5markPro.R;
import fr.sylevel.g5markPro.util.SessionManager;
import melnenix.Call.call.QSCallUtils;
import melnenix.Collector.QSDataCollector;
import melnenix.Database.room.Entities.QSCycle;
import melnenix.Database.room.Entities.QSScenario;
import melnenix.QOSI;
import melnenix.TestModule.Engine.EngineTest;
import melnenix.TestModule.Model.ActionExtraConfiguration.QSExtraConfiguration;
import melnenix.TestModule.Model.QSActionType;
import melnenix.TestModule.Model.QSBitrateUnit;
import melnenix.TestModule.Model.QSLocationType;
import melnenix.Utils.YoutubeTesterFragment;
import melnenix.Webservices.Managers.QSScenarioManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The scenario screen and the test screen as the user reaches them, the backend stand-in behind. */
public class ScenarioAndTestScreensTest extends EngineTest {

    @Before
    public void signedIn() throws Exception {
        FreshApp.reset(app); // the network has not reported its signal yet
        // Stores the team's scenarios, among them 101 and 102, which the tests open by id.
        downloaded("Qosi demo team", "demo-team-secret", 101);
        SessionManager.getInstance(app).createLoginSession("Demo User", "demo.user@example.com", "Qosi demo team");
    }

    private static ScenarioActivity scenarioScreen(long id) {
        // The intent has no component; buildActivity supplies ScenarioActivity.
        return Robolectric.buildActivity(ScenarioActivity.class, new Intent().putExtra("scenario_id", id)).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        // Reads through the decor view, so the view is found anywhere in the activity's window.
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Stores a scenario of the team as a download does. */
    private static QSScenario store(long id, QSScenario scenario) {
        scenario.setObjectId(id);
        QSScenarioManager manager = QSScenarioManager.newInstance();
        // The list holds this single scenario, and recordScenarios, called by reflection, persists
        // it as a download does.
        manager.setScenarios(new ArrayList<>(Collections.singletonList(scenario)));
        ReflectionHelpers.callInstanceMethod(manager, "recordScenarios");
        return scenario;
    }

    /** The scenario screen's launch, as a tap on its button. */
    private static Intent launch(ScenarioActivity screen) {
        screen.findViewById(R.id.launch_test_button).performClick();
        // Null when the tap starts nothing, which is how a refused launch is detected.
        return shadowOf(screen).getNextStartedActivity();
    }

    private TestActivity testScreen(long id) {
        return Robolectric.buildActivity(TestActivity.class, launch(scenarioScreen(id))).setup().get();
    }

    @Test
    public void scenarioScreenShowsItsValuesDescriptionAndActionsWithTheirConfiguration() {
        ScenarioActivity screen = scenarioScreen(101);
        assertEquals("Speed test", screen.getTitle().toString());
        assertEquals("Download, upload and request against the measurement server", text(screen, R.id.scenario_description_value));
        ListView details = screen.findViewById(R.id.scenario_details_list_view);
        // Nine configuration rows; position 1 is the loop count.
        assertEquals(9, details.getAdapter().getCount());
        View loops = details.getAdapter().getView(1, null, details);
        assertEquals("loopCount", text(loops, R.id.scenario_detail_key));
        assertEquals("1", text(loops, R.id.scenario_detail_value));

        RecyclerView actions = screen.findViewById(R.id.recycler_view);
        assertEquals(3, actions.getAdapter().getItemCount());
        assertEquals("download", text(actions.getChildAt(0), R.id.action_name));
        // Action numbers start at 1, so the third action shows 3.
        assertEquals("3", text(actions.getChildAt(2), R.id.action_number));
        actions.getChildAt(0).performClick(); // expands the download's configuration
        idle();
        // From 3 rows to 8: the 3 action rows plus the download's 5 configuration rows inserted
        // after it.
        assertEquals(8, actions.getChildCount());
        List<String> rows = new ArrayList<>();
        for (int i = 1; i <= 5; i++)
            rows.add(text(actions.getChildAt(i), R.id.action_detail_key) + "=" + text(actions.getChildAt(i), R.id.action_detail_value));
        assertEquals(Arrays.asList("techno=cellular", "timeout=10", "waitDuration=2", "endlessMode=false",
                "resource=" + QOSI.getCustomApiBaseUrl() + "files/10000000.bin"), rows);
        assertEquals("uploadGenerated", text(actions.getChildAt(6), R.id.action_name));
        assertEquals("request", text(actions.getChildAt(7), R.id.action_name));
        RecyclerView.Adapter<RecyclerView.ViewHolder> groups = (RecyclerView.Adapter<RecyclerView.ViewHolder>) actions.getAdapter();
        RecyclerView.ViewHolder request = groups.createViewHolder(actions, groups.getItemViewType(7));
        // Binding position 7 on its own checks that a row placed after the expanded rows still
        // binds the third action and its number 3.
        groups.bindViewHolder(request, 7); // bound again below the expanded rows
        assertEquals("request", text(request.itemView, R.id.action_name));
        assertEquals("3", text(request.itemView, R.id.action_number));
    }

    @Test
    public void theScenarioScreenOpensAndPausesWithNoScenarioOrAnUnknownOne() {
        // With no scenario id and with an unknown id, the screen must go through the full
        // lifecycle without throwing.
        Robolectric.buildActivity(ScenarioActivity.class).setup().pause().stop().destroy();
        Robolectric.buildActivity(ScenarioActivity.class, new Intent().putExtra("scenario_id", 999L)).setup().pause().stop().destroy();
    }

    @Test
    public void launchStartsTheTestScreenWithTheScenarioAndTheObservationsEntered() {
        ScenarioActivity screen = scenarioScreen(102);
        Spinner locationType = screen.findViewById(R.id.locationtype_spinner);
        // The spinner offers one entry per QSLocationType value.
        assertEquals(QSLocationType.values().length, locationType.getAdapter().getCount());
        locationType.setSelection(QSLocationType.indoor.ordinal());
        idle();
        ((EditText) screen.findViewById(R.id.ref_edittext)).setText("R-12");
        ((EditText) screen.findViewById(R.id.comment_edittext)).setText("by the window");

        Intent test = launch(screen);
        assertEquals(TestActivity.class.getName(), test.getComponent().getClassName());
        assertEquals(102L, test.getExtras().get("scenario_id"));
        // The observations array holds location type, reference, comment and then an empty fourth
        // entry.
        assertArrayEquals(new String[]{"indoor", "R-12", "by the window", ""}, test.getStringArrayExtra("user_observations"));
        // The scenario screen closes once it has started the test screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void launchIsRefusedWithItsMessageWhenTheAskedInputIsMissing() {
        ScenarioActivity screen = scenarioScreen(102);
        ((EditText) screen.findViewById(R.id.ref_edittext)).setText("R-12"); // the location type stays unspecified

        assertNull(launch(screen));
        assertEquals(screen.getString(R.string.askUserInputErrorMsg), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aCallInDialerModeAsksForTheDefaultDialerCheck() {
        store(901, scenario(action(QSActionType.call, "+33600000000", 20,
                QSExtraConfiguration.fromJson("{\"extraType\":\"call\",\"mode\":\"dialer\"}"))));
        // With READ_PHONE_STATE denied, opening a scenario that has a call in dialer mode must
        // request it.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);

        ScenarioActivity screen = scenarioScreen(901);
        // The request code lets the screen tell this permission result apart from others.
        assertEquals(QSCallUtils.REQUEST_CODE_READ_PHONE_STATE_PERMISSION, shadowOf(screen).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void slidingDashboardShowsLocationNetworkAndDevice() {
        ScenarioActivity screen = scenarioScreen(101);
        RecyclerView dashboard = screen.findViewById(R.id.dashboard_content_recyclerview);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) dashboard.getAdapter();
        List<String> headers = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(dashboard, adapter.getItemViewType(i));
            // Every position is bound by hand, so rows off screen are read too.
            adapter.bindViewHolder(holder, i);
            TextView header = holder.itemView.findViewById(R.id.dashboard_header_title);
            // Header rows carry a title view; any other row has its key as its first child.
            if (header != null) headers.add(header.getText().toString());
            else keys.add(((TextView) ((ViewGroup) holder.itemView).getChildAt(0)).getText().toString());
        }
        assertEquals(Arrays.asList("LOCATION", "NETWORK", "DEVICE"), headers);
        assertTrue(keys.toString(), keys.contains("osVersion"));
        // The device header starts with the OS release string.
        assertTrue(text(screen, R.id.device_header_value).startsWith(android.os.Build.VERSION.RELEASE));
        // "-" is what the network header shows when no value has been set.
        assertNotEquals("-", text(screen, R.id.network_header_value));
    }

    @Test
    public void theTestScreenRunsTheScenarioToTheEndShowingItsProgressAndResults() throws Exception {
        // Set before the screen is built, so every bitrate shown is in kbps.
        SessionManager.getInstance().setUnit(QSBitrateUnit.kbps.getStringValue()); // as chosen in Settings
        TestActivity screen = testScreen(101);
        TextView bitrate = screen.findViewById(R.id.bitrate);
        TextView label = screen.findViewById(R.id.current_action_label);
        // LinkedHashSets keep each value once, in the order it was first seen during the polling.
        Set<String> labels = new LinkedHashSet<>();
        Set<String> bitrates = new LinkedHashSet<>();
        runUntil("Scenario finished", () -> {
            if (label.length() > 0) labels.add(label.getText().toString());
            bitrates.add(bitrate.getText().toString());
            return "Scenario finished".contentEquals(screen.getTitle());
        });

        assertEquals(Arrays.asList("DOWNLOAD", "UPLOADGENERATED", "REQUEST"), new ArrayList<>(labels));
        // A bitrate such as 123.45kbps or 123,45kbps: two decimals, with a point or a comma
        // depending on the locale.
        assertTrue(bitrates.toString(), bitrates.stream().anyMatch(b -> b.matches("\\d+[.,]\\d\\dkbps")));
        View timeline = screen.findViewById(R.id.timeline);
        assertEquals(3, (int) ReflectionHelpers.getField(timeline, "stepCount"));
        // Steps are counted from 0, so 2 is the last of the 3 steps.
        assertEquals(2, (int) ReflectionHelpers.getField(timeline, "step"));
        assertEquals(100, ((ProgressBar) screen.findViewById(R.id.testProgress)).getProgress());
        assertEquals(100, ((ProgressBar) screen.findViewById(R.id.globalProgress)).getProgress());
        assertTrue(text(screen, R.id.elapsed_time).matches("\\d+s"));
        // The wake lock taken for the run is released once it ends.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld()); // the screen no longer kept awake
        RecyclerView results = screen.findViewById(R.id.previous_actions_recycler_view);
        assertEquals(3, results.getAdapter().getItemCount());
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = (RecyclerView.Adapter<RecyclerView.ViewHolder>) results.getAdapter();
        // Position 0 holds the most recent result, the request.
        RecyclerView.ViewHolder newest = rows.createViewHolder(results, 0);
        rows.bindViewHolder(newest, 0);
        assertEquals(QSActionType.request.getDescription(), text(newest.itemView, R.id.result_action_label));
        assertEquals(QOSI.getCustomApiBaseUrl() + "files/2048.json", text(newest.itemView, R.id.result_action_url));
        // Only the label format is checked, since the shown family depends on the simulated
        // network.
        assertTrue(text(newest.itemView, R.id.result_techno).matches("Techno : (cellular|wifi|ethernet|unknown)"));

        // Cycles sorted by date, newest first; the false third argument is passed as the collector
        // expects.
        List<QSCycle> cycles = onWorker(() -> QSDataCollector.INSTANCE.getCycles(
                QSDataCollector.QSCycleSort.date, QSDataCollector.QSCycleOrder.descending, false));
        assertEquals(1, cycles.size());
        assertEquals(Long.valueOf(101), cycles.get(0).getScenarioId());
        assertEquals(3, cycles.get(0).getTests().size());
        // sendCycleOnFinish: the upload ends here, before the next test's uploads
        waitFor("cycle sent", () -> onWorker(() -> db.qsCycleDao().getCycle(cycles.get(0).getId())).isSent());

        // Once the run has ended, back leaves without the abort dialog.
        screen.onBackPressed(); // the run is over: nothing left to abort
        assertTrue(screen.isFinishing());
        assertEquals(RootActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void webAndYouTubeActionsDrawIntoTheEmbeddedLayoutAndATweetIsPosted() throws Exception {
        // A one-second video lets the video action end within the polling.
        YouTubePlayer.videoDurationMillis = 1000;
        store(902, scenario(action(QSActionType.twitterPost, null, 20, QSExtraConfiguration.fromJson(
                        "{\"extraType\":\"twitterPost\",\"consumerKey\":\"demo-consumer-key\",\"consumerSecret\":\"demo-consumer-secret\","
                        + "\"authToken\":\"42-demo-token\",\"authSecret\":\"demo-token-secret\",\"userId\":\"42\",\"sharingMessage\":\"From the app\"}")),
                action(QSActionType.youtube, null, 20, QSExtraConfiguration.fromJson(
                        "{\"extraType\":\"youtube\",\"videoId\":\"M7lc1UVf-VE\",\"launchTimeout\":10000,\"quality\":18}")),
                action(QSActionType.web, QOSI.getCustomApiBaseUrl() + "files/4096.html", 10, null)));
        // The scenario holds three actions in order: the post, the video and the web page.
        TestActivity screen = testScreen(902);
        ViewGroup embedded = screen.findViewById(R.id.embedded_layout_for_test);
        Set<String> drawn = new LinkedHashSet<>();
        // Records the current action label and the type of each view added to the embedded layout,
        // so the views drawn during the run are known afterwards.
        embedded.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override public void onChildViewAdded(View parent, View child) {
                drawn.add(text(screen, R.id.current_action_label) + " " + child.getClass().getSimpleName());
            }
            @Override public void onChildViewRemoved(View parent, View child) { }
        });
        runUntil("Scenario finished", () -> "Scenario finished".contentEquals(screen.getTitle()));
        assertTrue(drawn.toString(), drawn.contains("WEB WebView"));
        // the player's fragment is hosted in the layout and plays in it
        YoutubeTesterFragment player = (YoutubeTesterFragment) screen.getSupportFragmentManager().findFragmentById(R.id.embedded_layout_for_test);
        // The player's fragment sits in the embedded layout and uses it as its root view.
        assertSame(embedded, player.getRootView());
        // The post reached the backend, which stored its message.
        assertTrue(backend.stored("tweets").toString().contains("From the app"));
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.previous_actions_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void backDuringARunAsksThenStopsItAndReturnsToTheTabs() throws Exception {
        TestActivity screen = testScreen(101);
        // The title starts with Testing while a scenario runs, so back now lands during the run.
        runUntil("testing", () -> screen.getTitle().toString().startsWith("Testing"));
        assertTrue(QOSI.isScenarioRunning());

        screen.onBackPressed();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // While the dialog is shown, the screen stays open and the scenario keeps running.
        assertFalse(screen.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the confirmation stop the scenario and start RootActivity before the checks.
        idle();

        assertFalse(QOSI.isScenarioRunning());
        assertTrue(screen.isFinishing());
        Intent root = shadowOf(screen).getNextStartedActivity();
        assertEquals(RootActivity.class.getName(), root.getComponent().getClassName());
        // Exactly these flags: RootActivity starts a new task and clears the existing one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, root.getFlags());
    }
}
