package melnenix.Utils.StreamingUtils;

import android.net.Uri;

/**
 * One entry of url_encoded_fmt_stream_map: "key=value" pairs joined by "&". Its URL is the decoded
 * "url" value, with the "sig" value, when there is one, appended as the signature parameter.
 */
public class VideoStream {

    private String url = "";

    public VideoStream(String urlEncodedStream) {
        String signature = null;
        for (String pair : urlEncodedStream.split("&")) {
            int equals = pair.indexOf('=');
            if (equals < 0) {
                continue;
            }
            String key = pair.substring(0, equals);
            String value = Uri.decode(pair.substring(equals + 1));
            if (key.equals("url")) {
                url = value;
            } else if (key.equals("sig")) {
                signature = value;
            }
        }
        if (signature != null) {
            url = url + "&signature=" + signature;
        }
    }

    public String getUrl() {
        return url;
    }
}
