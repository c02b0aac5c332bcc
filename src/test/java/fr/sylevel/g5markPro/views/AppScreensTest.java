/*
 * Drives the app's activities under Robolectric as a user would. Every test starts from
 * FreshApp.reset; signIn fills and submits the login form, and until builds on the inherited
 * waitFor to wait for replies that arrive asynchronously. root() stores a login session directly,
 * so the tab and scenario tests start on RootActivity without going through the form.
 */
package fr.sylevel.g5markPro.views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.Arrays;
import java.util.concurrent.Callable;

import fr.sylevel.g5markPro.FreshApp;
import fr.sylevel.g5markPro.MyApplication;
import fr.sylevel.g5markPro.R;
import fr.sylevel.g5markPro.util.SessionManager;
import melnenix.SdkTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The app's screens as a user reaches them from the launcher, the backend stand-in behind. */
public class AppScreensTest extends SdkTest {

    @Before
    public void freshApp() {
        // Runs before each test, so no session or cached scenarios carry over from an earlier one.
        FreshApp.reset(app);
    }

    private LoginActivity signIn(String email, String password, String team, String secret) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        ((EditText) login.findViewById(R.id.login_team_name)).setText(team);
        ((EditText) login.findViewById(R.id.login_team_secret)).setText(secret);
        // the SDK's permissions are asked first, the SMS and call tests' among them
        Intent asked = shadowOf(login).getNextStartedActivity();
        // Robolectric records a permission request as a started activity with this action, which
        // is why it comes off the same queue that the sign-in result is read from later.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.getAction());
        // containsAll lets the request carry further permissions as long as these three are among
        // them.
        assertTrue(Arrays.asList(asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")).containsAll(
                Arrays.asList(Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.CALL_PHONE)));
        // Clicked only after the permission intent has been taken off the queue, so the next
        // started activity a caller reads comes from the sign-in.
        login.findViewById(R.id.login_sign_in).performClick();
        return login;
    }

    private static String message(Activity login) {
        return ((TextView) login.findViewById(R.id.login_message)).getText().toString();
    }

    private <T> T until(String what, Callable<T> value) throws Exception {
        // A one-element array, because the lambda can only capture effectively final locals yet
        // must hand the value back.
        Object[] found = new Object[1];
        // getNextStartedActivity removes the intent it returns, so the value that ended the wait
        // has to be kept here; asking again would give the following one, usually null.
        waitFor(what, () -> (found[0] = value.call()) != null);
        @SuppressWarnings("unchecked") T result = (T) found[0];
        return result;
    }

    @Test
    public void signInRegistersJoinsTheTeamAndOpensTheTabs() throws Exception {
        LoginActivity login = signIn("demo.user@example.com", "demo-password", "Qosi demo team", "demo-team-secret");
        Intent next = until("RootActivity", () -> shadowOf(login).getNextStartedActivity());
        assertEquals(RootActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        SessionManager session = SessionManager.getInstance();
        assertTrue(session.isLoggedIn());
        assertEquals("Demo User", session.getUserDetails().get("name"));
        assertEquals("Qosi demo team", session.getTeamName());

        // the next start skips the form
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(RootActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongTeamSecretOrAnEmptyFieldStaysOnTheFormWithItsMessage() throws Exception {
        // An empty field is refused locally, so the message is already set and no wait is needed.
        LoginActivity empty = signIn("demo.user@example.com", "demo-password", "Qosi demo team", "");
        assertEquals(empty.getString(R.string.login_missing_fields), message(empty));
        assertNull(shadowOf(empty).getNextStartedActivity());

        LoginActivity refused = signIn("demo.user@example.com", "demo-password", "Qosi demo team", "wrong");
        // A wrong secret needs a server reply, so the test waits until the message carries the
        // reason passed into the login_refused string.
        waitFor("refused", () -> message(refused).equals(refused.getString(R.string.login_refused, "wrong team name or secret")));
        assertNull(shadowOf(refused).getNextStartedActivity());
        assertFalse(refused.isFinishing());
        assertFalse(SessionManager.getInstance().isLoggedIn());
    }

    private ActivityController<RootActivity> root() throws Exception {
        // Called before the session is stored and before the fragment id is set, so RootActivity
        // is built only once all three are in place.
        joined("Qosi demo team", "demo-team-secret");
        SessionManager.getInstance(app).createLoginSession("Demo User", "demo.user@example.com", "Qosi demo team");
        MyApplication.setCurrentFragmentId(1);
        return Robolectric.buildActivity(RootActivity.class).setup();
    }

    private static Fragment shown(RootActivity root) {
        // The fragment in the content container is the screen currently shown.
        return root.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void eachTabShowsItsScreenDetailsGoBackAndTheTabSurvivesRecreation() throws Exception {
        ActivityController<RootActivity> controller = root();
        RootActivity root = controller.get();
        BottomNavigationView navigation = root.findViewById(R.id.navigation);
        int[] tabs = {R.id.navigation_scenarios, R.id.navigation_history, R.id.navigation_monitoring,
                R.id.navigation_system_metrics, R.id.navigation_settings};
        Class<?>[] screens = {ScenariosListFragment.class, HistoryFragment.class, MonitoringFragment.class,
                SystemMetricsFragment.class, SettingsFragment.class};
        int[] titles = {R.string.title_activity_scenario_presenter, R.string.title_item_history, R.string.title_item_monitoring,
                R.string.title_item_system_metrics, R.string.title_item_settings};
        for (int i = 0; i < tabs.length; i++) {
            navigation.setSelectedItemId(tabs[i]);
            // Fragment transactions run on the main looper, so it is idled before the shown screen
            // is checked.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(screens[i], shown(root).getClass());
            assertEquals(root.getString(titles[i]), root.getTitle().toString());
        }

        // settings -> theme chooser, back -> settings
        shown(root).requireView().findViewById(R.id.theme_choice).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(ThemeChangerFragment.class, shown(root).getClass());
        // Back pops the theme chooser and returns to the settings screen it was opened from.
        root.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(SettingsFragment.class, shown(root).getClass());

        navigation.setSelectedItemId(R.id.navigation_history);
        // recreate replaces the activity, so the checks below read controller.get() rather than
        // the old root instance.
        controller.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(HistoryFragment.class, shown(controller.get()).getClass());
        assertEquals(R.id.navigation_history, ((BottomNavigationView) controller.get().findViewById(R.id.navigation)).getSelectedItemId());
    }

    @Test
    public void scenarioListShowsTheTeamsScenariosAndARowOpensItsScreen() throws Exception {
        RootActivity root = root().get();
        ListView list = root.findViewById(R.id.scenarios_list);
        waitFor("scenarios", () -> list.getAdapter().getCount() == 3);
        list.measure(0, 0);
        // Measuring and laying out give the list a size, so its rows can be built and clicked.
        list.layout(0, 0, 1000, 3000);
        assertEquals("Speed test", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name)).getText().toString());

        // Clicks the second row, at position 1 with row id 1.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent opened = shadowOf(root).getNextStartedActivity();
        assertEquals(ScenarioActivity.class.getName(), opened.getComponent().getClassName());
        // The -1 default makes a missing scenario_id extra fail the check instead of matching.
        assertEquals(102L, opened.getLongExtra("scenario_id", -1));
    }
}
