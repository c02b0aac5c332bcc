/*
 * Exercises QOSI's public calls the way a caller app would: init, device authentication, team
 * (portal) and app user accounts, downloading scenarios and reading them back, intent
 * interception, score lookup and benchmark requests. Each test starts after SdkTest has already
 * run QOSI.init against a local backend and emptied the database, so tests that need a token call
 * authenticate() first. Answers arrive through Outcome handlers: success() fails the test on an
 * error callback, while await() lets a test inspect the error itself. Direct database reads go
 * through onWorker so they run off the main thread.
 */
package melnenix;

import static org.junit.Assert.*;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import melnenix.Benchmark.QSBenchmarkLevel;
import melnenix.Benchmark.QSBenchmarkPerformance;
import melnenix.Benchmark.QSBenchmarkRelativePerfScore;
import melnenix.Benchmark.RequestScope;
import melnenix.Database.room.Entities.QSCycle;
import melnenix.Database.room.Entities.QSScenario;
import melnenix.Database.room.Entities.QSServer;
import melnenix.Database.room.Entities.QSTest;
import melnenix.TestModule.Model.Exceptions.QSGenericException;
import melnenix.TestModule.Model.QSNetworkFamily;
import melnenix.Utils.MyUtils;
import melnenix.Webservices.AccessToken;
import melnenix.Webservices.Managers.QSBenchmarkManager;
import melnenix.Webservices.QSApiError;
import melnenix.Webservices.QSScoreApi;
import melnenix.Webservices.QSTeam;

import org.junit.Test;

/** The SDK's account, scenario, server, score and benchmark jobs through melnenix.QOSI, against the backend stand-in. */
public class QOSITest extends SdkTest {

    @Test
    public void initRestoresSettingsAndNeedsAnApplicationContext() throws Exception {
        // Setup has already run init, so the SDK starts ready; the test clears readiness itself so
        // that init runs again.
        assertTrue(QOSI.isReady());
        // Saved before the second init so that init has a stored portal flag to restore into
        // isConnectedToPortal.
        MyUtils.savePreference(app, "isConnectedToPortal", true);
        QOSI.setReady(false);
        QOSI.init(app);
        assertTrue(QOSI.isConnectedToPortal());
        QOSI.setReady(false);
        // A ContextWrapper is not the Application itself, so init throws and readiness stays
        // false.
        assertThrows(QSGenericException.class, () -> QOSI.init(new android.content.ContextWrapper(app)));
        assertFalse(QOSI.isReady());
    }

    @Test
    public void callsBeforeInitReportInitialisationFailedAndStop() throws Exception {
        // With readiness cleared, each call below returns false and still calls its handler once
        // with initialisationFailed, which is why the await() calls in the loop do not time out.
        QOSI.setReady(false);
        // contexts these calls refuse: going on past the readiness check would throw
        Outcome<String> auth = new Outcome<>();
        assertFalse(QOSI.authenticate(null, KEY, SECRET, auth));
        Outcome<Object> portal = new Outcome<>(), login = new Outcome<>(), created = new Outcome<>();
        assertFalse(QOSI.portalAuthenticate(null, "Qosi demo team", "demo-team-secret", portal));
        assertFalse(QOSI.appAuthenticate(null, "demo.user@example.com", "demo-password", login));
        assertFalse(QOSI.appUserCreate(new android.content.ContextWrapper(app), "new.user@example.com", "pw", "New", "User", created));
        // await() only checks that the latch was released within 20 s; the error field is what
        // onError stored.
        for (Outcome<?> o : Arrays.asList(auth, portal, login, created)) {
            assertEquals(QSApiError.initialisationFailed, o.await().error);
        }
    }

    @Test
    public void authenticateRegistersTheDeviceAndLoadsTheServersOfItsCountry() throws Exception {
        // Goes through Outcome.success(), so an error callback fails the test here rather than
        // returning null.
        String token = authenticate();
        assertNotNull(token);
        // The token handed to the handler is the same one AccessToken later reads from the app's
        // storage.
        assertEquals(token, AccessToken.getAccessToken(app));
        List<QSServer> servers = QOSI.getConfiguration().getServers();
        assertEquals(2, servers.size()); // the stand-in places loopback callers in FR: Paris and Lyon
        // The same two servers are also persisted in the database, counted off the main thread.
        assertEquals(2, onWorker(() -> db.qsServerDao().getAllServers()).size());
    }

