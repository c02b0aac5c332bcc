/*
 * Moves history from the former app into the SDK database. QSHistoryLegacyMapper takes
 * CycleHistoric records, each holding TestHistoric entries, and migrateData writes them as QSCycle
 * rows with their QSTest rows. The result is read back through QSDataCollector's cycle list. One
 * test migrates two cycles after downloaded(...) has set the SDK up and checks the mapped dates,
 * scenarios, states and stream figures. The other runs without that setup and expects a
 * QSLegacyMapperException with no cycle written.
 */
package melnenix.Legacy;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import melnenix.Collector.QSDataCollector;
import melnenix.Database.room.Entities.QSCycle;
import melnenix.Database.room.Entities.QSTest;
import melnenix.SdkTest;
import melnenix.TestModule.Model.QSActionType;
import melnenix.TestModule.Model.QSLocationType;
import melnenix.TestModule.Model.QSTestStatus;

import org.junit.Test;

/** The former app's history (cycles with their tests) moved into the SDK's database and read back as history. */
public class QSHistoryLegacyMapperTest extends SdkTest {

    /** A cycle as the former app kept it: seconds since the epoch, tests in the order they ran. */
    private static CycleHistoric cycle(ScenarioType type, long seconds, TestHistoric... tests) {
        // Every cycle gets the same home location, place and operator fields and the MCC-MNC
        // string 20801; only the type, start seconds and tests change.
        return new CycleHistoric(type, seconds, LocationType.HOME, "Paris", "Paris", "Orange", "20801", List.of(tests));
    }

    /**
     * elapsedMs is how long the test ran, and misc carries the stream figures as JSON text. The
     * cell id 51234 and the remaining fixed fields are the same for every test.
     */
    private static TestHistoric test(Protocol protocol, long elapsedMs, State state, String misc) {
        return new TestHistoric(protocol, elapsedMs, 4_000_000L, state, 51234, "75001", "France", null,
                48.8566, 2.3522, 12.0, "\"Home\"", misc);
    }

    private ArrayList<QSCycle> history() throws Exception {
        // Returns every stored cycle with its tests, ordered by script date ascending, so index 0
        // is the earlier cycle.
        return onWorker(() -> QSDataCollector.INSTANCE.getCycles(QSDataCollector.QSCycleSort.date, QSDataCollector.QSCycleOrder.ascending, false));
    }

    @Test
    public void oldHistoryIsMappedIntoCyclesAndTestsAndStored() throws Exception {
        downloaded("Qosi demo team", "demo-team-secret");

        ArrayList<CycleHistoric> old = new ArrayList<>(List.of(
                cycle(ScenarioType.FULL, 1_500_000_000L,
                        test(Protocol.DL, 3000, State.OK, ""),
                        test(Protocol.STREAM, 20000, State.TO, "{\"lauT\":900,\"lagT\":1500,\"lagC\":2}"),
                        test(Protocol.STREAM, 5000, State.EC, "not json")),
                cycle(ScenarioType.QUICK, 1_500_003_600L, test(Protocol.LATENCY, 1000, State.CO, ""))));
        // migrateData returns the cycles it migrated, and both old cycles are expected back.
        assertEquals(2, onWorker(() -> new QSHistoryLegacyMapper(old).migrateData()).size());

        ArrayList<QSCycle> history = history();
        assertEquals(2, history.size());
        QSCycle full = history.get(0);
        // Seconds become milliseconds: 1_500_000_000 s × 1000 = 1_500_000_000_000 ms.
        assertEquals(new Date(1_500_000_000_000L), full.getScriptDate());
        assertEquals(Long.valueOf(102), full.getScenarioId()); // the local FULLTEST scenario
        assertEquals(Long.valueOf(101), history.get(1).getScenarioId()); // the local SPEEDTEST scenario
        // The old HOME location maps to indoor.
        assertEquals(QSLocationType.indoor, full.getUserLocationType());
        assertEquals("20801", full.getMccmnc());
        // Migrated cycles are stored already sent and complete.
        assertTrue(full.isSent() && full.isComplete());

        List<QSTest> tests = full.getTests();
        assertEquals(3, tests.size());
        QSTest dl = tests.get(0), stream = tests.get(1), broken = tests.get(2);
        assertEquals(QSActionType.download, dl.getAction());
        assertEquals(QSTestStatus.ok, dl.getStatus());
        assertEquals(Long.valueOf(51234), dl.getCellularCid());
        assertEquals(new Date(1_500_000_003_000L), stream.getStartDate()); // each test starts when the one before ended
        // The DL test ran 3000 ms from the cycle start, so the stream starts at …003_000, and its
        // 20000 ms carry it to …023_000.
        assertEquals(new Date(1_500_000_023_000L), stream.getEndDate());
        // State mapping shown here: OK to ok, TO to timeout, EC to failed, CO to dropped.
        assertEquals(QSTestStatus.timeout, stream.getStatus());
        // In the misc JSON, lauT 900 becomes launchDuration and lagC 2 becomes streamLagCount.
        assertEquals(Long.valueOf(900), stream.getLaunchDuration());
        assertEquals(Integer.valueOf(2), stream.getStreamLagCount());
        assertNull(broken.getLaunchDuration()); // unreadable stream figures: the test is kept without them
        assertEquals(QSTestStatus.failed, broken.getStatus());
        assertEquals(QSTestStatus.dropped, history.get(1).getTests().get(0).getStatus());
    }

    @Test
    public void withoutTheScenariosNothingIsMigrated() throws Exception {
        ArrayList<CycleHistoric> old = new ArrayList<>(List.of(cycle(ScenarioType.FULL, 1_500_000_000L, test(Protocol.DL, 3000, State.OK, ""))));
        // onWorker wraps the mapper's exception in an ExecutionException, so the
        // QSLegacyMapperException is found as its cause.
        Exception e = assertThrows(Exception.class, () -> onWorker(() -> new QSHistoryLegacyMapper(old).migrateData()));
        assertTrue(e.getCause() instanceof QSLegacyMapperException);
        // The failed migration leaves no cycle row behind.
        assertEquals(0, onWorker(() -> db.qsCycleDao().getAllCycles()).size());
    }
}
