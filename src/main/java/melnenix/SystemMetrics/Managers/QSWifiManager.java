/*
 * Reads Wi-Fi state into one QSWifiData that it keeps and refills, and turns Wi-Fi broadcasts into
 * observer notifications. getQsWifiData asks the service for the enabled flag, the connection info
 * and the DHCP info, and writes each field or an error marker. scanWifi registers a one-shot
 * receiver before starting a scan and reports through an ICompletionHandler. addWifiStateListener
 * and removeWifiStateListener manage a separate long-lived receiver that feeds setObjectChanged.
 * getScanResultSecurity is a static helper working on a single scan result.
 */
package melnenix.SystemMetrics.Managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import melnenix.SystemMetrics.Interfaces.IObservableProtocole;
import melnenix.SystemMetrics.Job.QSWifiData;
import melnenix.TestModule.Interfaces.ICompletionHandler;
import melnenix.TestModule.Interfaces.IQSEventListener;
import melnenix.TestModule.Model.Exceptions.QSGenericError;
import melnenix.TestModule.Model.Exceptions.QSTestError;
import melnenix.Utils.QSWifiUtils;

/**
 * Observable wrapper around the Wi-Fi service. Once addWifiStateListener has run, observers receive
 * an Integer code per Wi-Fi broadcast: 1000 Wi-Fi enabled state, 1001 connection state, 1002 signal
 * level, 1003 supplicant state, 1004 scan results, 1005 configured networks.
 */
public class QSWifiManager extends Observable implements IObservableProtocole {

    static final String TAG = "QSWifiManager";
    private final Context mContext;
    private final WifiManager mWifiManager;
    /**
     * Shared across calls: each getQsWifiData returns this same object, and scanWifi writes its
     * results into it too.
     */
    private final QSWifiData qsWifiData = new QSWifiData();
    private WifiStateReceiver wifiStateReceiver = null;
    private IQSEventListener eventListener = null;

    public QSWifiManager(Context context) {
        this.mContext = context;
        this.mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void setEventListener(IQSEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Returns true only if a listener was set and has now been cleared.
     */
    public boolean removeEventListener() {
        if (eventListener == null) {
            return false;
        }
        eventListener = null;
        return true;
    }

    public void addWifiStateListener() {
        // Unregisters any earlier receiver first, so calling this twice leaves one registration
        // and each broadcast notifies once.
        removeWifiStateListener();
        wifiStateReceiver = new WifiStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
        // WIFI_STATE_CHANGED and NETWORK_STATE_CHANGED are sticky, so registering can deliver
        // their last broadcast at once, giving observers 1000 or 1001 before anything changes.
        mContext.registerReceiver(wifiStateReceiver, filter);
    }

    public void removeWifiStateListener() {
        if (wifiStateReceiver != null) {
            // Null afterwards, so a repeated call does not unregister twice, which would throw.
            mContext.unregisterReceiver(wifiStateReceiver);
            wifiStateReceiver = null;
        }
    }

    /**
     * Starts a scan and hands the access points found to the handler when the system reports the
     * scan done. A scan the system refuses ends in onError.
     */
    public void scanWifi(Context context, final ICompletionHandler<List<ScanResult>> handler) {
        // One receiver per call; it unregisters itself on its first broadcast, so this path calls
        // the handler at most once.
        BroadcastReceiver scanReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Unregistered before reading the results, so even a failed read does not leave
                // the receiver registered.
                c.unregisterReceiver(this);
                try {
                    // getScanResults gives the system's latest cached results, whichever scan
                    // produced them.
                    qsWifiData.setScanResults(mWifiManager.getScanResults());
                    handler.onSuccess(qsWifiData.getScanResults());
                } catch (Exception e) {
                    handler.onError(QSTestError.failedDuringTest, "unable to read Wifi scan results " + e, null);
                }
            }
        };
        // Registered before startScan, so a results broadcast that arrives quickly is not missed.
        context.registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        boolean started;
        try {
            // startScan returns false when the system refuses, for instance under scan throttling;
            // a thrown exception is treated the same.
            started = mWifiManager.startScan();
        } catch (Exception e) {
            started = false;
        }
        if (!started) {
            // Removed so a later results broadcast cannot call the handler again after onError.
            context.unregisterReceiver(scanReceiver);
            handler.onError(QSTestError.failedDuringTest, "unable to start a Wifi scan", null);
        }
    }

