/*
 * Runs stand-alone monitoring end to end under Robolectric. QOSI.startMonitoring schedules a
 * repeating alarm, and tick fires it and idles the main looper so that each firing adds a
 * monitoring log. Once enough logs pile up, the session and its logs go to the server, and the
 * tests count them there. Other tests cover stopping, logging events by hand, QSDataCollector's
 * batch upload of stored sessions to a progress delegate, upload callbacks given replies without a
 * session id, and failures that leave data unsent. The status listener is static on QOSI, so it is
 * cleared after each test.
 */
package melnenix.Monitoring;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import melnenix.Collector.MonitoringSessionUploadCallback;
import melnenix.Collector.MonitoringSessionUploadCallbackWithProgress;
import melnenix.Collector.MonitoringSessionUploadTask;
import melnenix.Collector.MonitoringSessionUploadTaskWithProgress;
import melnenix.Collector.QSDataCollector;
import melnenix.Database.room.Entities.QSMonitoringLog;
import melnenix.Database.room.Entities.QSMonitoringSession;
import melnenix.QOSI;
import melnenix.SdkTest;
import melnenix.Webservices.APIServices.QSCollectorApiService;
import melnenix.Webservices.ApiResponse.ApiResponse;
import melnenix.Webservices.ApiResponse.GenericApiResponse;
import melnenix.Webservices.ServiceGenerator;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import retrofit2.Call;
import retrofit2.Response;

/** Stand-alone monitoring through QOSI and its alarm receiver, and the session uploads, against the backend stand-in. */
public class QSMonitoringTest extends SdkTest {

    @After
    public void dropListener() {
        QOSI.setMonitoringStatusListener(null);
    }

