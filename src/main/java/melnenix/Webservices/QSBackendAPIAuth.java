package melnenix.Webservices;

import android.content.Context;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs every request with the API key and secret, and adds the stored access token when there is
 * one. The signature is the hex HMAC-SHA256, keyed by the secret, of
 * "METHOD\nencoded path\ntimestamp" (timestamp in seconds since the epoch).
 */
public class QSBackendAPIAuth implements Interceptor {

    private final String apiKey;
    private final String secret;
    private final Context context;

    public QSBackendAPIAuth(String apiKey, String secret, Context context) {
        this.apiKey = apiKey;
        this.secret = secret;
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        Request.Builder signed = request.newBuilder()
                .header("X-Api-Key", apiKey)
                .header("X-Api-Timestamp", timestamp)
                .header("X-Api-Signature", sign(request.method() + "\n" + request.url().encodedPath() + "\n" + timestamp));
        String token = AccessToken.getAccessToken(context);
        if (token != null) {
            signed.header("Authorization", "Bearer " + token);
        }
        return chain.proceed(signed.build());
    }

    private String sign(String text) throws IOException {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // An empty secret is refused by SecretKeySpec.
            throw new IOException("cannot sign request", e);
        }
    }
}
