/*
 * Robolectric tests of RootActivity's History tab, its detail view and the System metrics tab,
 * driven through the real views. The @Before rebuilds process-wide singletons on the new
 * application and puts the phone on an LTE mobile network through the shadow telephony and
 * connectivity services. signedIn stores the demo team's scenarios and a login session. tab opens
 * RootActivity on the scenarios tab, waits for its three scenarios, then selects the wanted tab.
 * Helpers read what is shown by binding adapter rows directly, and stored writes cycles to the
 * database on a worker thread, as the tracer would.
 */
package fr.sylevel.g5markPro.views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import fr.sylevel.g5markPro.FreshApp;
import fr.sylevel.g5markPro.MyApplication;
import fr.sylevel.g5markPro.R;
import fr.sylevel.g5markPro.util.SessionManager;
import melnenix.Database.room.Entities.QSCycle;
import melnenix.Database.room.Entities.QSScenario;
import melnenix.Database.room.Entities.QSTest;
import melnenix.SystemMetrics.QSSystemMetricsManager;
import melnenix.TestModule.Engine.EngineTest;
import melnenix.TestModule.Model.QSActionType;
import melnenix.TestModule.Model.QSNetworkFamily;
import melnenix.TestModule.Model.QSTestStatus;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.SignalStrengthBuilder;
import org.robolectric.util.ReflectionHelpers;

/** The History tab with its detail, and the System metrics tab, as a user reaches them from RootActivity. */
public class HistoryAndMetricsTest extends EngineTest {

    private ConnectivityManager cm;
    private TelephonyManager telephony;

    @Before
    public void freshApp() throws Exception {
        // the app's and the metrics manager's singletons are process-wide: each test starts them again on its new application
        FreshApp.reset(app);
        // The cached history is cleared and a refresh is flagged, so the history tab does not show
        // data cached by an earlier test.
        MyApplication.setCachedSelectedHistory(null);
        MyApplication.setNeedToRefreshCache(true);
        // Nulling the singleton and its context makes getInstance(app) below build a manager bound
        // to this test's application.
        ReflectionHelpers.setStaticField(QSSystemMetricsManager.class, "instance", null);
        ReflectionHelpers.setStaticField(QSSystemMetricsManager.class, "context", null);
        // the phone is on an LTE network, which has not reported its signal yet
        telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network shown before any change is a connected mobile LTE one.
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        QSSystemMetricsManager.getInstance(app).init(); // as QOSI.init does
    }

