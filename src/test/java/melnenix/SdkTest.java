package melnenix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendStandIn;
import com.twitter.sdk.android.core.TwitterCore;
import melnenix.Database.room.Entities.QSScenario;
import melnenix.Database.room.QSDatabase;
import melnenix.Database.room.QSDatabaseHelper;
import melnenix.SystemMetrics.Interfaces.IProgressResult;
import melnenix.TestModule.Interfaces.ICompletionHandler;
import melnenix.TestModule.Model.Exceptions.QSTestError;
import melnenix.Webservices.APIServices.IApiCompletionHandler;
import melnenix.Webservices.QSApiError;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the SDK as a caller app does (QOSI.init on the application) against the backend stand-in
 * (with the Twitter Kit stand-in pointed at its Twitter routes),
 * on a device with a battery, and offers a handler that records what the SDK answered.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {

    static final String KEY = "YOUR_API_LOGIN", SECRET = "YOUR_API_SECRET";

    /** What a caller app's handler heard: a success value or an error. */
    public static class Outcome<T> implements IApiCompletionHandler<T>, ICompletionHandler<T> {
        final CountDownLatch done = new CountDownLatch(1);
        public T data;
        public Object error;
        public String message;

        @Override public void onSuccess(T data) { this.data = data; done.countDown(); }
        @Override public void onError(QSApiError error, String message, Object extra) { fail(error, message); }
        @Override public void onError(QSTestError error, String message, Object extra) { fail(error, message); }

        private void fail(Object error, String message) { this.error = error; this.message = message; done.countDown(); }

        public Outcome<T> await() throws InterruptedException {
            assertTrue("handler was not called", done.await(20, TimeUnit.SECONDS));
            return this;
        }

        public T success() throws InterruptedException {
            await();
            assertNull("error: " + error + " " + message, error);
            return data;
        }
    }

    /** What an upload's delegate heard. */
    public static class Progress implements IProgressResult<Integer> {
        public final AtomicInteger uploaded = new AtomicInteger();
        public final CountDownLatch finished = new CountDownLatch(1);
        public volatile String error;

        @Override public void didUploadResults(Integer count) { uploaded.addAndGet(count); }
        @Override public void didFinished() { finished.countDown(); }
        @Override public void didFinishedWithError(String message) { error = message; finished.countDown(); }

        public Progress await() throws Exception {
            waitFor("timed out", () -> finished.getCount() == 0);
            return this;
        }
    }

    protected BackendStandIn backend;
    protected Application app;
    protected QSDatabase db;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Before
    public void startSdk() throws Exception {
        backend = new BackendStandIn(Path.of("stubs/backend"));
        app = RuntimeEnvironment.getApplication();
        // the device's battery state, which Android keeps as a sticky broadcast
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        QOSI.setReady(false); // the SDK's state is process-wide: each test starts it again on its new application
        QOSI.setCustomApiBaseUrl(backend.start());
        TwitterCore.setBaseUrl(QOSI.getCustomApiBaseUrl() + "twitter/1.1/"); // the Twitter Kit stand-in, at the stand-in's routes
        QOSI.init(app);
        db = QSDatabaseHelper.getInstance(app);
        onWorker(() -> { db.clearAllTables(); return null; }); // one database for the process
    }

    @After
    public void stopBackend() {
        backend.stop();
        worker.shutdownNow();
    }

    /** Runs database work off the main thread, as the SDK does. */
    protected <T> T onWorker(Callable<T> job) throws Exception {
        return worker.submit(job).get();
    }

    /** Waits up to 20 s for what the SDK's worker and network threads bring about, running the main looper meanwhile. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.call()) {
            assertTrue(what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    protected String authenticate() throws Exception {
        Outcome<String> auth = new Outcome<>();
        QOSI.authenticate(app, KEY, SECRET, auth);
        return auth.success();
    }

    /** Authenticated and connected to the team, as the sign-in does. */
    protected void joined(String team, String secret) throws Exception {
        authenticate();
        Outcome<Object> portal = new Outcome<>();
        QOSI.portalAuthenticate(app, team, secret, portal);
        portal.success();
    }

    /** Connected to the team, whose scenarios are then downloaded onto the device, as the app's scenario list does. */
    protected ArrayList<QSScenario> downloaded(String team, String secret) throws Exception {
        joined(team, secret);
        Outcome<ArrayList<QSScenario>> download = new Outcome<>();
        QOSI.downloadScenarios(download, false);
        return download.success();
    }
}
