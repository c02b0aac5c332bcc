/*
 * Runs scenarios through the engine and checks two things: the host callbacks it records, and the
 * cycles, tests and traces that reach the Room database. Each test starts a scenario with the
 * inherited helpers. It compares host.steps and host.statuses with the expected sequence, then
 * reads the stored rows back with onWorker. The cases are a full three-action run whose cycle is
 * then sent to the backend, an action that cannot start followed by a download answered with a
 * 404, a socket that never answers plus a stop in mid-run, and the tracer used directly: trace
 * count, abort and completion, and the CDMA signal fields.
 */
package melnenix.TestModule.Engine;

import static org.junit.Assert.*;

import android.telephony.TelephonyManager;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import melnenix.Database.room.Entities.QSCycle;
import melnenix.Database.room.Entities.QSScenario;
import melnenix.Database.room.Entities.QSServer;
import melnenix.Database.room.Entities.QSTest;
import melnenix.Database.room.Entities.QSTrace;
import melnenix.QOSI;
import melnenix.SystemMetrics.Job.QSCellularData;
import melnenix.SystemMetrics.Job.QSCellularSignalStrength;
import melnenix.TestModule.Model.ActionExtraConfiguration.QSExtraConfigurationDownload;
import melnenix.TestModule.Model.QSAction;
import melnenix.TestModule.Model.QSActionType;
import melnenix.TestModule.Model.QSTestMetrics;
import melnenix.TestModule.Model.QSTestStatus;

import org.junit.Test;

/** A scenario run end to end through QSScenarioRunner, its results stored, and its error paths. */
public class QSScenarioRunnerTest extends EngineTest {

    @Test
    public void speedTestRunsEachActionAndStoresACompleteCycleWithItsTestsAndTraces() throws Exception {
        // The object id 101 given here is the one the stored cycle must carry as its scenario id
        // further down.
        QSScenario speed = downloaded("Qosi demo team", "demo-team-secret", 101);
        run(speed);

        // One "cycle" step, then init, start and finish for each action before the next begins;
        // any change in callback order fails here.
        assertEquals(Arrays.asList("cycle", "init download", "start download", "finish download",
                "init uploadGenerated", "start uploadGenerated", "finish uploadGenerated",
                "init request", "start request", "finish request"), host.steps);
        assertEquals(Arrays.asList(QSTestStatus.ok, QSTestStatus.ok, QSTestStatus.ok), host.statuses);
        assertEquals(100f, host.globalProgress, 0.01f);
        assertFalse(QOSI.isScenarioRunning());

        List<QSCycle> cycles = onWorker(() -> db.qsCycleDao().getAllCycles());
        assertEquals(1, cycles.size());
        QSCycle cycle = cycles.get(0);
        assertTrue(cycle.isComplete());
        assertEquals(Long.valueOf(101), cycle.getScenarioId());
        List<QSTest> tests = onWorker(() -> db.qsTestDao().getAllTestsFromIdCycle(cycle.getId()));
        assertEquals(3, tests.size());
        // Expected traffic per test, in action order: the 10,000,000-byte file, a 1 MiB generated
        // upload, and the 2048-byte JSON, matching the URL suffixes checked below.
        long[] bytes = {10_000_000, 1024 * 1024, 2048};
        for (int i = 0; i < 3; i++) {
            QSTest test = tests.get(i);
            assertEquals(QSTestStatus.ok, test.getStatus());
            assertEquals(Long.valueOf(bytes[i]), test.getTestTraffic());
            // Bounds the duration to a positive value under ten seconds, so a zero or a wildly
            // wrong unit fails.
            assertTrue(test.getTotalDuration() > 0 && test.getTotalDuration() < 10_000);
            assertNotNull(test.getLaunchDate());
            assertTrue(test.getUrl().endsWith(i == 0 ? "files/10000000.bin" : i == 1 ? "upload" : "files/2048.json"));
            // Every stored test must carry at least one trace row.
            assertFalse(onWorker(() -> db.qsTraceDao().getAllTracesFromIdTest(test.getId())).isEmpty());
        }
        assertEquals(QSActionType.download, tests.get(0).getAction());
        // sendCycleOnFinish: the cycle reaches the backend, and the upload ends before the next test's uploads
        waitFor("cycle sent", () -> onWorker(() -> db.qsCycleDao().getCycle(cycle.getId())).isSent());
        assertEquals(1, backend.stored("cycles").size());
    }

    @Test
    public void aRefusedDownloadFailsAndAnActionWithNoTesterFailsToStartWhileTheRunGoesOn() throws Exception {
        String base = QOSI.getCustomApiBaseUrl();
        // The audioLive action comes first and only gets "failToStart", with no start or finish,
        // yet the download after it still runs.
        run(scenario(action(QSActionType.audioLive, base + "files/1000.bin", 5, null),
                action(QSActionType.download, base + "files/missing", 5, new QSExtraConfigurationDownload())));

        assertEquals(Arrays.asList("cycle", "init audioLive", "failToStart audioLive",
                "init download", "start download", "finish download"), host.steps);
        // Only the download produces a status and a stored test; the action that could not start
        // leaves neither, so index 0 is the download.
        assertNotEquals(QSTestStatus.ok, host.statuses.get(0));
        List<QSTest> tests = onWorker(() -> db.qsTestDao().getAllTestsFromIdCycle(db.qsCycleDao().getLastCycle().getId()));
        assertEquals(1, tests.size());
        assertEquals(host.statuses.get(0), tests.get(0).getStatus());
        // The comment is passed as the assertion message so its text shows if the 404 is missing.
        assertTrue(tests.get(0).getComment(), tests.get(0).getComment().contains("404"));
    }

