/*
 * Looks up YouTube video data over HTTP and keeps a list of viewed videos in preferences.
 * calculateYouTubeUrl fetches the video info query string and decodes it into a map. It first
 * searches the player_response JSON for the requested itag; failing that, it pairs fmt_list
 * entries with url_encoded_fmt_stream_map entries by position, stepping down through
 * getSupportedFallbackId. The response is read through the static inputStream field, which must be
 * set just before convertInputStreamToString runs. Most failures return null rather than throwing.
 */
package melnenix.Utils.StreamingUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import melnenix.TestModule.Model.ActionExtraConfiguration.QSExtraConfigurationYoutube;

public class YouTubeUtility {


    /**
     * Shared by calculateYouTubeUrl and convertInputStreamToString; it holds the latest response
     * stream, which is closed once read.
     */
    static InputStream inputStream;

    /**
     * Returns the v query parameter of the last entry's alternate link in a playlist JSON feed. It
     * returns null on I/O, JSON or state errors, on a null stream, or when that entry has no link
     * with rel alternate.
     */
    public static String queryLatestPlaylistVideo(PlaylistId playlistId) {
        try {
            URL url = new URL("http://gdata.youtube.com/feeds/api/playlists/" + playlistId.getId() + "?v=2&max-results=50&alt=json");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(45000); // 45 seconds
            connection.setReadTimeout(45000); // 45 seconds
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestMethod("POST");

            InputStream in = connection.getInputStream();


            if (in != null) {
                // converts the stream into a string

                String line = "";
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                try {
                    while ((line = reader.readLine()) != null) {

                        sb.append(line + "\n");
                    }
                } finally {
                    in.close();
                }

                line = sb.toString();
                String httpResult = sb.toString();

                JSONObject jObj = new JSONObject(httpResult);
                JSONObject feed = jObj.getJSONObject("feed");

                JSONArray jEntries = feed.getJSONArray("entry");

                // The last element of the entry array is taken as the newest. An empty array makes
                // getJSONObject(-1) throw JSONException, which gives null.
                JSONObject entry = jEntries.getJSONObject(jEntries.length() - 1);
                JSONArray newestLinks = entry.getJSONArray("link");
                for (int i = 0; i < newestLinks.length(); i++) {

                    JSONObject lTopLink = newestLinks.getJSONObject(i);
                    String lRel = lTopLink.optString("rel", null);
                    if (lRel!=null && lRel.equals("alternate")) {
                        String lHref =  lTopLink.optString("href", null);
                        Uri lUri = Uri.parse(lHref);
                        return lUri.getQueryParameter("v");

                    }
                }
            }


        } catch (IllegalStateException e) {
            return null;
        } catch (IOException e) {
            return null;
        } catch (JSONException e) {
            return null;
        }
        return null;
    }

