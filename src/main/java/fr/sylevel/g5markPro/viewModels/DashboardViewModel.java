/*
 * Collects location, network and device readings from the metrics manager singleton into three
 * key/value lists and three short header strings, for display as dashboard sections. refresh
 * rebuilds all of them; the constructor runs it once, and callers run it again to update. The
 * lists are created once and then cleared and refilled in place, so DashboardSection objects built
 * from them earlier show the new rows. The location and network blocks write a placeholder row and
 * an "N/A" header when their data is unavailable.
 */
package fr.sylevel.g5markPro.viewModels;

import android.telephony.CellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.util.ArrayList;

import melnenix.SystemMetrics.QSSystemMetricsManager;
import melnenix.TestModule.Model.Exceptions.QSGenericError;
import melnenix.TestModule.Model.Exceptions.QSGenericException;
import melnenix.TestModule.Model.QSNetworkFamily;
import melnenix.TestModule.Model.QSNetworkTechno;

public class DashboardViewModel {
    /**
     * Allocated in the constructor and never replaced, only cleared and refilled by refresh.
     */
    private ArrayList<KeyValueFormattedItem> locationProperties = null;
    private ArrayList<KeyValueFormattedItem> networkProperties = null;
    private ArrayList<KeyValueFormattedItem> deviceProperties = null;

    /**
     * Shown until refresh sets a value; a refresh that cannot get the manager leaves them
     * unchanged.
     */
    private String accuracyHeaderValue = "-";
    private String networkTypeHeaderValue = "-";
    private String osVersionHeaderValue = "-";

    private QSSystemMetricsManager systemMetricsManager = null;

    public DashboardViewModel() {
        locationProperties = new ArrayList<>(3);
        networkProperties = new ArrayList<>(0);
        deviceProperties = new ArrayList<>(0);

        refresh();
    }

    public ArrayList<KeyValueFormattedItem> getLocationProperties() {
        return locationProperties;
    }

    public ArrayList<KeyValueFormattedItem> getNetworkProperties() {
        return networkProperties;
    }

    public ArrayList<KeyValueFormattedItem> getDeviceProperties() {
        return deviceProperties;
    }

    /**
     * Each call builds a new section bound to the same live list, under a fixed title.
     */
    public DashboardSection getLocationSection() {
        return new DashboardSection("LOCATION", locationProperties);
    }

    public DashboardSection getDeviceSection() {
        return new DashboardSection("DEVICE", deviceProperties);
    }

    public DashboardSection getNetworkSection() {
        return new DashboardSection("NETWORK", networkProperties);
    }

    public String getAccuracyHeaderValue() {
        return accuracyHeaderValue;
    }

    public String getNetworkTypeHeaderValue() {
        return networkTypeHeaderValue;
    }

    public String getOsVersionHeaderValue() {
        return osVersionHeaderValue;
    }

