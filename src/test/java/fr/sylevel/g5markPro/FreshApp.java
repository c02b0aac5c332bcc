package fr.sylevel.g5markPro;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import fr.sylevel.g5markPro.util.SessionManager;

import org.robolectric.util.ReflectionHelpers;

/** What the app's screen tests share about the device and the app's process-wide state. */
public final class FreshApp {

    private FreshApp() {}

    /**
     * The app's singletons are process-wide: each test starts them again on its new application,
     * with the permissions the SDK asks at sign-in granted.
     */
    public static void reset(Application app) {
        ReflectionHelpers.setStaticField(SessionManager.class, "instance", null);
        MyApplication.setCurrentFragmentId(0);
        MyApplication.setCachedScenarios(null);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
    }
}
