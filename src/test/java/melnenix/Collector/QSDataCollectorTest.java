package melnenix.Collector;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import backend.BackendStandIn;
import melnenix.Collector.QSDataCollector.QSCycleOrder;
import melnenix.Collector.QSDataCollector.QSCycleSort;
import melnenix.Database.room.Entities.QSCycle;
import melnenix.Database.room.Entities.QSIncidentTicket;
import melnenix.Database.room.Entities.QSTest;
import melnenix.Database.room.Entities.QSTrace;
import melnenix.QOSI;
import melnenix.SdkTest;
import melnenix.TestModule.Model.QSTestStatus;
import melnenix.Webservices.AccessToken;
import melnenix.Webservices.QSScoreApi;

import org.junit.Before;
import org.junit.Test;

/** Uploads of cycles, screenshots and incident tickets, and the history reads, through QSDataCollector and QOSI. */
public class QSDataCollectorTest extends SdkTest {

    /**
     * One shared instance for all tests, so its state, such as the cycle pool, carries from one
     * test to the next.
     */
    private static final QSDataCollector COLLECTOR = QSDataCollector.INSTANCE;



    @Before
    public void noPendingTicket() {
        // QOSI's ticket state lives in the process, beyond one test's preferences
        QOSI.removeCurrentIncidentTicketId$g5markpro();
        QOSI.removeCurrentIncidentTicketDistantId$g5markpro();
        QOSI.removeIdCycleLinkedWithIncidentTicketId$g5markpro();
        // The link flag is cleared too, so no test begins with a ticket waiting for a cycle.
        QOSI.setCycleIsLinkedWithLastIncidentTicket(false);
    }

    /** Stores a cycle as the tracer does; a null status is a test that never ended. Each ended test has one trace. */
    private int cycle(long scenarioId, long day, boolean complete, QSTestStatus... statuses) throws Exception {
        return onWorker(() -> {
            QSCycle cycle = new QSCycle();
            // Dated day × 86,400,000 ms after the epoch; day 3 gives 259,200,000 ms.
            cycle.setScriptDate(new Date(day * 86_400_000L));
            cycle.setScenarioId(scenarioId);
            cycle.setServerId(1);
            cycle.setComplete(complete);
            int id = (int) db.qsCycleDao().insert(cycle);
            for (QSTestStatus status : statuses) {
                QSTest test = new QSTest();
                test.setIdCycle((long) id);
                test.setStatus(status);
                test.setStartDate(cycle.getScriptDate());
                // A null status leaves the end date null and gets no trace; passing no statuses
                // stores a cycle with no tests.
                test.setEndDate(status == null ? null : cycle.getScriptDate());
                long testId = db.qsTestDao().insert(test);
                if (status != null) {
                    QSTrace trace = new QSTrace();
                    trace.setIdTest(testId);
                    trace.setDate(cycle.getScriptDate());
                    trace.setEventName("end");
                    db.qsTraceDao().insert(trace);
                }
            }
            return id;
        });
    }

    /** A ticket sent to the server, marked as waiting for a cycle, then given the local cycle as the tracer does. */
    private int ticketLinkedWith(int cycleId) throws Exception {
        Outcome<Integer> sent = new Outcome<>();
        QOSI.sendIncidentTicket(new QSIncidentTicket(), sent);
        // success() yields the server's id for the ticket.
        int remote = sent.success();
        QOSI.setCycleIsLinkedWithLastIncidentTicket(true);
        // Waits until the server copy carries idQSCycle -1, so the ticket is marked as waiting
        // before the local cycle id is attached.
        waitFor("timed out", () -> backend.stored("incidents").get((long) remote).has("idQSCycle")
                && backend.stored("incidents").get((long) remote).get("idQSCycle").getAsInt() == -1);
        QOSI.addIdCycleToCurrentIncidentTicket$g5markpro(cycleId);
        return remote;
    }

    private File screenshots() {
        File dir = new File(Environment.getExternalStorageDirectory(), "_QOSI_Screenshots");
        dir.mkdirs();
        for (File f : dir.listFiles()) {
            f.delete();
        }
        return dir;
    }

    private static void png(File dir, String name) throws Exception {
        // The assertion makes a failed PNG write fail here, rather than later as a wrong count.
        assertTrue(ImageIO.write(new BufferedImage(8, 4, BufferedImage.TYPE_INT_ARGB), "png", new File(dir, name)));
    }