    private void network(int type, int subtype) {
        // Connected, with isAvailable true; the subtype is the TelephonyManager network type, 0
        // for Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    private static void idle() {
        // Runs every task posted to the main looper, such as fragment transactions and broadcast
        // receivers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signed in to the demo team, whose scenarios are on the device; returns the speed test. */
    private QSScenario signedIn() throws Exception {
        // downloaded stores the team's scenarios and returns the one with id 101.
        QSScenario speed = downloaded("Qosi demo team", "demo-team-secret", 101);
        SessionManager session = SessionManager.getInstance(app);
        session.createLoginSession("Demo User", "demo.user@example.com", "Qosi demo team");
        // Marks the scenarios as already fetched for this session.
        session.setGotScenarios(true);
        return speed;
    }

    /** Opens the app on the scenarios tab, then taps the given tab. */
    private ActivityController<RootActivity> tab(int item) throws Exception {
        // Set before the activity is built, so RootActivity opens on the scenarios tab.
        MyApplication.setCurrentFragmentId(1);
        ActivityController<RootActivity> controller = Robolectric.buildActivity(RootActivity.class).setup();
        ListView scenarios = controller.get().findViewById(R.id.scenarios_list);
        // Three rows mean the stored scenarios have loaded; the tab switch waits for that.
        waitFor("scenarios", () -> scenarios.getAdapter().getCount() == 3);
        ((BottomNavigationView) controller.get().findViewById(R.id.navigation)).setSelectedItemId(item);
        // Idling commits the fragment transaction the tab selection posts.
        idle();
        return controller;
    }

    private static Fragment shown(RootActivity root) {
        // The fragment in R.id.content is the one shown for the current tab.
        return root.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** Stores a complete cycle of one ended test, as the tracer does, on the given day of 1970. */
    private void stored(long scenarioId, long day) throws Exception {
        onWorker(() -> {
            QSCycle cycle = new QSCycle();
            // Days count from the epoch: day 1 is 86_400_000 ms and day 2 is 172_800_000 ms, so a
            // higher day is a newer cycle.
            cycle.setScriptDate(new Date(day * 86_400_000L));
            cycle.setScenarioId(scenarioId);
            cycle.setServerId(1);
            cycle.setComplete(true);
            QSTest test = new QSTest();
            // Inserting the cycle first yields the id that the test row points to.
            test.setIdCycle(db.qsCycleDao().insert(cycle));
            test.setAction(QSActionType.request);
            test.setStatus(QSTestStatus.ok);
            test.setStartDate(cycle.getScriptDate());
            test.setEndDate(cycle.getScriptDate());
            return db.qsTestDao().insert(test);
        });
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name)).getText().toString());
        return names;
    }

    /** Each row of a recycler view as its adapter binds it. */
    private static List<View> rows(RecyclerView recycler) {
        // Each position is created and bound by hand, which reaches rows a laid-out RecyclerView
        // would not have attached.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) recycler.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The dashboard as shown: section titles, and key=value for each row. */
    private static List<String> dashboard(RootActivity root) {
        List<String> shown = new ArrayList<>();
        // Section header rows are plain TextViews; every other row holds a key view and a value
        // view.
        for (View row : rows(root.findViewById(R.id.system_metrics_recyclerview)))
            shown.add(row instanceof TextView ? ((TextView) row).getText().toString()
                    : text(row, R.id.action_detail_key) + "=" + text(row, R.id.action_detail_value));
        return shown;
    }

    @Test
    public void historyListsTheCyclesNewestOrOldestFirstWithTheirScenarioNames() throws Exception {
        signedIn();
        // 102 is stored on day 1 and 101, the speed test, on day 2, so the speed test's cycle is
        // the newer one.
        stored(102, 1);
        stored(101, 2);
        RootActivity root = tab(R.id.navigation_history).get();
        assertEquals(root.getString(R.string.title_item_history), root.getTitle().toString());
        ListView list = root.findViewById(R.id.history_list);
        waitFor("history", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // date_asc is checked when the tab opens, and the order shown then puts the day 2 cycle
        // first.
        assertEquals(R.id.date_asc, ((RadioGroup) root.findViewById(R.id.sort_segmented_control)).getCheckedRadioButtonId());
        assertEquals(Arrays.asList("Speed test", "Full test"), names(list)); // newest first

        // Each click is followed by idle so that the re-sorted list is in the adapter before it is
        // read.
        root.findViewById(R.id.date_desc).performClick();
        idle();
        assertEquals(Arrays.asList("Full test", "Speed test"), names(list));
        root.findViewById(R.id.date_asc).performClick();
        idle();
        assertEquals(Arrays.asList("Speed test", "Full test"), names(list));
    }

    @Test
    public void aRunsRowOpensOneResultPerTestAndBackReturnsToTheList() throws Exception {
        // run, from EngineTest, runs the speed test to the end and stores its cycle.
        run(signedIn()); // as the test screen runs it
        // The first test of the latest cycle is the download; its launch duration is compared with
        // the detail row below.
        QSTest download = onWorker(() -> db.qsTestDao().getAllTestsFromIdCycle(db.qsCycleDao().getLastCycle().getId())).get(0);
        ActivityController<RootActivity> controller = tab(R.id.navigation_history);
        RootActivity root = controller.get();
        ListView list = root.findViewById(R.id.history_list);
        waitFor("history", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("Speed test"), names(list));

        // performItemClick needs a row view; a freshly built one for position 0 is passed.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        waitFor("detail", () -> shown(root) instanceof HistoryDetailsFragment);
        // Fragment id 3 marks the detail view; it returns to 2, the history list, after back.
        assertEquals(3, MyApplication.getCurrentFragmentId());
        List<View> results = rows(root.findViewById(R.id.result_actions_recycler_view));
        // One result row per test of the cycle: download, upload and request.
        assertEquals(3, results.size());
        HistoryDetailsFragment detail = (HistoryDetailsFragment) shown(root);
        detail.resultActionAdapter.setItems(detail.viewModel.getItems()); // the list it holds, set again
        assertEquals(3, detail.resultActionAdapter.getItemCount());
        View first = results.get(0);
        assertEquals(QSActionType.download.getDescription(), text(first, R.id.result_action_label));
        // The status icon is checked by the resource it was created from.
        assertEquals(R.drawable.ic_status_ok, shadowOf(((ImageView) first.findViewById(R.id.result_action_status)).getDrawable()).getCreatedFromResId());
        assertEquals("Techno : " + QSNetworkFamily.getStringFromFamily(QSNetworkFamily.cellularFamily), text(first, R.id.result_techno));
        assertEquals("Launch Duration : " + download.getLaunchDuration(), text(first, R.id.result_launch_duration));
        assertEquals("Lag Delay : 0", text(first, R.id.result_lag_delay));
        assertTrue(text(first, R.id.result_action_url).endsWith("files/10000000.bin"));
        // The last result row is the request action's file.
        assertTrue(text(results.get(2), R.id.result_action_url).endsWith("files/2048.json"));

        root.onBackPressed();
        idle();
        assertEquals(HistoryFragment.class, shown(root).getClass());
        assertEquals(root.getString(R.string.title_item_history), root.getTitle().toString());
        assertEquals(2, MyApplication.getCurrentFragmentId());
        // recreate checks that the history list, not the detail view, comes back after a
        // configuration change.
        controller.recreate();
        idle();
        assertEquals(HistoryFragment.class, shown(controller.get()).getClass());
    }

    @Test
    public void aCycleOfAScenarioNoLongerHeldIsLeftOutAndAnEmptyHistorySortsWithoutRows() throws Exception {
        signedIn();
        // 999 matches no scenario the team holds, so its cycle is left out of the list.
        stored(999, 1);
        RootActivity root = tab(R.id.navigation_history).get();
        ListView list = root.findViewById(R.id.history_list);
        waitFor("history", () -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getCount());
        // Sorting an empty list must neither throw nor leave the history tab.
        root.findViewById(R.id.date_desc).performClick();
        idle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(HistoryFragment.class, shown(root).getClass());
    }

    @Test
    public void systemMetricsShowsLocationNetworkAndDeviceAndFollowsSignalAndNetworkChanges() throws Exception {
        signedIn();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled so that the simulated fix below reaches the tracker.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Robolectric.buildActivity(LoginActivity.class).setup(); // the launcher, on the stored session, starts the tracker
        idle();
        RootActivity root = tab(R.id.navigation_system_metrics).get();
        assertEquals(SystemMetricsFragment.class, shown(root).getClass());
        assertEquals(root.getString(R.string.title_item_system_metrics), root.getTitle().toString());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.8566);
        fix.setLongitude(2.3522);
        // Shown as latitude=48.856600 and longitude=2.352200, six decimals each, with accuracy as
        // the whole number 5.
        fix.setAccuracy(5);
        shadowOf(locations).simulateLocation(fix);
        idle();
        List<String> shown = dashboard(root);
        // The location section comes first and is followed directly by the NETWORK header.
        assertEquals(Arrays.asList("LOCATION", "latitude=48.856600", "longitude=2.352200", "accuracy=5", "NETWORK"), shown.subList(0, 5));
        assertTrue(shown.toString(), shown.contains("techno=lte"));
        assertTrue(shown.toString(), shown.contains("DEVICE"));
        assertTrue(shown.toString(), shown.stream().anyMatch(s -> s.startsWith("osVersion=Android ")));

        // the LTE signal changes
        shadowOf(telephony).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(List.of(
                CellSignalStrengthLteBuilder.newBuilder().setRsrp(-95).setRsrq(-10).build())).build());
        idle();
        // The new RSRP reaches the dashboard without any tab change, only by idling.
        assertTrue(dashboard(root).toString(), dashboard(root).contains("lte_rsrp=-95"));

        // the phone joins a Wi-Fi network
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("Home");
        shadowOf(wifi).setRssi(-60);
        // The Wi-Fi details must be in place before the broadcast, so that the refresh it triggers
        // reads them.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        network(ConnectivityManager.TYPE_WIFI, 0);
        // The dashboard refreshes on this broadcast; changing the active network alone is not
        // enough here.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        shown = dashboard(root);
        assertFalse(shown.toString(), shown.contains("techno=lte"));
        assertTrue(shown.toString(), shown.contains("rssi=-60"));
        // Checked with contains because WifiInfo may return the SSID wrapped in quotes.
        assertTrue(shown.toString(), shown.stream().anyMatch(s -> s.startsWith("ssid=") && s.contains("Home")));
    }
}
