/*
 * Resolves a playable stream URL for one video id and quality id while constructing, by calling
 * YouTubeUtility.calculateYouTubeUrl with fallback enabled. It retries up to five times, and
 * callers read the outcome through getlUriStr, which is null if every attempt failed.
 */
package melnenix.Utils.StreamingUtils;

import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class QueryYouTube {
    private static final int MAX_ATTEMPT = 5;
    String lYouTubeVideoId = null;
    Context context;
    String lUriStr = null;
    private boolean mShowedError = false;


    public QueryYouTube(String videoId, String qualityId, Context context, boolean isHttps) {
        lYouTubeVideoId = videoId;
        this.context = context;
        int count = 0;
        final WifiManager wifiMgr = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        final TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);

        // Repeats while no URL came back or the decoded URL contains "?id". Encoding and I/O
        // errors are printed and count as a failed attempt, and lUriStr keeps the last attempt's
        // result.
        do {
            try {
                lUriStr = YouTubeUtility.calculateYouTubeUrl(this.context, qualityId, true, lYouTubeVideoId, isHttps);
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            count++;
        } while ((lUriStr == null || (Uri.decode(lUriStr).contains("?id"))) && count < MAX_ATTEMPT);


    }


    public String getlUriStr() {
        return lUriStr;
    }

    public void setlUriStr(String lUriStr) {
        this.lUriStr = lUriStr;

    }
}