    @Test
    public void settingsUploadSendsEachCycleWithTestsAndTracesAndMarksItSent() throws Exception {
        authenticate();
        // Three cycles, of which only first and second are complete; the middle one holds a single
        // test that never ended.
        int first = cycle(101, 1, true, QSTestStatus.ok, QSTestStatus.failed);
        int unfinished = cycle(101, 2, false, (QSTestStatus) null);
        int second = cycle(101, 3, true, QSTestStatus.ok);

        Progress progress = new Progress();
        COLLECTOR.sendCyclesToServer(true, progress);
        assertNull(progress.await().error);
        // Two of the three cycles go up.
        assertEquals(2, progress.uploaded.get());

        assertTrue(onWorker(() -> db.qsCycleDao().getAllCyclesToSend()).isEmpty());
        assertTrue(onWorker(() -> db.qsCycleDao().getCycle(first)).isSent());
        assertTrue(onWorker(() -> db.qsCycleDao().getCycle(second)).isSent());
        assertNull("a cycle left without tests is dropped", onWorker(() -> db.qsCycleDao().getCycle(unfinished)));
        List<Integer> testCounts = new ArrayList<>();
        for (JsonObject uploaded : backend.stored("cycles").values()) {
            // first carries two tests and second one, which gives the sorted [1, 2]; each test
            // carries its one trace.
            testCounts.add(uploaded.getAsJsonArray("tests").size());
            uploaded.getAsJsonArray("tests").forEach(t -> assertEquals(1, t.getAsJsonObject().getAsJsonArray("traces").size()));
        }
        testCounts.sort(null); // the uploads run concurrently: the server gets them in any order
        assertEquals(Arrays.asList(1, 2), testCounts);
    }

    @Test
    public void backgroundUploadEndsWhenACycleHasNoTests() throws Exception {
        authenticate();
        int empty = cycle(101, 1, false);
        cycle(101, 2, true, QSTestStatus.ok);
        // Started without a Progress, so the test knows the run ended only when the collector's
        // cycle pool has shut down.
        COLLECTOR.sendCyclesToServer(true);
        waitFor("the upload never ended", () -> COLLECTOR.getPoolForCycles$g5markpro().isShutdown());
        // The cycle stored with no tests is deleted by the run.
        assertNull(onWorker(() -> db.qsCycleDao().getCycle(empty)));
    }

    @Test
    public void settingsUploadEndsWithNothingToSendARefusalAndTheServerDown() throws Exception {
        authenticate();
        Progress nothing = new Progress();
        COLLECTOR.sendCyclesToServer(true, nothing);
        // With nothing stored, the run ends with no error.
        assertNull(nothing.await().error);

        int id = cycle(101, 1, true, QSTestStatus.ok);
        AccessToken.removeToken(app);
        Progress refused = new Progress();
        COLLECTOR.sendCyclesToServer(true, refused);
        // The token is removed, so the server refuses, and the cycle stays unsent and still
        // pending.
        assertNotNull("HTTP 401", refused.await().error);
        assertFalse(onWorker(() -> db.qsCycleDao().getCycle(id)).isSent());

        backend.stop();
        Progress down = new Progress();
        // With the server down, nothing is uploaded and the cycle stays unsent.
        COLLECTOR.sendCyclesToServer(true, down);
        assertNotNull(down.await().error);
        assertEquals(0, down.uploaded.get());
        assertFalse(onWorker(() -> db.qsCycleDao().getCycle(id)).isSent());
    }

