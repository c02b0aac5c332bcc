package melnenix.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import melnenix.QOSI;

public class MyUtils {

    /**
     * Key of the map the network manager posts on an airplane-mode change; the value is the new
     * state (Boolean).
     */
    public static final String AIRPLANE_MODE_CHANGED = "AIRPLANE_MODE_CHANGED";

    private static SharedPreferences preferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Stores a Boolean, Integer, Long, Float or String under its own type, an enum under its name.
     * A null value removes the key.
     */
    public static void savePreference(Context context, String key, Object value) {
        SharedPreferences.Editor editor = preferences(context, QOSI.getQosiPreferenceName()).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Enum) {
            editor.putString(key, ((Enum<?>) value).name());
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /**
     * The value stored under key in the SDK preferences, with the type it was saved with, or
     * defaultValue when there is none.
     */
    public static Object getPreference(Context context, String key, Object defaultValue) {
        return read(preferences(context, QOSI.getQosiPreferenceName()), key, defaultValue);
    }

    /**
     * Same as getPreference, from the preferences of earlier SDK versions (without the package
     * name in their file name).
     */
    public static Object getLegacyPreference(Context context, String key, Object defaultValue) {
        return read(preferences(context, QOSI.getQosiPreferenceNameLegacy()), key, defaultValue);
    }

    private static Object read(SharedPreferences preferences, String key, Object defaultValue) {
        Object value = preferences.getAll().get(key);
        return value != null ? value : defaultValue;
    }

    public static void removePreference(Context context, String key) {
        preferences(context, QOSI.getQosiPreferenceName()).edit().remove(key).apply();
    }

    /**
     * The identifier of this installation: ANDROID_ID, or a random UUID where the system gives
     * none. It is kept in the preferences, so it stays the same across launches.
     */
    public static String deviceIdentifier(Context context) {
        String id = (String) getPreference(context, "deviceIdentifier", null);
        if (id == null) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (id == null) {
                id = UUID.randomUUID().toString();
            }
            savePreference(context, "deviceIdentifier", id);
        }
        return id;
    }

    public static Date getCurrentDate() {
        return new Date();
    }

    /**
     * Deletes the screenshot file at path; true when it was deleted.
     */
    public static boolean deleteScreenshot(String path) {
        return new File(path).delete();
    }

    /**
     * The same list without its null elements.
     */
    public static <T> ArrayList<T> removeNulls(ArrayList<T> list) {
        ArrayList<T> result = new ArrayList<>(list.size());
        for (T item : list) {
            if (item != null) {
                result.add(item);
            }
        }
        return result;
    }
}
