package melnenix.Utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class QSWifiUtils {

    /**
     * Generate BSSID base from BSSID.
     *
     * @param bssid router's BSSID
     * @return BSSID base
     */
    public static String generateBssidBase(String bssid) {
        if ((bssid == null) || bssid.isEmpty())
            return bssid;
        else
            return bssid.substring(0, bssid.length() - 1) + "0";
    }

    /**
     * Convert int to ip.
     *
     * @param i int IP address as int value
     * @return string IP address as string
     */
    public static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >>>= 8) & 0xFF) + "." + ((i >>>= 8) & 0xFF) + "." + ((i >>> 8) & 0xFF);
    }

    /**
     * Try to get MAC address from ARP cache
     *
     * @param ip client's ip
     * @return MAC address, or null when no valid address of IP has been found in the ARP cache
     */
    public static String getMacFromArpCache(String ip) {
        if (ip == null)
            return null;

        BufferedReader reader = null;
        String line;
        try {
            reader = new BufferedReader(new FileReader("/proc/net/arp"));
            while ((line = reader.readLine()) != null) {
                // Columns in /proc/net/arp are separated by runs of spaces. Column 0 holds the IP
                // and column 3 the hardware address.
                String[] tags = line.split(" +");
                if ((tags != null) && (tags.length >= 4) && ip.equals(tags[0])) {
                    String mac = tags[3];
                    // Only the first row for this IP is used. If its address is not six
                    // colon-separated pairs, the result is null and later rows are not checked.
                    if (mac.matches("..:..:..:..:..:..")) {
                        return mac;
                    } else {
                        return null;
                    }
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String getWifiMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                // Only the interface named wlan0 is used, compared case-insensitively.
                if (!intf.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] mac = intf.getHardwareAddress();
                if (mac==null) return null;
                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac) {
                    buf.append(String.format("%02X:", aMac));
                }
                // This drops the trailing colon. An empty hardware address gives "".
                if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
                return buf.toString();
            }
        } catch (Exception ex) {
        }
        return null;
    }

}