    /**
     * Reads the current state from the Wi-Fi service on every call. A reading that fails is stored
     * as catchedError, one that is not available as undefinedValue.
     */
    public QSWifiData getQsWifiData() {
        try {
            qsWifiData.setWifiEnabled(mWifiManager.isWifiEnabled());
        } catch (Exception e) {
            // A failure reads as disabled rather than as an error marker, since the field is a
            // Boolean.
            qsWifiData.setWifiEnabled(false);
        }
        // Connection info first, then DHCP; each catches its own failures, so one failing does not
        // stop the other.
        setConnectionInfo();
        setDhcpInfo();
        return qsWifiData;
    }

    private void setConnectionInfo() {
        try {
            WifiInfo info = mWifiManager.getConnectionInfo();
            // No connection info: hidden SSID becomes null and the link-speed unit keeps its
            // earlier value.
            if (info == null) {
                Object undefined = QSGenericError.undefinedValue;
                qsWifiData.setWifiSsid(undefined);
                qsWifiData.setWifiBSSID(undefined);
                qsWifiData.setWifiRssi(undefined);
                qsWifiData.setWifiLinkSpeed(undefined);
                qsWifiData.setWifiChannelFrequency(undefined);
                qsWifiData.setWifiMacAdress(undefined);
                qsWifiData.setWifiNetworkId(undefined);
                qsWifiData.setWifiHiddenSSID(null);
                return;
            }
            qsWifiData.setWifiSsid(info.getSSID());
            qsWifiData.setWifiBSSID(info.getBSSID());
            qsWifiData.setWifiRssi(info.getRssi());
            qsWifiData.setWifiLinkSpeed(info.getLinkSpeed());
            // LINK_SPEED_UNITS is the constant "Mbps", the unit of getLinkSpeed.
            qsWifiData.setWifiLinkSpeedUnit(WifiInfo.LINK_SPEED_UNITS);
            qsWifiData.setWifiChannelFrequency(info.getFrequency());
            // From API 23 the service hides the MAC address, so the wlan0 interface is read first.
            String mac = QSWifiUtils.getWifiMacAddress();
            // Falls back to the service's value when the interface read gives null.
            qsWifiData.setWifiMacAdress(mac != null ? mac : info.getMacAddress());
            qsWifiData.setWifiHiddenSSID(info.getHiddenSSID());
            qsWifiData.setWifiNetworkId(info.getNetworkId());
        } catch (Exception e) {
            // Hidden SSID and link-speed unit keep their earlier values here.
            Object error = QSGenericError.catchedError;
            qsWifiData.setWifiSsid(error);
            qsWifiData.setWifiBSSID(error);
            qsWifiData.setWifiRssi(error);
            qsWifiData.setWifiLinkSpeed(error);
            qsWifiData.setWifiChannelFrequency(error);
            qsWifiData.setWifiMacAdress(error);
            qsWifiData.setWifiNetworkId(error);
        }
    }