    @Test
    public void backgroundUploadGivesTheSentTicketItsCycleAndForgetsTheTicket() throws Exception {
        authenticate();
        int id = cycle(101, 1, true, QSTestStatus.ok, QSTestStatus.failed);
        int remoteTicket = ticketLinkedWith(id);
        // The local ticket id is read before the upload clears it.
        int localTicket = QOSI.getCurrentIncidentTicketId$g5markpro();

        COLLECTOR.sendCyclesToServer(true);
        waitFor("timed out", () -> QOSI.getIdCycleLinkedWithIncidentTicket$g5markpro() == null); // the last of the ticket state cleared

        // Only one cycle was uploaded, so the first key is its server id.
        long remoteCycle = backend.stored("cycles").keySet().iterator().next();
        assertEquals(remoteCycle, backend.stored("incidents").get((long) remoteTicket).get("idQSCycle").getAsLong());
        // The local ticket row is deleted once the server's ticket has its cycle.
        assertNull(onWorker(() -> db.qsIncidentTicketDao().getIncidentTicket(localTicket)));
        assertNull(QOSI.getCurrentIncidentTicketId$g5markpro());
        assertNull(QOSI.getCurrentIncidentTicketDistantId$g5markpro());
        waitFor("timed out", () -> onWorker(() -> db.qsCycleDao().getCycle(id)).isSent());

        Outcome<QSScoreApi> score = new Outcome<>();
        QOSI.getScore(String.valueOf(remoteCycle), score);
        // One OK test of two gives 1 / 2 = 50.
        assertEquals("one test of two OK", 50, score.success().getScore());
    }

    @Test
    public void backgroundUploadCreatesTheTicketThatCouldNotBeSent() throws Exception {
        authenticate();
        // The server is down when the ticket is sent, so QOSI never gets a server id for it.
        backend.stop();
        Outcome<Integer> offline = new Outcome<>();
        QOSI.sendIncidentTicket(new QSIncidentTicket(), offline);
        offline.await();
        assertNull("not sent", QOSI.getCurrentIncidentTicketDistantId$g5markpro());
        QOSI.setCycleIsLinkedWithLastIncidentTicket(true);
        int id = cycle(101, 1, true, QSTestStatus.ok);
        QOSI.addIdCycleToCurrentIncidentTicket$g5markpro(id);

        backend = new BackendStandIn(Path.of("stubs/backend"));
        QOSI.setCustomApiBaseUrl(backend.start());
        AccessToken.removeToken(app); // the new server knows no token yet
        authenticate();
        COLLECTOR.sendCyclesToServer(true);
        // The background upload must create the unsent ticket itself, then clear the link.
        waitFor("timed out", () -> QOSI.getIdCycleLinkedWithIncidentTicket$g5markpro() == null);

        Map<Long, JsonObject> incidents = backend.stored("incidents");
        // Exactly one incident, carrying the server id of the one uploaded cycle.
        assertEquals(1, incidents.size());
        assertEquals(backend.stored("cycles").keySet().iterator().next().longValue(),
                incidents.values().iterator().next().get("idQSCycle").getAsLong());
    }

    @Test
    public void incidentTicketIsStoredSentAndLinkedWithACycle() throws Exception {
        authenticate();
        // 7 is a cycle id with no cycle row behind it; the link is kept all the same.
        int remote = ticketLinkedWith(7);
        int local = QOSI.getCurrentIncidentTicketId$g5markpro();
        assertEquals(Integer.valueOf(remote), QOSI.getCurrentIncidentTicketDistantId$g5markpro());
        assertEquals(Integer.valueOf(7), QOSI.getIdCycleLinkedWithIncidentTicket$g5markpro());
        // The local ticket row takes the cycle id asynchronously, so the test polls for it.
        waitFor("timed out", () -> Integer.valueOf(7).equals(onWorker(() -> db.qsIncidentTicketDao().getIncidentTicket(local)).getIdQSCycle()));
        assertEquals(Integer.valueOf(remote), onWorker(() -> db.qsIncidentTicketDao().getIncidentTicket(local)).getObjectId());
    }

    @Test
    public void withoutATicketNothingIsLinked() throws Exception {
        QOSI.setCycleIsLinkedWithLastIncidentTicket(true);
        // With the flag set but no current ticket, no link is reported and adding a cycle id
        // fails.
        assertFalse(QOSI.isCycleLinkedWithLastIncidentTicket$g5markpro());
        assertFalse(QOSI.addIdCycleToCurrentIncidentTicket$g5markpro(3));
        assertNull(QOSI.getIdCycleLinkedWithIncidentTicket$g5markpro());
    }

    @Test
    public void screenshotsAreSentAndDeletedOnceAccepted() throws Exception {
        authenticate();
        File dir = screenshots();
        png(dir, "a.png");
        png(dir, "b.png");
        assertEquals(new HashSet<>(Arrays.asList("a.png", "b.png")), new HashSet<>(COLLECTOR.getAllScreenshots()));

        Progress progress = new Progress();
        // Each accepted file is deleted, leaving the folder empty.
        COLLECTOR.sendscreenshots(progress);
        assertNull(progress.await().error);
        assertEquals(2, progress.uploaded.get());
        assertTrue(COLLECTOR.getAllScreenshots().isEmpty());
        assertEquals(new HashSet<>(Arrays.asList("a.png", "b.png")), backend.stored("screenshots").values().stream()
                .map(s -> s.get("filename").getAsString()).collect(Collectors.toSet()));
    }