    @Test
    public void authenticateReportsAWrongSecret() throws Exception {
        Outcome<String> auth = new Outcome<>();
        // A wrong secret must reach onError, and no token may be stored afterwards.
        QOSI.authenticate(app, KEY, "not-the-secret", auth);
        auth.await();
        assertNotNull(auth.error);
        assertFalse(AccessToken.hasToken(app));
    }

    @Test
    public void authenticateWithTheServerUnreachable() throws Exception {
        // The backend is stopped while no token exists yet, so nothing can be used in place of the
        // network answer.
        backend.stop();
        Outcome<String> first = new Outcome<>();
        QOSI.authenticate(app, KEY, SECRET, first);
        first.await();
        assertNotNull("no stored token: the failure reaches the handler", first.error);

        // With a token already stored, the same unreachable backend no longer produces an error:
        // the handler gets the stored token as a success.
        AccessToken.setToken(app, "stored-token");
        Outcome<String> again = new Outcome<>();
        QOSI.authenticate(app, KEY, SECRET, again);
        assertEquals("a stored token carries on", "stored-token", again.success());
    }

    @Test
    public void portalAndAppAccountsLogInAndOut() throws Exception {
        authenticate();
        Outcome<Object> wrongTeam = new Outcome<>();
        // The wrong team secret is tried first; the correct one below then connects in the same
        // session.
        QOSI.portalAuthenticate(app, "Qosi demo team", "not-the-secret", wrongTeam);
        assertNotNull(wrongTeam.await().error);

        Outcome<Object> portal = new Outcome<>();
        QOSI.portalAuthenticate(app, "Qosi demo team", "demo-team-secret", portal);
        portal.success();
        assertTrue(QOSI.isConnectedToPortal());
        // A successful portal login persists the team secret under this preference key.
        assertEquals("demo-team-secret", MyUtils.getPreference(app, "fr.sylevel.team_secret", ""));

        Outcome<List<QSTeam>> teams = new Outcome<>();
        QOSI.getTeamList(teams);
        assertEquals(2, teams.success().size());

        Outcome<Object> created = new Outcome<>();
        // Creating a user also logs it in, as the isConnectedToApp check right after shows.
        QOSI.appUserCreate(app, "new.user@example.com", "pw", "New", "User", created);
        created.success();
        assertTrue(QOSI.isConnectedToApp());

        Outcome<Object> user = new Outcome<>();
        QOSI.getAuthenticatedAppUser(app, user);
        assertNotNull(user.success());

        Outcome<Object> outOfApp = new Outcome<>();
        // Logs out of the app account so the next step can log back in with an existing account.
        QOSI.disconnectFromApp(app, outOfApp);
        outOfApp.success();
        assertFalse(QOSI.isConnectedToApp());

        Outcome<Object> login = new Outcome<>();
        QOSI.appAuthenticate(app, "demo.user@example.com", "demo-password", login);
        assertNotNull(login.success());
        assertTrue(QOSI.isConnectedToApp());

        Outcome<Object> reset = new Outcome<>();
        // A known address succeeds and an unknown one reaches onError; the third argument is null
        // in both calls.
        QOSI.resetPassword(app, "demo.user@example.com", null, reset);
        reset.success();
        Outcome<Object> unknownReset = new Outcome<>();
        QOSI.resetPassword(app, "nobody@example.com", null, unknownReset);
        assertNotNull(unknownReset.await().error);

        Outcome<Object> outOfPortal = new Outcome<>();
        // Portal logout comes last, after all the app-account steps have run while connected to
        // the team.
        QOSI.disconnectFromPortal(app, outOfPortal);
        outOfPortal.success();
        assertFalse(QOSI.isConnectedToPortal());
    }

    @Test
    public void logoutFailureReachesTheHandler() throws Exception {
        authenticate();
        // The backend stops after a token exists, so the logout's network failure must still reach
        // the handler.
        backend.stop();
        Outcome<Object> out = new Outcome<>();
        QOSI.disconnectFromPortal(app, out);
        assertNotNull(out.await().error);
    }