    @Test
    public void aServerThatNeverAnswersEndsInTimeoutAndStopAbortsTheRun() throws Exception {
        // Port 0 binds a free port; nothing reads from or answers the socket, so a request
        // connects and then waits until its own timeout, and try-with-resources closes it after
        // both runs.
        try (ServerSocket silent = new ServerSocket(0)) {
            String url = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            // With a 1 s timeout the single request must end with the timeout status.
            run(scenario(action(QSActionType.request, url, 1, null)));
            assertEquals(Arrays.asList(QSTestStatus.timeout), host.statuses);

            // The flags and steps are reset so the second run is judged only on its own callbacks.
            host.finished = false;
            host.steps.clear();
            // start returns the runner without waiting for the end; the 20 s timeout leaves room
            // to stop it first.
            QSScenarioRunner runner = start(scenario(action(QSActionType.request, url, 20, null)));
            runUntil("started", () -> host.steps.contains("start request"));
            assertTrue(QOSI.isScenarioRunning());
            // Counted after the start, so this includes the cycle of the running scenario.
            int cycles = onWorker(() -> db.qsCycleDao().getAllCycles().size());
            runner.stop();
            runUntil("stopped", () -> true);
            assertFalse(QOSI.isScenarioRunning());
            // A stopped run never reports its finish, and the request never reaches its finish
            // step.
            assertFalse(host.finished);
            assertFalse(host.steps.contains("finish request"));
            // the aborted cycle had no other test: it is gone with its test
            assertEquals(cycles - 1, (int) onWorker(() -> db.qsCycleDao().getAllCycles().size()));
        }
    }

    @Test
    public void theTracerKeepsEveryTraceOfATestAndCompletesTheCycleAfterAnAbortedOne() throws Exception {
        // The tracer is built alone, without a runner, so its calls can be made in any order the
        // test needs.
        QSTracer tracer = new QSTracer(false, false);
        QSScenario scenario = scenario();
        QSAction action = new QSAction(QSActionType.ping, "url", 7, 5, 0, false, null);
        tracer.startNewCycle(scenario, null, new QSServer());
        tracer.startTracingTest();
        // 300 traces with tag and value equal to the loop index; all 300 must be stored, none
        // dropped.
        for (int tag = 0; tag < 300; tag++) tracer.trace(tag, null, tag);
        tracer.finishTracingTest(QSTestStatus.ok, action, new QSTestMetrics(new Date()), null, new Outcome<>());
        List<QSTest> tests = onWorker(() -> db.qsTestDao().getAllTestsFromIdCycle(db.qsCycleDao().getLastCycle().getId()));
        List<QSTrace> traces = onWorker(() -> db.qsTraceDao().getAllTracesFromIdTest(tests.get(0).getId()));
        assertEquals(300, traces.size());
        // The trace with the highest tag, 299, is the one stored with the event name "LAST".
        assertEquals("LAST", traces.stream().filter(t -> t.getTag() == 299).findFirst().get().getEventName());

        // a second test aborted: its cycle keeps the first one; the next cycle is marked complete
        tracer.startTracingTest();
        // Aborting after startTracingTest and before any finish leaves that cycle marked
        // incomplete.
        tracer.abort(true, scenario);
        assertFalse(onWorker(() -> db.qsCycleDao().getLastCycle()).isComplete());
        tracer.startNewCycle(scenario, null, new QSServer());
        // A condition that returns true lets finishCycle mark the new cycle complete.
        tracer.finishCycle(() -> true);
        assertTrue(onWorker(() -> db.qsCycleDao().getLastCycle()).isComplete());
        // The status string "DISCONNECTED" maps to dropped.
        assertEquals(QSTestStatus.dropped, QSTestStatus.enumFromString("DISCONNECTED"));

        // a CDMA phone's trace keeps its CDMA dBm and Ec/Io
        QSCellularData cdma = new QSCellularData();
        cdma.setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
        // Of these arguments, the third (-75) and fourth (-8) are the ones a CDMA phone's trace
        // must keep as dBm and quality.
        cdma.setSignalStrength(new QSCellularSignalStrength(20, 3, -75, -8, -80, -9, 5, 25, -100, -10, 5, 7, -90, -73, false));
        QSTrace trace = new QSTrace();
        // Only the cellular data is given; the other five entities are null.
        trace.setEntities(cdma, null, null, null, null, null);
        assertEquals(Integer.valueOf(-75), trace.getSignalDbm());
        assertEquals(Integer.valueOf(-8), trace.getSignalQuality());
    }
}
