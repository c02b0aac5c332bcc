/*
 * Hosts a bottom navigation bar and puts one fragment at a time into R.id.content. Each fragment
 * is tagged with its class's canonical name so that onBackPressed can find it. Every switch
 * records a screen id in MyApplication, and onCreate reads it back to show the same screen after
 * the activity is recreated. For example, onThemeChanged saves the theme and calls recreate(), and
 * the same tab comes back. Selecting a history cycle caches it in MyApplication and opens the
 * details fragment. Back from details or from the theme changer returns to history or settings
 * with a slide animation.
 */
package fr.sylevel.g5markPro.views;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import fr.sylevel.g5markPro.MyApplication;
import fr.sylevel.g5markPro.R;
import fr.sylevel.g5markPro.util.SessionManager;

import melnenix.Database.room.Entities.QSCycle;
import melnenix.TestModule.Model.Exceptions.QSGenericException;

public class RootActivity extends AppCompatActivity
        implements HistoryFragment.OnSelectedCycleListener, SettingsFragment.OnFragmentInteractionListener, ScenariosListFragment.OnFragmentInteractionListener, MonitoringFragment.OnFragmentInteractionListener, SystemMetricsFragment.OnFragmentInteractionListener, HistoryDetailsFragment.OnListFragmentInteractionListener, ThemeChangerFragment.OnThemeChangedListener {

    private static final String TAG = "root";

    /**
     * This stays null when SessionManager.getInstance throws in onCreate.
     */
    SessionManager sessionManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            sessionManager = SessionManager.getInstance(getApplicationContext());
            // The theme must be set before setContentView so that the layout inflates with it.
            setTheme(sessionManager.getAppTheme());
        } catch (QSGenericException e) {
            e.printStackTrace();
        }


        setContentView(R.layout.activity_root);

        getSupportActionBar().setElevation(0);

        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // The screen id survives recreation because it lives in MyApplication, not in the
        // activity.
        int fragmentId = MyApplication.getCurrentFragmentId();
        if (fragmentId == MyApplication.ID_FRAGMENT_HISTORY_DETAIL) {                   // case of history detail fragment
            // This path selects no navigation item and sets no title; it only commits the details
            // fragment.
            renderHistoryDetailFragment();
        } else {                                // case of main fragment
            int menuItemId = getMenuIdFromFragmentId(fragmentId);
            // Selecting the item from code runs mOnNavigationItemSelectedListener, which commits
            // the fragment, sets the title and records the id.
            navigation.setSelectedItemId(menuItemId);
        }
    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // Each case replaces the content, sets the title and records the screen id, then
            // returns true so the item shows as selected. Unknown item ids return false.
            switch (item.getItemId()) {
                case R.id.navigation_scenarios:
                    getSupportFragmentManager().beginTransaction().replace(R.id.content, new ScenariosListFragment(), ScenariosListFragment.class.getCanonicalName()).commit();
                    setTitle(getResources().getString(R.string.title_activity_scenario_presenter));
                    MyApplication.setCurrentFragmentId(MyApplication.ID_FRAGMENT_SCENARIOS_LIST);
                    return true;
                case R.id.navigation_history:
                    getSupportFragmentManager().beginTransaction().replace(R.id.content, new HistoryFragment(), HistoryFragment.class.getCanonicalName()).commit();
                    setTitle(getResources().getString(R.string.title_item_history));
                    MyApplication.setCurrentFragmentId(MyApplication.ID_FRAGMENT_HISTORY);
                    return true;
                case R.id.navigation_monitoring:
                    getSupportFragmentManager().beginTransaction().replace(R.id.content, new MonitoringFragment(), MonitoringFragment.class.getCanonicalName()).commit();
                    setTitle(getResources().getString(R.string.title_item_monitoring));
                    MyApplication.setCurrentFragmentId(MyApplication.ID_FRAGMENT_MONITORING);
                    return true;
                case R.id.navigation_system_metrics:
                    getSupportFragmentManager().beginTransaction().replace(R.id.content, new SystemMetricsFragment(), SystemMetricsFragment.class.getCanonicalName()).commit();
                    setTitle(getResources().getString(R.string.title_item_system_metrics));
                    MyApplication.setCurrentFragmentId(MyApplication.ID_FRAGMENT_SYSTEM);
                    return true;
                case R.id.navigation_settings:
                    getSupportFragmentManager().beginTransaction().replace(R.id.content, new SettingsFragment(), SettingsFragment.class.getCanonicalName()).commit();
                    setTitle(getResources().getString(R.string.title_item_settings));
                    MyApplication.setCurrentFragmentId(MyApplication.ID_FRAGMENT_SETTINGS);
                    return true;

            }
            return false;
        }
    };


    @Override
    public void onBackPressed() {
        // These lookups work only because those fragments were committed with their canonical
        // class name as tag.
        Fragment historyDetailFragment = getSupportFragmentManager().findFragmentByTag(HistoryDetailsFragment.class.getCanonicalName());
        Fragment themeChangerFragment = getSupportFragmentManager().findFragmentByTag(ThemeChangerFragment.class.getCanonicalName());
        if (historyDetailFragment != null && historyDetailFragment.isVisible()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            transaction.setCustomAnimations(
                    R.anim.slide_right_enter,
                    R.anim.slide_right_exit
            );
            // This HistoryFragment is added without a tag, unlike the one added from the
            // navigation listener.
            transaction.replace(R.id.content, new HistoryFragment());
            transaction.commit();
            setTitle(getResources().getString(R.string.title_item_history));
            MyApplication.setCurrentFragmentId(MyApplication.ID_FRAGMENT_HISTORY);
        } else if (themeChangerFragment != null && themeChangerFragment.isVisible()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            transaction.setCustomAnimations(
                    R.anim.slide_right_enter,
                    R.anim.slide_right_exit
            );
            // This branch updates neither the title nor the recorded screen id, unlike the history
            // branch above.
            transaction.replace(R.id.content, new SettingsFragment());
            transaction.commit();
        } else {
            // Back falls through to the default behaviour only when neither fragment is visible.
            super.onBackPressed();
        }
    }

    /**
     * This is empty; it exists only to satisfy HistoryDetailsFragment's listener interface.
     */
    @Override
    public void onListFragmentInteraction(Object item) {

    }

    /**
     * This single empty method serves every fragment listener interface that declares
     * onFragmentInteraction(Uri).
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }


    @Override
    public void onCycleSelected(QSCycle cycle) {
        // put the selected cycle in the MyApplication class to pass it to the HistoryDetailFragment
        MyApplication.setCachedSelectedHistory(cycle);

        // The cycle must be cached before the fragment is created, because the details fragment
        // reads it from MyApplication.
        renderHistoryDetailFragment();
    }


    private void renderHistoryDetailFragment() {
        // The id is recorded before the commit, so a recreation from here reopens the details
        // screen through onCreate.
        MyApplication.setCurrentFragmentId(MyApplication.ID_FRAGMENT_HISTORY_DETAIL);

        Fragment detailFragment = new HistoryDetailsFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.setCustomAnimations(
                R.anim.slide_left_enter,
                R.anim.slide_left_exit
        );

        // The tag is what onBackPressed uses to decide whether back should return to history.
        transaction.replace(R.id.content, detailFragment, HistoryDetailsFragment.class.getCanonicalName());
        transaction.commit();
    }

    @Override
    public void onThemeChanged(int theme) {
        // The theme is saved first because recreate() runs onCreate again, which reads the theme
        // from sessionManager.
        sessionManager.setAppTheme(theme);
        recreate();
    }

    /**
     * Maps a recorded screen id to its navigation item. For example, ID_FRAGMENT_MONITORING gives
     * navigation_monitoring, and any id not listed falls to navigation_scenarios.
     */
    private int getMenuIdFromFragmentId(int fragmentId) {
        int id;
        switch (fragmentId) {
            case MyApplication.ID_FRAGMENT_HISTORY:
                id = R.id.navigation_history;
                break;
            case MyApplication.ID_FRAGMENT_SYSTEM:
                id = R.id.navigation_system_metrics;
                break;
            case MyApplication.ID_FRAGMENT_SETTINGS:
                id = R.id.navigation_settings;
                break;
            case MyApplication.ID_FRAGMENT_MONITORING:
                id = R.id.navigation_monitoring;
                break;
            case MyApplication.ID_FRAGMENT_SCENARIOS_LIST:
            default:
                id = R.id.navigation_scenarios;
        }
        return id;
    }
}