    public void refresh() {
        try {
            // If the singleton cannot be obtained, refresh returns before clearing anything, so
            // the lists and headers keep their previous content: empty lists and "-" on the first
            // call.
            systemMetricsManager = QSSystemMetricsManager.Companion.getInstance();
        } catch (QSGenericException e) {
            e.printStackTrace();
            return;
        }

        /* *** Preparing Location Blocks *** */
        locationProperties.clear();
        // With GPS on there are three rows and an accuracy header with a metre suffix; for
        // example, a formatted accuracy of 12 gives "12m".
        if(systemMetricsManager.getQsgpsData().isGpsEnabled()) {
            locationProperties.add(new KeyValueFormattedItem("latitude",
                    systemMetricsManager.getQsgpsData().formatedLatitude()));
            locationProperties.add(new KeyValueFormattedItem("longitude",
                    systemMetricsManager.getQsgpsData().formatedLongitude()));
            locationProperties.add(new KeyValueFormattedItem("accuracy",
                    systemMetricsManager.getQsgpsData().formatedAccuracy()));
            accuracyHeaderValue = String.format("%sm", systemMetricsManager.getQsgpsData().formatedAccuracy());
        } else {
            locationProperties.add(new KeyValueFormattedItem("coordinate not available",""));
            accuracyHeaderValue = "N/A";
        }

        /* *** Preparing Network Blocks *** */
        networkProperties.clear();
        try {
            // A QSGenericException here stops the network block midway: rows added so far stay,
            // and the header keeps its earlier value.
            if(systemMetricsManager.getQsNetworkData().getConnected()) {
                if (systemMetricsManager.getQsNetworkData().getType().isWifiFamily()) {
                    networkProperties.add(new KeyValueFormattedItem("type", QSNetworkFamily.getStringFromFamily(systemMetricsManager.getQsNetworkData().getType())));
                    networkProperties.add(new KeyValueFormattedItem("ssid", systemMetricsManager.getQsWifiData().getWifiSsid()));
                    networkProperties.add(new KeyValueFormattedItem("rssi", systemMetricsManager.getQsWifiData().getWifiRssi()));
                    networkTypeHeaderValue = String.format("%s", QSNetworkFamily.getStringFromFamily(systemMetricsManager.getQsNetworkData().getType()));
                } else if (systemMetricsManager.getQsNetworkData().getType().isCellularFamily()) {
                    // Cellular branch. If the network is connected but neither Wi-Fi nor cellular,
                    // no row is added and the header keeps its previous value.
                    networkProperties.add(new KeyValueFormattedItem("type", QSNetworkFamily.getStringFromFamily(systemMetricsManager.getQsNetworkData().getType())));
                    networkProperties.add(new KeyValueFormattedItem("simmccmnc", systemMetricsManager.getQsDeviceData().getTelephonyManagerSimOperator().toString()));

                    // The techno getter returns either an error value or a techno, so its type is
                    // checked. For a techno, the header family is derived from the techno itself
                    // rather than from the network type.
                    Object t = systemMetricsManager.getQsCellularData().getNetworkTechno();
                    if (t instanceof QSGenericError) {
                        networkProperties.add(new KeyValueFormattedItem("techno", ((QSGenericError) t).name()));
                        networkTypeHeaderValue = String.format("%s - %s", QSNetworkFamily.getStringFromFamily(systemMetricsManager.getQsNetworkData().getType()), ((QSGenericError) t).name());
                    } else if (t instanceof QSNetworkTechno) {
                        networkProperties.add(new KeyValueFormattedItem("techno", ((QSNetworkTechno) t).name()));
                        networkTypeHeaderValue = String.format("%s - %s", QSNetworkFamily.getStringFromFamily(QSNetworkFamily.getFamilyFromTechno((QSNetworkTechno) t)), ((QSNetworkTechno) t).name());
                    }

                    networkProperties.add(new KeyValueFormattedItem("roaming", systemMetricsManager.getQsNetworkData().getNetworkIsRoaming()));

                    CellLocation loc = systemMetricsManager.getQsCellularData().getCellLocation();
                    // Location area code and cell id come only from a GSM cell location; other
                    // location kinds add no rows.
                    if (loc instanceof GsmCellLocation) {
                        networkProperties.add(new KeyValueFormattedItem("lac", ((GsmCellLocation) loc).getLac()));
                        networkProperties.add(new KeyValueFormattedItem("cid", ((GsmCellLocation) loc).getCid()));
                    }

                    // Signal values are stored as raw numbers, and DashboardSection turns them
                    // into text when binding.
                    networkProperties.add(new KeyValueFormattedItem("gsm_signal_strength", systemMetricsManager.getQsCellularData().getSignalStrength().getGsmSignalStrength()));

                    networkProperties.add(new KeyValueFormattedItem("lte_signal_strength", systemMetricsManager.getQsCellularData().getSignalStrength().getLteSignalStrength()));
                    networkProperties.add(new KeyValueFormattedItem("lte_rsrp", systemMetricsManager.getQsCellularData().getSignalStrength().getLteRsrp()));
                    networkProperties.add(new KeyValueFormattedItem("lte_rsrq", systemMetricsManager.getQsCellularData().getSignalStrength().getLteRsrq()));
                    networkProperties.add(new KeyValueFormattedItem("lte_cqi", systemMetricsManager.getQsCellularData().getSignalStrength().getLteCqi()));
                    networkProperties.add(new KeyValueFormattedItem("lte_rssnr", systemMetricsManager.getQsCellularData().getSignalStrength().getLteRssnr()));
                }
            } else {
                // Disconnected: a placeholder row and an "N/A" header.
                networkProperties.add(new KeyValueFormattedItem("network info not available",""));
                networkTypeHeaderValue = "N/A";
            }
        } catch (QSGenericException e) {
            e.printStackTrace();
        }

        /* *** Preparing Device Blocks *** */
        deviceProperties.clear();
        try {
            // Each device property has its own try block, so one failing getter does not drop the
            // others; only a failure here changes the header, to "N/A".
            deviceProperties.add(new KeyValueFormattedItem("osVersion", String.format("Android %s (%s)", systemMetricsManager.getQsDeviceData().getBuildOsVersionRelease(), systemMetricsManager.getQsDeviceData().getBuildOSVERSION())));
            osVersionHeaderValue = String.format("%s (%s)", systemMetricsManager.getQsDeviceData().getBuildOsVersionRelease(), systemMetricsManager.getQsDeviceData().getBuildOSVERSION());
        } catch (QSGenericException e) {
            e.printStackTrace();
            osVersionHeaderValue = "N/A";
        }
        try {
            deviceProperties.add(new KeyValueFormattedItem("model", systemMetricsManager.getQsDeviceData().getBuildDEVICE()));
        } catch (QSGenericException e) {
            e.printStackTrace();
        }
        try {
            deviceProperties.add(new KeyValueFormattedItem("imei", systemMetricsManager.getQsDeviceData().getTelephonyManagerDeviceId()));
        } catch (QSGenericException e) {
            e.printStackTrace();
        }

        // The placeholder row is added only when all three getters failed.
        if(deviceProperties.isEmpty())  deviceProperties.add(new KeyValueFormattedItem("device info not available",""));
    }
}
