package melnenix.SystemMetrics.Managers;

import android.net.wifi.ScanResult;

public class QSWifiManager {

    /**
     * Names the strongest security an access point announces in its capabilities (SAE, EAP, PSK,
     * WEP, OWE), "OPEN" when it announces none, null when the scan result has no capabilities.
     */
    public static String getScanResultSecurity(ScanResult result) {
        if (result.capabilities == null) {
            return null;
        }
        for (String security : new String[]{"SAE", "EAP", "PSK", "WEP", "OWE"}) {
            if (result.capabilities.contains(security)) {
                return security;
            }
        }
        return "OPEN";
    }
}
