/*
 * Checks that QSSystemMetricsManager turns Android service readings into its device, network,
 * cellular, Wi-Fi, location and traffic snapshots, and passes changes on to its observer. Before
 * each test, reflection clears the static singleton and its context so that getInstance binds to
 * this test's application. Shadows then set up an LTE mobile connection with a SIM operator, a
 * Wi-Fi connection and traffic totals. metrics() calls getInstance, init and setObserver in that
 * order. heard keeps every observer argument in arrival order, so the assertions compare exact
 * sequences. Broadcasts take effect only once the main looper is idled.
 */
package melnenix.SystemMetrics;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import melnenix.QOSI;
import melnenix.SdkTest;
import melnenix.TestModule.Model.Exceptions.QSGenericError;
import melnenix.TestModule.Model.Exceptions.QSGenericException;
import melnenix.TestModule.Model.QSNetworkFamily;
import melnenix.TestModule.Model.QSNetworkTechno;
import melnenix.Utils.MyUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.SignalStrengthBuilder;

/** The device, radio, network, Wi-Fi, location and traffic readings of QSSystemMetricsManager, on Robolectric's shadows. */
public class QSSystemMetricsManagerTest extends SdkTest {

    /**
     * Kept so network() can swap the active network in the middle of a test.
     */
    private ConnectivityManager cm;
    private TelephonyManager tm;
    /**
     * Every argument the observer receives, in order; tests clear it between steps so each check
     * sees only the latest change.
     */
    private final List<Object> heard = new ArrayList<>();