    private ShadowAlarmManager alarms() {
        // Robolectric's shadow records the alarms scheduled on the app's AlarmManager, so the
        // tests can inspect and fire them.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** The alarm goes off: Android sends the PendingIntent's broadcast to the receiver the manifest declares. */
    private void tick() {
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        // Idling runs the delivered broadcast on the main looper before the caller counts logs;
        // each tick adds one log, as the count of 1 after the first tick shows.
        shadowOf(Looper.getMainLooper()).idle();
    }


    private int unsentLogs() throws Exception {
        // Counts the current session's logs still waiting locally; uploaded logs leave this count,
        // which is why the waits look for it to drop.
        return onWorker(() -> db.qsMonitoringLogDao().getBddSize(QOSI.getMonitoringSessionId()));
    }

    /** Up to the fourth tick: four logs pass the batch size of 3, so the session goes up with them. */
    private void ticksUntilTheSessionIsUp() throws Exception {
        while (unsentLogs() < 4) tick();
        // The distant id turns positive once the server has accepted the session; the failure test
        // expects -1 while there is none.
        waitFor("session uploaded", () -> QOSI.getStandAloneDistantMonitoringSessionId() > 0 && unsentLogs() == 0);
    }

    private int serverLogs() throws Exception {
        Outcome<List<QSMonitoringAggregatedLog>> logs = new Outcome<>();
        QOSI.getMonitoringLogs(logs);
        // The number of logs the server reports for the session: 4 after the first upload, 7 after
        // the next batch.
        return logs.success().size();
    }

    @Test
    public void startMonitoringSchedulesTheAlarmWhoseTicksFillAndUploadTheSession() throws Exception {
        authenticate();
        QOSI.startMonitoring(app, QSMonitoringSessionDuration.always);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // Repeats every 15 minutes (15 × 60 × 1000 = 900_000 ms), waking the device through
        // RTC_WAKEUP.
        assertEquals(900_000L, alarm.getIntervalMs());

        tick();
        // isMonitoring is checked only after the first tick, which also writes log 1.
        assertTrue(QOSI.isMonitoring());
        assertEquals(1, unsentLogs());
        ticksUntilTheSessionIsUp();
        assertEquals(4, serverLogs());

        for (int i = 0; i < 4; i++) tick(); // 4 new logs: the first 3 go up, the last waits for its traffic delta
        waitFor("logs uploaded", () -> unsentLogs() == 1);
        // 4 logs from the first upload plus 3 from this batch makes 7.
        assertEquals(7, serverLogs());
    }

    @Test
    public void stopMonitoringCancelsTheAlarmAndUploadsTheRestOfTheSession() throws Exception {
        List<String> heard = new ArrayList<>();
        QOSI.setMonitoringStatusListener(new IQSMonitoringStatusListener() {
            @Override public void onMonitoringStarted() { heard.add("started"); }
            @Override public void onMonitoringStopped() { heard.add("stopped"); }
            @Override public void onLastSessionDestroyed() { heard.add("destroyed"); }
            @Override public void onMonitoringExpired() { heard.add("expired"); }
        });
        authenticate();
        QOSI.startMonitoring(app, QSMonitoringSessionDuration.always);
        ticksUntilTheSessionIsUp();
        long distant = QOSI.getStandAloneDistantMonitoringSessionId();
        // A fifth log, still unsent when monitoring stops.
        tick();

        QOSI.stopMonitoring(app);
        // Stopping cancels the repeating alarm.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        // A manual stop fires neither destroyed nor expired, only started and stopped, in that
        // order.
        assertEquals(List.of("started", "stopped"), heard);
        long session = QOSI.getMonitoringSessionId();
        // The rest of the session goes up asynchronously, so the test polls the stored sent flag.
        waitFor("session marked sent", () -> onWorker(() -> db.qsMonitoringSessionDao().getMonitoringSession(session).getSent()));
        assertEquals("the server knows it as the same session", distant, QOSI.getStandAloneDistantMonitoringSessionId());
        // The 4 logs from the first upload plus the fifth one from the last tick.
        assertEquals(5, serverLogs());
        Outcome<QSMonitoringStatistics> stats = new Outcome<>();
        QOSI.getMonitoringStats(stats);
        assertEquals(5, stats.success().getLogCount());
    }

    @Test
    public void addMonitoringLogToCurrentSessionWritesOnlyWhileMonitoring() throws Exception {
        // Before monitoring starts, the call returns false.
        assertFalse(QOSI.addMonitoringLogToCurrentSession(QSMonitoringLogType.event, "ACTION_1"));
        QOSI.startMonitoring(app, QSMonitoringSessionDuration.always);
        tick();
        assertTrue(QOSI.addMonitoringLogToCurrentSession(QSMonitoringLogType.event, "ACTION_1"));
        List<QSMonitoringLog> logs = onWorker(() -> db.qsMonitoringLogDao().getAllMonitoringLogsFromIdMonitoringSession(QOSI.getMonitoringSessionId()));
        // Two logs: the one from the tick, then the event added by hand.
        assertEquals(2, logs.size());
        assertEquals("event", logs.get(1).getTypeName());
        assertEquals("ACTION_1", logs.get(1).getEventName());
    }

    /**
     * Stores a session dated date ms after the epoch with one log, outside the monitoring flow,
     * and returns its row id.
     */
    private long storedSession(long date) throws Exception {
        return onWorker(() -> {
            QSMonitoringSession session = new QSMonitoringSession();
            session.setDate(new Date(date));
            long id = db.qsMonitoringSessionDao().insert(session);
            QSMonitoringLog log = new QSMonitoringLog();
            log.setIdMonitoringSession(id);
            log.setDate(new Date(date));
            db.qsMonitoringLogDao().insert(log);
            return id;
        });
    }

    @Test
    public void sendMonitoringSessionsToServerTellsItsDelegateEachSessionAndTheEnd() throws Exception {
        authenticate();
        Progress none = new Progress();
        QSDataCollector.INSTANCE.sendMonitoringSessionsToServer(none);
        // With nothing stored, the delegate still hears the end, with no error.
        assertNull(none.await().error);

        long first = storedSession(1_000_000_000_000L), second = storedSession(1_000_000_100_000L);
        Progress progress = new Progress();
        QSDataCollector.INSTANCE.sendMonitoringSessionsToServer(progress);
        assertNull(progress.await().error);
        // The delegate counted one upload for each stored session.
        assertEquals(2, progress.uploaded.get());
        for (long id : new long[] {first, second}) {
            assertTrue(onWorker(() -> db.qsMonitoringSessionDao().getMonitoringSession(id).getSent()));
            // A local count of 0 shows each session's log left the unsent set once it was
            // uploaded.
            assertEquals(0, (int) onWorker(() -> db.qsMonitoringLogDao().getBddSize(id)));
        }
    }

    @Test
    public void sessionRepliesWithoutAServerIdEndTheUpload() throws Exception {
        Progress progress = new Progress();
        QSDataCollector.INSTANCE.sendMonitoringSessionsToServer(progress); // nothing stored: it ends at once
        assertNull(progress.await().error);
        // The service and call serve only as arguments to onResponse; no request is sent.
        QSCollectorApiService service = ServiceGenerator.createService(QSCollectorApiService.class, "monitoringsession", null);
        Call<GenericApiResponse> call = service.sendMonitoringSession("{}");
        // The collector's counter of session uploads still running; each reply handled here takes
        // it from 1 to 0.
        AtomicInteger remaining = QSDataCollector.INSTANCE.getReminingTasksForSessions$g5markpro();
        // Two replies without a usable id: an empty-string body and a JSON object whose sessionId
        // is 0.
        for (Object data : new Object[] {"", JsonParser.parseString("{\"sessionId\": 0}")}) {
            remaining.set(1);
            new MonitoringSessionUploadCallback(new MonitoringSessionUploadTask(new QSMonitoringSession(), new Gson(), service, db))
                    .onResponse(call, Response.success(new ApiResponse(data)));
            assertEquals(0, remaining.get());
        }
        remaining.set(1);
        new MonitoringSessionUploadCallbackWithProgress(new MonitoringSessionUploadTaskWithProgress(new QSMonitoringSession(), new Gson(), service, progress, db))
                .onResponse(call, Response.success(new ApiResponse("")));
        assertEquals(0, remaining.get());
        // The progress variant also reports an error to its delegate for the empty reply.
        assertNotNull(progress.error);
    }

    @Test
    public void failedUploadsKeepTheirDataAndSayWhy() throws Exception {
        authenticate();
        Outcome<List<QSMonitoringAggregatedLog>> noSession = new Outcome<>();
        QOSI.getMonitoringLogs(noSession);
        // Before any upload there is no distant session, so fetching its logs ends in an error.
        assertNotNull("nothing uploaded yet", noSession.await().error);

        long stored = storedSession(1_000_000_000_000L);
        backend.stop();
        Progress progress = new Progress();
        QSDataCollector.INSTANCE.sendMonitoringSessionsToServer(progress);
        assertNotNull(progress.await().error);
        // With the server stopped, the upload fails and the stored session stays unsent.
        assertFalse(onWorker(() -> db.qsMonitoringSessionDao().getMonitoringSession(stored).getSent()));

        QOSI.startMonitoring(app, QSMonitoringSessionDuration.always);
        tick();
        Progress session = new Progress();
        QSDataCollector.INSTANCE.sendMonitoringSessionToServer(QOSI.getMonitoringSessionId(), session);
        assertNotNull(session.await().error);
        // -1 shows the server never accepted the session, and the tick's log is still stored
        // locally.
        assertEquals(-1, QOSI.getStandAloneDistantMonitoringSessionId());
        assertEquals(1, unsentLogs());
    }
}
