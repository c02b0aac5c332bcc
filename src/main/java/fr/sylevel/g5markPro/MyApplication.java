/*
 * Holds process-wide static state that any caller can read or change: the internal files directory
 * path, file names and keys for cached data, the in-memory cached scenarios, history cycles and
 * selected cycle, a refresh flag, and the id of the fragment in view. onCreate fills CACHE_PATH
 * from the app's files directory and then starts Fabric with the Crashlytics kit, so the path
 * stays empty until the Application has been created. The cached values are plain static fields
 * with getters and setters, and the has* methods only test for null.
 */
package fr.sylevel.g5markPro;

import android.app.Application;
import android.content.res.Configuration;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import melnenix.Database.room.Entities.QSCycle;
import melnenix.Database.room.Entities.QSScenario;

public class MyApplication extends Application {

    /**
     * Starts true, so needToResfreshCache reports that a refresh is needed until some caller
     * passes false to setNeedToRefreshCache.
     */
    private static boolean shouldRefreshCache = true;

    /**
     * Each cache field stays null until its setter runs, and the matching has* method reports
     * exactly that; setting null makes it report false again.
     */
    private static ArrayList<QSScenario> cachedScenarios;
    private static ArrayList<QSCycle> cachedHistory;
    private static QSCycle cachedSelectedHistory;

    public static final String CACHED_SCENARIOS = "cached_scenarios.ser";
    public static final String CACHED_HISTORY = "cached_history.ser";
    public static final String CACHED_SELECTED_HISTORY = "cached_selected_history.ser";
    public static String CACHE_PATH = "";

    /**
     * Defaults to 0, which hasSelectedFragment reads as no selection; every ID constant below is 1
     * or more, so any of them counts as a selection.
     */
    private static int currentFragmentId;
    public static final String CACHED_SCENARIOS_KEY = "cached_scenarios";
    public static final String CACHED_HISTORY_KEY = "cached_history";
    public static final String CACHED_SELECTED_HISTORY_KEY = "cached_selected_history";

    public static final int ID_FRAGMENT_SCENARIOS_LIST = 1;
    public static final int ID_FRAGMENT_HISTORY = 2;
    public static final int ID_FRAGMENT_HISTORY_DETAIL = 3;
    public static final int ID_FRAGMENT_SYSTEM = 4;
    public static final int ID_FRAGMENT_SETTINGS = 5;
    public static final int ID_FRAGMENT_MONITORING = 6;

    @Override
    public void onCreate() {
        super.onCreate();
        CACHE_PATH = getApplicationContext().getFilesDir().getPath();
        Fabric.with(new Fabric.Builder(this).kits(new Crashlytics()).debuggable(true)
                .build());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // called when config changed
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // called asking to free memory
    }

    @Override
    public void onTerminate() {
        Log.d("App", "===== app is terminating ====");
        super.onTerminate();
    }

    public static boolean needToResfreshCache() {
        return shouldRefreshCache;
    }

    public static void setNeedToRefreshCache(boolean value) {
        shouldRefreshCache = value;
    }

    public static ArrayList<QSScenario> getCachedScenarios() {
        return cachedScenarios;
    }

    public static void setCachedScenarios(ArrayList<QSScenario> cachedScenarios) {
        MyApplication.cachedScenarios = cachedScenarios;
    }

    public static ArrayList<QSCycle> getCachedHistory() {
        return cachedHistory;
    }

    public static void setCachedHistory(ArrayList<QSCycle> cachedHistory) {
        MyApplication.cachedHistory = cachedHistory;
    }

    public static QSCycle getCachedSelectedHistory() {
        return cachedSelectedHistory;
    }

    public static void setCachedSelectedHistory(QSCycle cachedSelectedHistory) {
        MyApplication.cachedSelectedHistory = cachedSelectedHistory;
    }

    public static boolean hasCachedScenarios() {
        return cachedScenarios != null;
    }
    public static boolean hasCachedHistory() {
        return cachedHistory != null;
    }
    public static boolean hasCachedSelectedHistory() {return cachedSelectedHistory != null;}

    public static int getCurrentFragmentId() {
        return currentFragmentId;
    }

    public static void setCurrentFragmentId(int currentFragmentId) {
        MyApplication.currentFragmentId = currentFragmentId;
    }

    /**
     * Any positive id counts, not only the six constants; for example, after
     * setCurrentFragmentId(ID_FRAGMENT_HISTORY) this returns true since 2 > 0.
     */
    public static boolean hasSelectedFragment() {
        return currentFragmentId > 0;
    }
}