    @Test
    public void downloadedScenariosAreStoredAndReadBack() throws Exception {
        // downloaded() authenticates, joins the team and downloads its scenarios; this team has
        // three.
        assertEquals(3, downloaded("Qosi demo team", "demo-team-secret").size());

        Outcome<ArrayList<QSScenario>> local = new Outcome<>();
        QOSI.getActiveScenariosFromLocalDatabase(local);
        ArrayList<QSScenario> stored = local.success();
        assertEquals(3, stored.size());
        for (QSScenario s : stored) {
            // Each scenario read back from the database comes with its actions, its configuration
            // and the first action's default configuration.
            assertFalse(s.getActions().isEmpty());
            assertNotNull(s.getConfiguration());
            assertNotNull(s.getActions().get(0).getDefaultConfiguration());
        }

        // a stored scenario that lost its configuration takes the downloaded one again
        long lost = stored.get(0).getConfiguration().getId();
        // Removes one configuration row directly from the database, on the worker thread.
        onWorker(() -> db.qsScenarioConfigurationDao().deleteQSScenarioConfigurationWithId(lost));
        Outcome<ArrayList<QSScenario>> again = new Outcome<>();
        // This one-argument download differs from the two-argument call with false that
        // downloaded() makes.
        QOSI.downloadScenarios(again);
        assertEquals(3, again.success().size());
        Outcome<ArrayList<QSScenario>> reread = new Outcome<>();
        QOSI.getActiveScenariosFromLocalDatabase(reread);
        // After the new download, every stored scenario has a configuration again, including the
        // one whose row was deleted.
        for (QSScenario s : reread.success()) {
            assertNotNull(s.getConfiguration());
        }
    }

    @Test
    public void intentWithExtrasButNoScenarioIsAnotherIntent() {
        // The activity is launched with an intent that carries only a "from" extra.
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class,
                new android.content.Intent().putExtra("from", "notification")).get();
        List<String> told = new ArrayList<>();
        // The interceptor returns false and calls only onOtherIntentIntercept, handing it the
        // intent's bundle.
        assertFalse(QOSI.addIntentInterceptor(activity, new melnenix.TestModule.Interfaces.IIntentInterceptor() {
            public void onAutolaunchIntercept(java.util.HashMap<String, Object> bundle, QSScenario scenario) { told.add("autolaunch"); }
            public void onOtherIntentIntercept(android.os.Bundle bundle) { told.add(bundle.getString("from")); }
            public void onNothing() { told.add("nothing"); }
        }));
        // Comparing the whole list proves that exactly one callback ran.
        assertEquals(Arrays.asList("notification"), told);
    }

    @Test
    public void scoreAndBenchmarksOfACycle() throws Exception {
        authenticate();
        Outcome<QSScoreApi> unknown = new Outcome<>();
        // The backend has no cycle "999", so the score request must end in onError.
        QOSI.getScore("999", unknown);
        assertNotNull("unknown cycle: HTTP 404", unknown.await().error);

        // A hand-built cycle: French SIM, MCC-MNC 20801, and one cellular test with location on at
        // 48.85, 2.35. The benchmark calls below read these fields.
        QSCycle cycle = new QSCycle();
        cycle.setSimIsoCountryCode("FR");
        cycle.setMccmnc("20801");
        QSTest test = new QSTest();
        test.setNetworkFamily(QSNetworkFamily.cellularFamily);
        test.setLocationEnabled(true);
        test.setLocationLatitude(48.85);
        test.setLocationLongitude(2.35);
        ArrayList<QSTest> tests = new ArrayList<>();
        tests.add(test);
        cycle.setTests(tests);

        QSBenchmarkManager benchmarks = QSBenchmarkManager.newInstance();
        Outcome<ArrayList<QSBenchmarkLevel>> levels = new Outcome<>();
        // Region scope returns three levels from the backend.
        benchmarks.getLevels(cycle, RequestScope.region, levels);
        assertEquals(3, levels.success().size());
        Outcome<ArrayList<QSBenchmarkPerformance>> performances = new Outcome<>();
        benchmarks.getPerformances(cycle, performances);
        assertEquals(1, performances.success().size());
        Outcome<QSBenchmarkRelativePerfScore> relative = new Outcome<>();
        // The six numbers are passed through as they are; the test checks only that a result comes
        // back.
        benchmarks.getRelativePerformances(cycle, 45000L, 9000L, 40L, 8L, 1L, 2L, relative);
        assertNotNull(relative.success());
    }
}