    @Test
    public void screenshotBatchEndsAfterItsFourScreenshots() throws Exception {
        authenticate();
        File dir = screenshots();
        for (String name : Arrays.asList("a.png", "b.png", "c.png", "d.png", "e.png")) {
            png(dir, name);
        }
        Progress progress = new Progress();
        // Five files are handed over, but the batch stops after four, leaving one behind.
        COLLECTOR.sendscreenshots2(COLLECTOR.getAllScreenshots(), progress);
        assertNull(progress.await().error);
        assertEquals(4, progress.uploaded.get());
        assertEquals(1, COLLECTOR.getAllScreenshots().size());
    }

    @Test
    public void screenshotUploadEndsWithNothingToSendARefusalAndTheServerDown() throws Exception {
        authenticate();
        File dir = screenshots();
        Progress nothing = new Progress();
        COLLECTOR.sendscreenshots(nothing);
        assertNull(nothing.await().error);

        png(dir, "a.png");
        AccessToken.removeToken(app);
        Progress refused = new Progress();
        COLLECTOR.sendscreenshots(refused);
        // Refused by the server, the file stays in the folder.
        assertNotNull("HTTP 401", refused.await().error);
        assertEquals(Arrays.asList("a.png"), COLLECTOR.getAllScreenshots());

        backend.stop();
        Progress down = new Progress();
        COLLECTOR.sendscreenshots(down);
        // The file also stays when the server is down.
        assertNotNull(down.await().error);
        assertEquals(Arrays.asList("a.png"), COLLECTOR.getAllScreenshots());
    }

    @Test
    public void historyReadsKeepCyclesOfActiveLocalScenariosWithTestsAndScenario() throws Exception {
        // On an empty database there is no last cycle and the history size is 0.
        assertNull(COLLECTOR.getLastCycle());
        assertEquals(0, COLLECTOR.getHistoryDatabaseSize(app));
        downloaded("Qosi demo team", "demo-team-secret");

        int older = cycle(101, 1, true, QSTestStatus.ok);
        // Scenario 999 is not among the scenarios downloaded for this team, so this cycle is left
        // out of every history read below.
        cycle(999, 2, true, QSTestStatus.ok); // of a scenario this device does not hold
        int newer = cycle(102, 3, false, QSTestStatus.ok, QSTestStatus.failed);

        ArrayList<QSCycle> ascending = COLLECTOR.getCycles(QSCycleSort.date, QSCycleOrder.ascending, false);
        assertEquals(Arrays.asList(older, newer), ascending.stream().map(QSCycle::getId).collect(Collectors.toList()));
        assertEquals(1, ascending.get(0).getTests().size());
        assertEquals(101, ascending.get(0).getScenario().getObjectId());
        assertFalse(ascending.get(0).getScenario().getActions().isEmpty());
        assertEquals(2, ascending.get(1).getTests().size());
        assertEquals(Arrays.asList(newer, older), COLLECTOR.getCycles(QSCycleSort.date, QSCycleOrder.descending, false)
                .stream().map(QSCycle::getId).collect(Collectors.toList()));
        // With the third argument true only older comes back: older was stored complete, newer was
        // not.
        assertEquals(Arrays.asList(older), COLLECTOR.getCycles(QSCycleSort.date, QSCycleOrder.descending, true)
                .stream().map(QSCycle::getId).collect(Collectors.toList()));

        QSCycle last = COLLECTOR.getLastCycle();
        assertEquals(newer, last.getId());
        assertEquals(2, last.getTests().size());
        assertEquals(102, last.getScenario().getObjectId());
        assertNotNull(last.getScenario().getConfiguration());
        assertEquals(1, last.getServer().getObjectId());
        // History holds 2 cycles while 3 items are counted to send, since all three stored cycles
        // are still unsent.
        assertEquals(2, COLLECTOR.getHistoryDatabaseSize(app));
        assertEquals(3, COLLECTOR.getNumberOfDataToSend(app));
    }
}