    /**
     * Returns a direct stream URL for youtubeId in the numeric format downloadFormat, or null when
     * the request fails, keys are missing or no format matches. downloadFormat must parse as an
     * int, or NumberFormatException escapes, because parsing happens outside the try blocks.
     */
    public static String calculateYouTubeUrl(Context context, String downloadFormat, boolean fallback,
                                             String youtubeId, boolean isHttps)
            throws IOException, UnsupportedEncodingException {

        boolean foundStream = Boolean.valueOf(false);
        String dashMpd;
        try {

            String lStrUrl = "https://www.youtube.com/get_video_info?&video_id=";
            if (!isHttps) {
                lStrUrl = "http://www.youtube.com/get_video_info?&video_id=";
            }

            URL lUrl = new URL(lStrUrl + youtubeId);
            HttpURLConnection con = (HttpURLConnection) lUrl.openConnection();
            con.setRequestMethod("GET");
            // A non-200 status, or any exception while connecting or reading, ends the lookup with
            // null before any parsing.
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            inputStream = new BufferedInputStream(con.getInputStream());
            dashMpd = convertInputStreamToString();
            if (dashMpd == null) {
                return null;
            }

            foundStream = true;

        } catch (Exception e) {
            return null;
        }

        // first get all the video info values
        String[] infoPieces = dashMpd.split("&");

        Map<String, String> videoInfo = new HashMap<String, String>();
        String infoPiece;
        String[] infoSplit;
        // The text before the first '=' becomes the key, and the text up to the next '=' is
        // URL-decoded as the value, so itag=18 maps itag to 18. Pieces without a value are
        // skipped, and later duplicates overwrite earlier ones.
        for (int i = 0; i < infoPieces.length; i++) {
            infoPiece = infoPieces[i];
            infoSplit = infoPiece.split("=");
            if (infoSplit != null && infoSplit.length >= 2)
                videoInfo.put(infoSplit[0], URLDecoder.decode(infoSplit[1], "UTF-8"));
        }

        int itag = Integer.parseInt(downloadFormat);

        String playerConfig = videoInfo.get("player_response");

        if (playerConfig == null) {
            return null;
        }

        JSONObject pc;
        try {
            pc = new JSONObject(playerConfig);
            JSONObject obj = pc.getJSONObject("streamingData");
            JSONArray streamObj = obj.getJSONArray("formats");
            // The first format whose itag equals the request wins, with no fallback here. A
            // missing streamingData or formats key throws JSONException and returns null, so the
            // older keys below are used only when the JSON parses but no itag matches.
            for (int k = 0; k < streamObj.length(); k++) {
                JSONObject stream = (JSONObject) streamObj.get(k);
                if (itag == stream.getInt("itag")) {
                    return stream.getString("url");

                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            return null;
        }

        List<Format> formats = new ArrayList<>();

        // Find our desired format
        if (videoInfo.get("fmt_list") == null) {
            return null;
        }


        try {
            // The value was already decoded when the map was built and is decoded again here. It
            // is then split on commas into one Format per entry, kept in the given order.
            String formatsMap = URLDecoder.decode(videoInfo.get("fmt_list"), "UTF-8");

            if (formatsMap != null) {
                String[] formatsSpl = formatsMap.split(",");
                for (String aFormatsSpl : formatsSpl) {
                    Format lFormat = new Format(aFormatsSpl);
                    formats.add(lFormat);
                }
            }

        } catch (UnsupportedEncodingException e) {
            throw e;
        }


        String fmtStreamMap = videoInfo.get("url_encoded_fmt_stream_map");

        if (fmtStreamMap == null) {
            return null;
        }

        // Formats are matched by index, and the stream at that same index is returned, so the two
        // lists must share one order.
        String[] streams = fmtStreamMap.split(",");

        List<VideoStream> videoStreams = new ArrayList<>();
        for (String aStream : streams) {
            videoStreams.add(new VideoStream(aStream));
        }

        int formatWanted = Integer.parseInt(downloadFormat);

        // With fallback on, a format that formats does not contain is stepped down until it is
        // contained or stops changing. For example, wanted 37 with only 18 listed goes 37, 35, 22,
        // 18. Wanted 36, if absent, stays 36 and the result is null.
        Format lFormatWanted = new Format(formatWanted);

        // Fall back to lower supported formats until one is available
        while (!formats.contains(lFormatWanted) && fallback) {
            int lOldId = lFormatWanted.getId();
            int lNewId = getSupportedFallbackId(lFormatWanted.getId());
            if (lOldId == lNewId) {
                break;
            }
            lFormatWanted = new Format(lNewId);

        }


        int lUrlIndex = formats.indexOf(lFormatWanted);
        if (lUrlIndex >= 0) {
            return videoStreams.get(lUrlIndex).getUrl();
        } else {
            return null;
        }
    }


    /**
     * Checks for videoId as an exact token in the semicolon-separated list under the viewed-videos
     * key. A missing list or a null videoId gives false.
     */
    public static boolean hasVideoBeenViewed(Context c, String videoId) {

        SharedPreferences lPrefs = PreferenceManager
                .getDefaultSharedPreferences(c);

        String lOldVideoIds = lPrefs.getString(
                "com.keyes.screebl.lastViewedVideoIds", null);

        if (lOldVideoIds == null) {
            return false;
        }

        String[] lTokens = lOldVideoIds.split(";");

        if (lTokens == null || lTokens.length == 0) {
            return false;
        }

        for (int i = 0; i < lTokens.length; i++) {
            if (lTokens[i] != null && lTokens[i].equals(videoId)) {
                return true;
            }
        }

        return false;

    }

    /**
     * Rewrites the list with each earlier non-blank id once, in HashMap key order, then appends
     * videoId and a semicolon. For example, "a;b;a;" plus c becomes a and b in either order, then
     * "c;". A null videoId leaves the preference untouched, and commit writes synchronously.
     */
    public static void markVideoAsViewed(Context c, String videoId) {

        SharedPreferences lPrefs = PreferenceManager
                .getDefaultSharedPreferences(c);

        String lTmp = "";

        if (videoId == null) {
            return;
        }

        String lOldVideoIds = lPrefs.getString(
                "com.keyes.screebl.lastViewedVideoIds", null);

        if (lOldVideoIds == null) {
            lOldVideoIds = "";
        }

        String[] lTokens = lOldVideoIds.split(";");

        if (lTokens == null) {
            lTokens = new String[0];
        }

        Map<String, String> lAllAfterRemoved = new HashMap<String, String>();
        for (int i = 0; i < lTokens.length; i++) {
            lAllAfterRemoved.put(lTokens[i], lTokens[i]);
        }

        for (String aLAllAfterRemoved : lAllAfterRemoved.keySet()) {
            if (!aLAllAfterRemoved.trim().equals("")) {
                lTmp += aLAllAfterRemoved + ";";
            }
        }

        lTmp = lTmp + videoId + ";";

        SharedPreferences.Editor editor = lPrefs.edit();

        editor.putString("com.keyes.screebl.lastViewedVideoIds", lTmp);

        editor.commit();
    }

    /**
     * Returns the entry just before pFormat in the ascending list 13, 17, 18, 22, 35, 37, so 22
     * gives 18. Both 13 and any id not in the list come back unchanged, which is how the caller's
     * fallback loop stops.
     */
    public static int getSupportedFallbackId(int pFormat) {

        int[] allFormats = {13, 17, 18, 22, 35, 37};
        int formatUpdated = pFormat;
        for (int i = allFormats.length - 1; i >= 0; --i) {
            if (pFormat == allFormats[i] && i > 0) {
                formatUpdated = allFormats[i - 1];
            }
        }
        return formatUpdated;
    }

    /**
     * Maps known format ids to resolution labels. Any other id, 13 included, comes back as its
     * decimal text, so 5 gives "5".
     */
    public static String getQualityNameFromValue(int pQualityValue) {
        String qualityValue;
        switch (pQualityValue) {
            case 17:
                qualityValue = "144p";
                break;
            case 18:
                qualityValue = "360p";
                break;
            case 22:
                qualityValue = "720p";
                break;
            case 35:
                qualityValue = "480p";
                break;
            case 36:
                qualityValue = "240p";
                break;
            case 37:
                qualityValue = "1080p";
                break;

            default:
                qualityValue = "" + pQualityValue;
                break;
        }
        return qualityValue;
    }

    /**
     * Reads the static inputStream with the platform default charset and joins lines with no
     * separator, which drops line breaks. The stream is closed after the read reaches its end.
     */
    private static String convertInputStreamToString() throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String result = "";
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            result += line;
        }
        if (null != inputStream) {
            inputStream.close();
        }
        return result;

    }

    public static String[] getYoutubeData(QSExtraConfigurationYoutube extraConfiguration) {
        return null;
    }
}