    private void setDhcpInfo() {
        try {
            DhcpInfo dhcp = mWifiManager.getDhcpInfo();
            if (dhcp == null) {
                setDhcpValues(QSGenericError.undefinedValue);
                return;
            }
            qsWifiData.setWifiDhcpInfoDns1(QSWifiUtils.intToIp(dhcp.dns1));
            qsWifiData.setWifiDhcpInfoDns2(QSWifiUtils.intToIp(dhcp.dns2));
            qsWifiData.setWifiDhcpInfoDefaultGateway(QSWifiUtils.intToIp(dhcp.gateway));
            qsWifiData.setWifiDhcpInfoIpAdress(QSWifiUtils.intToIp(dhcp.ipAddress));
            // leaseDuration is a plain count of seconds, so it is stored as decimal text, e.g.
            // "86400" for a day, rather than passed through intToIp.
            qsWifiData.setWifiDhcpInfoLeaseDuration(String.valueOf(dhcp.leaseDuration));
            qsWifiData.setWifiDhcpInfoNetMask(QSWifiUtils.intToIp(dhcp.netmask));
            qsWifiData.setWifiDhcpInfoServerAdress(QSWifiUtils.intToIp(dhcp.serverAddress));
            // The router's MAC address is the one the ARP cache holds for the gateway.
            String routerMac = QSWifiUtils.getMacFromArpCache(QSWifiUtils.intToIp(dhcp.gateway));
            // A gateway missing from the ARP cache gives undefinedValue, while the DHCP fields
            // above keep their fresh values.
            qsWifiData.setWifiRouterMacAdress(routerMac != null ? routerMac : QSGenericError.undefinedValue);
        } catch (Exception e) {
            setDhcpValues(QSGenericError.catchedError);
        }
    }

    /**
     * Writes one marker into all eight DHCP-derived fields, router MAC included, so after a
     * failure none keeps a value from an earlier read.
     */
    private void setDhcpValues(QSGenericError error) {
        qsWifiData.setWifiDhcpInfoDns1(error);
        qsWifiData.setWifiDhcpInfoDns2(error);
        qsWifiData.setWifiDhcpInfoDefaultGateway(error);
        qsWifiData.setWifiDhcpInfoIpAdress(error);
        qsWifiData.setWifiDhcpInfoLeaseDuration(error);
        qsWifiData.setWifiDhcpInfoNetMask(error);
        qsWifiData.setWifiDhcpInfoServerAdress(error);
        qsWifiData.setWifiRouterMacAdress(error);
    }

    @Override
    public void setObserver(Observer observer) {
        this.addObserver(observer);
    }

    @Override
    public void removeObserver(Observer observer) {
        this.deleteObserver(observer);
    }

    @Override
    public void setObjectChanged(Object o) {
        setChanged();
        // Without setChanged just before, notifyObservers would not reach any observer.
        notifyObservers(o);
    }

    /**
     * Maps each action to a fixed code; observers receive only the code, not the intent's extras.
     */
    private class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                setObjectChanged(1000);
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                setObjectChanged(1001);
            } else if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {
                setObjectChanged(1002);
            } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
                setObjectChanged(1003);
            } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                setObjectChanged(1004);
            } else if (WifiManager.NETWORK_IDS_CHANGED_ACTION.equals(action)) {
                setObjectChanged(1005);
            } else {
                Log.d(TAG, "unexpected Wifi broadcast " + action);
            }
        }
    }

    /**
     * Names the strongest security an access point announces in its capabilities (SAE, EAP, PSK,
     * WEP, OWE), "OPEN" when it announces none, null when the scan result has no capabilities.
     */
    public static String getScanResultSecurity(ScanResult result) {
        // No capabilities string gives null, which is distinct from "OPEN".
        if (result.capabilities == null) {
            return null;
        }
        // The order sets precedence: a transition network announcing
        // "[WPA2-PSK-CCMP][RSN-PSK+SAE-CCMP][ESS]" reports "SAE", and an entry naming both "EAP"
        // and "PSK" reports "EAP".
        for (String security : new String[]{"SAE", "EAP", "PSK", "WEP", "OWE"}) {
            // A plain substring test, so "[WPA2-PSK-CCMP][ESS]" matches "PSK".
            if (result.capabilities.contains(security)) {
                return security;
            }
        }
        // Reached for capabilities such as "[ESS]" that contain none of the five tokens.
        return "OPEN";
    }
}
