package melnenix.Webservices;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the token the backend issued in its own SharedPreferences file. Every authenticated reply
 * replaces it.
 */
public class AccessToken {

    private static final String PREFERENCES_NAME = "fr.sylevel.framework.token";
    private static final String TOKEN_KEY = "token";

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static boolean hasToken(Context context) {
        return getAccessToken(context) != null;
    }

    /**
     * Returns null when no token is stored, or when context is null.
     */
    public static String getAccessToken(Context context) {
        if (context == null) {
            return null;
        }
        return preferences(context).getString(TOKEN_KEY, null);
    }

    public static void setToken(Context context, String token) {
        preferences(context).edit().putString(TOKEN_KEY, token).apply();
    }

    public static void removeToken(Context context) {
        preferences(context).edit().remove(TOKEN_KEY).apply();
    }
}