    /** The singleton outlives each test's application: drop it, then set up the device it will read. */
    @Before
    public void freshDevice() throws Exception {
        // Both fields are static, so Field.set takes null as its target; nulling them makes the
        // next getInstance build a fresh manager.
        for (String name : new String[]{"instance", "context"}) {
            Field f = QSSystemMetricsManager.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        ShadowBuild.setModel("Pixel 8");
        tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The telephony network type that init later reports as the lte techno for both the
        // network and the cellular data.
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        shadowOf(tm).setSimOperator("20801");
        cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The starting active network: mobile, LTE subtype, connected.
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("Home");
        shadowOf(wifi).setRssi(-60);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // Traffic totals of 7000 received and 3000 sent, which come back as global download and
        // upload traffic.
        ShadowTrafficStats.setTotalRxBytes(7000);
        ShadowTrafficStats.setTotalTxBytes(3000);
    }

    private void network(int type, int subtype) {
        // A negative type stands for no network at all: the active NetworkInfo becomes null, which
        // the disconnection test relies on.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // sendBroadcast only queues the delivery; idling the main looper runs the receivers before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private QSSystemMetricsManager metrics() throws QSGenericException {
        QSSystemMetricsManager metrics = QSSystemMetricsManager.getInstance(app);
        // The observer is attached after init, so heard holds only what reaches it later in the
        // test.
        metrics.init();
        metrics.setObserver((o, arg) -> heard.add(arg));
        return metrics;
    }

    @Test
    public void initReadsEverySnapshotFromTheAndroidServices() throws Exception {
        QSSystemMetricsManager metrics = metrics();

        assertEquals("Pixel 8", metrics.getQsDeviceData().getBuildMODEL());
        // Level 80 on a scale of 100, from the sticky battery broadcast sent in setup, gives 0.8.
        assertEquals(0.8f, metrics.getQsDeviceData().getBatteryLevel(), 0.001f);
        assertEquals("20801", metrics.getQsDeviceData().getTelephonyManagerSimOperator());

        assertEquals(QSNetworkFamily.cellularFamily, metrics.getQsNetworkData().getType());
        assertTrue(metrics.getQsNetworkData().getConnected());
        assertEquals(QSNetworkTechno.lte, metrics.getQsNetworkData().getTechno());
        assertEquals(QSNetworkTechno.lte, metrics.getQsCellularData().getNetworkTechno());

        // Setting the shadow's signal strength reaches the manager's phone-state listener: the
        // observer hears 114 once, and the LTE RSRP of -95 is stored.
        shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(List.of(
                CellSignalStrengthLteBuilder.newBuilder().setRssi(-70).setRsrp(-95).setRsrq(-10).setRssnr(12).setCqi(9).build())).build());
        assertEquals(List.of(114), heard);
        assertEquals(-95, metrics.getQsCellularData().getSignalStrength().getLteRsrp());

        assertEquals(-60, metrics.getQsWifiData().getWifiRssi());
        assertTrue(metrics.getQsWifiData().getWifiSsid().toString().contains("Home"));
        assertEquals(7000L, (long) metrics.getQsTrafficsData().getGlobalDownloadTraffic());
        assertEquals(3000L, (long) metrics.getQsTrafficsData().getGlobalUploadTraffic());

        // location: without Play services the tracker, once told so, falls back to the platform LocationManager
        metrics.addLocationTracker();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.8566);
        fix.setLongitude(2.3522);
        fix.setAccuracy(8f);
        // Each pass idles the looper, restarts the listener and feeds the fix again. The loop ends
        // when a non-zero latitude arrives or after 20 s.
        long deadline = System.currentTimeMillis() + 20_000;
        while (metrics.getQsgpsData().getLatitude() == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20); // the Play services client answers from its own thread
            shadowOf(Looper.getMainLooper()).idle();
            metrics.startLocationListener();
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(metrics.getQsgpsData().isGpsEnabled());
        // The latitude is formatted with six decimals (48.8566 gives "48.856600"); an accuracy of
        // 8f gives "8".
        assertEquals("48.856600", metrics.getQsgpsData().formatedLatitude());
        assertEquals("8", metrics.getQsgpsData().formatedAccuracy());
    }

    @Test
    public void networkAndAirplaneChangesReachObserversWithTheTracersCodes() throws Exception {
        QSSystemMetricsManager metrics = metrics();

        // Wi-Fi as the active network, with subtype 0; the broadcast below is what makes the
        // manager read it.
        network(ConnectivityManager.TYPE_WIFI, 0);
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("one change, one code", List.of(111), heard);
        assertEquals(QSNetworkFamily.wifiFamily, metrics.getQsNetworkData().getType());
        assertEquals(QSNetworkTechno.wifi, metrics.getQsNetworkData().getTechno());

        heard.clear();
        // No active network: the observer hears 112, the network reads as disconnected and its
        // techno as notAvailable.
        network(-1, 0);
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(List.of(112), heard);
        assertFalse(metrics.getQsNetworkData().getConnected());
        assertEquals(QSNetworkTechno.notAvailable, metrics.getQsNetworkData().getTechno());

        heard.clear();
        // Back to mobile LTE, which the observer hears as 110 and which restores the cellular
        // family and lte techno.
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(List.of(110), heard);
        assertEquals(QSNetworkFamily.cellularFamily, metrics.getQsNetworkData().getType());
        assertEquals(QSNetworkTechno.lte, metrics.getQsNetworkData().getTechno());

        heard.clear();
        // Airplane mode arrives as a map keyed by AIRPLANE_MODE_CHANGED with the intent's state
        // extra, not as a number code.
        broadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", true));
        assertEquals(List.of(Map.of(MyUtils.AIRPLANE_MODE_CHANGED, true)), heard);
        assertTrue(metrics.isAirplaneMode());

        // a Wi-Fi signal change refreshes the Wi-Fi reading and is passed on
        heard.clear();
        // An RSSI change broadcast is passed on as code 1002.
        broadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
        assertEquals(List.of(1002), heard);

        // dropping the phone-state listener leaves network tracking on
        metrics.removePhoneStateListener();
        heard.clear();
        // After the phone-state listener is removed, the airplane-mode receiver still updates
        // isAirplaneMode and still notifies.
        broadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", false));
        assertEquals(List.of(Map.of(MyUtils.AIRPLANE_MODE_CHANGED, false)), heard);
        assertFalse(metrics.isAirplaneMode());
    }

    @Test
    public void onlyAnApplicationContextAndAProAppNeedsThePhoneStatePermission() throws Exception {
        // The no-argument getInstance, with the context cleared in freshDevice, throws with
        // unknownValue.
        QSGenericException e = assertThrows(QSGenericException.class, QSSystemMetricsManager::getInstance);
        assertEquals(QSGenericError.unknownValue, e.getError());
        // A ContextWrapper around the application is refused with wrongContext.
        e = assertThrows(QSGenericException.class, () -> QSSystemMetricsManager.getInstance(new ContextWrapper(app)));
        assertEquals(QSGenericError.wrongContext, e.getError());

        // As a pro app, with a device id present but READ_PHONE_STATE not granted, reading device
        // data throws.
        QOSI.setProApp(true);
        shadowOf(tm).setDeviceId("352099001761481");
        QSSystemMetricsManager metrics = metrics();
        assertThrows(QSGenericException.class, metrics::getQsDeviceData);

        // Once the permission is granted, init is run again so the snapshot is rebuilt and
        // includes the device id.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        metrics.init();
        assertEquals("352099001761481", metrics.getQsDeviceData().getTelephonyManagerDeviceId());
    }
}
