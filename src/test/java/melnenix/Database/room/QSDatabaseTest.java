/*
 * Runs the Room database from QSDatabaseHelper under Robolectric, with every DAO call handed to
 * one worker thread through onWorker. open() empties the tables first, because the helper hands
 * back the same database object to every test. The tests check the schema version and single
 * instance, and a cycle stored with its tests and traces, updated and read back. They also follow
 * a LiveData query on the main looper, rebuild a stored scenario graph, and check how the type
 * converters treat null and unknown values.
 */
package melnenix.Database.room;

import static org.junit.Assert.*;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import melnenix.Database.room.Converters.ActionExtraConfigurationConverter;
import melnenix.Database.room.Converters.DateConverter;
import melnenix.Database.room.Converters.LocationTypeConverter;
import melnenix.Database.room.Converters.NetworkFamilyConverter;
import melnenix.Database.room.Converters.QSActionTypeConverter;
import melnenix.Database.room.Entities.QSActionConfiguration;
import melnenix.Database.room.Entities.QSActionFactory;
import melnenix.Database.room.Entities.QSCycle;
import melnenix.Database.room.Entities.QSScenario;
import melnenix.Database.room.Entities.QSScenarioConfiguration;
import melnenix.Database.room.Entities.QSTest;
import melnenix.Database.room.Entities.QSTimeoutGroup;
import melnenix.Database.room.Entities.QSTrace;
import melnenix.TestModule.Model.ActionExtraConfiguration.QSExtraConfiguration;
import melnenix.TestModule.Model.ActionExtraConfiguration.QSExtraConfigurationDownload;
import melnenix.TestModule.Model.QSActionType;
import melnenix.TestModule.Model.QSLaunchMode;
import melnenix.TestModule.Model.QSLocationType;
import melnenix.TestModule.Model.QSNetworkFamily;
import melnenix.TestModule.Model.QSScenarioType;
import melnenix.TestModule.Model.QSTestStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The data layer's jobs through QSDatabaseHelper and the DAOs, off the main thread as the SDK runs them. */
@RunWith(RobolectricTestRunner.class)
public class QSDatabaseTest {

    /**
     * A single thread runs submitted jobs one at a time in submission order, so a write made in
     * one onWorker call is always in place before the next call reads.
     */
    private final ExecutorService pool = Executors.newSingleThreadExecutor();
    private QSDatabase db;

    @Before
    public void open() throws Exception {
        db = QSDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        // the helper keeps one database for the process, so each test starts from empty tables
        onWorker(() -> {
            // clearAllTables is a database write like any other, so it goes through the worker too
            // and open() waits for it to finish.
            db.clearAllTables();
            return null;
        });
    }

    @After
    public void close() {
        // JUnit 4 builds a new test instance per test method, so each test has its own pool;
        // shutdownNow interrupts a job still running, such as one left behind by a failed
        // assertion.
        pool.shutdownNow();
    }

    /**
     * Blocks the calling thread until the job ends and returns its result. A job's exception comes
     * back wrapped in an ExecutionException from Future.get, which is why the tests declare throws
     * Exception.
     */
    private <T> T onWorker(Callable<T> job) throws Exception {
        return pool.submit(job).get();
    }

    /**
     * Builds an unsaved cycle whose script date is time milliseconds after the epoch and whose
     * scenario id is the second argument. The server id, battery level and indoor location are
     * fixed values, and only the location is checked later.
     */
    private static QSCycle cycle(long time, long scenarioObjectId) {
        QSCycle c = new QSCycle();
        c.setScriptDate(new Date(time));
        c.setScenarioId(scenarioObjectId);
        c.setServerId(3);
        c.setUserLocationType(QSLocationType.indoor);
        c.setBatteryLevel(0.5f);
        return c;
    }

    @Test
    public void helperOpensOneDatabaseForTheProcess() throws Exception {
        // A second getInstance call returns the very same object, a history size of 0 shows that
        // open() cleared the cycles, and 17 is the schema version the open file is expected to
        // report.
        assertSame(db, QSDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()));
        assertEquals(Integer.valueOf(0), onWorker(() -> db.qsCycleDao().getHistoryDataseSize()));
        assertEquals(17, db.getOpenHelper().getReadableDatabase().getVersion());
    }

    @Test
    public void cycleWithTestsAndTracesIsStoredUpdatedAndReadBack() throws Exception {
        // insert returns the generated row id as long. The ids are cast to int further down
        // because getId, getCycle and getAllTestsFromIdCycle work with int.
        long first = onWorker(() -> db.qsCycleDao().insert(cycle(1000, 7)));
        // The second cycle has the earlier script date, 500 ms against 1000 ms, although it is
        // inserted later; the sort checks below rely on this.
        long second = onWorker(() -> db.qsCycleDao().insert(cycle(500, 8)));

        QSTest test = new QSTest();
        test.setIdCycle(first);
        test.setAction(QSActionType.download);
        test.setStatus(QSTestStatus.ok);
        long idTest = onWorker(() -> db.qsTestDao().insert(test));
        QSTrace late = new QSTrace();
        late.setDate(new Date(2000));
        late.setEventName("END");
        late.setIdTest(idTest);
        QSTrace early = new QSTrace();
        early.setDate(new Date(1000));
        early.setEventName("START");
        early.setIdTest(idTest);
        // late goes in before early, so the START, END order expected later can't come from
        // insertion order alone.
        onWorker(() -> db.qsTraceDao().insert(late));
        onWorker(() -> db.qsTraceDao().insert(early));

        // both are waiting for upload, the newest row first
        List<QSCycle> toSend = onWorker(() -> db.qsCycleDao().getAllCyclesToSend());
        assertEquals(Arrays.asList((int) second, (int) first), Arrays.asList(toSend.get(0).getId(), toSend.get(1).getId()));

        QSCycle stored = onWorker(() -> db.qsCycleDao().getCycle((int) first));
        assertEquals(new Date(1000), stored.getScriptDate());
        assertEquals(QSLocationType.indoor, stored.getUserLocationType());
        assertEquals(Long.valueOf(7), stored.getScenarioId());
        stored.setSent(true);
        stored.setComplete(true);
        // update returns the number of rows changed, 1 here since stored carries first's id.
        // Setting sent drops it from getAllCyclesToSend, and setting complete puts it into the
        // complete-cycle queries.
        assertEquals(Integer.valueOf(1), onWorker(() -> db.qsCycleDao().update(stored)));

        toSend = onWorker(() -> db.qsCycleDao().getAllCyclesToSend());
        assertEquals(1, toSend.size());
        assertEquals((int) second, toSend.get(0).getId());
        List<QSCycle> complete = onWorker(() -> db.qsCycleDao().getCompleteCyclesSortedByDateAscending());
        assertEquals(1, complete.size());
        assertTrue(complete.get(0).isSent() && complete.get(0).isComplete());
        // Two cycle rows exist, yet the history size reads 1, which matches the one row that is
        // both sent and complete.
        assertEquals(Integer.valueOf(1), onWorker(() -> db.qsCycleDao().getHistoryDataseSize()));
        List<QSCycle> byDate = onWorker(() -> db.qsCycleDao().getCyclesSortedByDateAscending());
        // Sorted by script date ascending, second (date 500) comes before first (date 1000).
        assertEquals((int) second, byDate.get(0).getId());

        List<QSTest> tests = onWorker(() -> db.qsTestDao().getAllTestsFromIdCycle((int) first));
        assertEquals(1, tests.size());
        assertEquals(QSActionType.download, tests.get(0).getAction());
        assertEquals(QSTestStatus.ok, tests.get(0).getStatus());
        assertTrue(onWorker(() -> db.qsTestDao().getAllTestsFromIdCycle((int) second)).isEmpty());

        List<QSTrace> traces = onWorker(() -> db.qsTraceDao().getAllTracesFromIdTest(idTest));
        assertEquals(Arrays.asList("START", "END"), Arrays.asList(traces.get(0).getEventName(), traces.get(1).getEventName()));

        // The test row is deleted before its cycle. Each delete reports 1 row removed, and
        // getCycle then returns null for the missing id.
        assertEquals(Integer.valueOf(1), onWorker(() -> db.qsTestDao().deleteQSTest(idTest)));
        assertEquals(Integer.valueOf(1), onWorker(() -> db.qsCycleDao().deleteQSCycleWithId(first)));
        assertNull(onWorker(() -> db.qsCycleDao().getCycle((int) first)));
    }

    @Test
    public void completeCyclesLiveDataFollowsTheTable() throws Exception {
        // Once observed, Room's LiveData runs the query off the main thread and posts results to
        // it, so the test has to drive the main looper to receive values.
        LiveData<List<QSCycle>> live = db.qsCycleDao().getAllCompleteCyclesSortedByDateAscending();
        List<List<QSCycle>> seen = new ArrayList<>();
        // Records each list delivered, so seen.size() counts the deliveries.
        Observer<List<QSCycle>> observer = seen::add;
        live.observeForever(observer);
        // The first delivery is the initial query result, an empty list because open() cleared the
        // tables.
        awaitValues(seen, 1);
        assertTrue(seen.get(0).isEmpty());

        QSCycle done = cycle(1000, 7);
        done.setComplete(true);
        onWorker(() -> db.qsCycleDao().insert(done));
        // The insert on the worker changes the table, and a new list with the one complete cycle
        // follows. The last entry is read because awaitValues accepts more deliveries than the
        // count.
        awaitValues(seen, 2);
        assertEquals(1, seen.get(seen.size() - 1).size());
        live.removeObserver(observer);
    }

    /**
     * Polls at most 200 times, 10 ms apart (about 2 seconds), running pending main-looper tasks
     * each round so that posted values reach the observer. If fewer than count have arrived by
     * then, it fails and reports how many it saw.
     */
    private static void awaitValues(List<?> seen, int count) throws InterruptedException {
        for (int i = 0; i < 200 && seen.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("LiveData values: " + seen.size(), seen.size() >= count);
    }

    @Test
    public void scenarioGraphIsStoredAndLoadedBackWithItsDefaultConfiguration() throws Exception {
        QSScenario scenario = new QSScenario();
        scenario.setObjectId(42);
        scenario.setName("Speed");
        scenario.setType(QSScenarioType.SPEEDTEST);
        QSActionFactory action = new QSActionFactory();
        action.setObjectId(5);
        action.setType(QSActionType.download);
        action.setResource("http://files/100MB.bin");
        // The test expects extraType "download" to produce the download subclass, because the
        // later cast to QSExtraConfigurationDownload depends on it.
        QSExtraConfiguration extra = QSExtraConfiguration.fromJson("{\"extraType\":\"download\",\"fileExtension\":\"bin\"}");
        QSActionConfiguration other = new QSActionConfiguration(1, false, false, QSNetworkFamily.wifiFamily, 20, 1, null);
        // Two configurations for one action: other is objectId 1, wifi, timeout 20 and no extra;
        // main is objectId 2, cellular, timeout 30 and the extra. The only boolean that differs is
        // the third constructor argument, true for main, and main is the one expected as default.
        QSActionConfiguration main = new QSActionConfiguration(2, false, true, QSNetworkFamily.cellularFamily, 30, 2, extra);
        QSScenarioConfiguration configuration = new QSScenarioConfiguration();
        configuration.setLoopCount(3);
        configuration.setLaunchMode(QSLaunchMode.auto);

        // stored as QSScenarioManager.recordScenarios stores a downloaded scenario
        long idScenario = onWorker(() -> {
            // All inserts run in one job so each child row can take its parent's generated id. The
            // scenario id goes into the action, the timeout group and the scenario configuration;
            // the action id goes into both configurations.
            long id = db.qsScenarioDao().insert(scenario);
            action.setIdScenario(id);
            long idAction = db.qsActionFactoryDao().insert(action);
            for (QSActionConfiguration c : Arrays.asList(other, main)) {
                c.setIdQSActionFactory(idAction);
                db.qsActionConfigurationDao().insert(c);
            }
            QSTimeoutGroup group = new QSTimeoutGroup();
            group.setIdScenario(id);
            db.qsTimeoutGroupDao().insert(group);
            configuration.setIdScenario(id);
            db.qsScenarioConfigurationDao().insert(configuration);
            return id;
        });

        // The server objectId 42 and the local row id idScenario are two separate keys, and the
        // DAO queries below use one or the other.
        assertTrue(onWorker(() -> db.qsScenarioDao().getAllScenariosObjectIds()).contains(42L));
        // Nothing set the active flag, yet the new scenario counts as active.
        assertEquals(1, onWorker(() -> db.qsScenarioDao().getAllActiveScenarios()).size());
        // deactivated as QSScenarioManager.desactiveAllScenariosFromDatabase does, then activated again by objectId
        QSScenario stored = onWorker(() -> db.qsScenarioDao().getAllScenarios()).get(0);
        stored.setActive(false);
        onWorker(() -> db.qsScenarioDao().update(stored));
        assertTrue(onWorker(() -> db.qsScenarioDao().getAllActiveScenarios()).isEmpty());
        // activate is keyed by objectId 42, not by the row id.
        onWorker(() -> db.qsScenarioDao().activate(42));
        assertEquals(1, onWorker(() -> db.qsScenarioDao().getAllActiveScenarios()).size());
        // The type is passed as the enum's name string.
        assertEquals(1, onWorker(() -> db.qsScenarioDao().getScenariosByType(QSScenarioType.SPEEDTEST.name())).size());

        // loaded as QSScenarioManager.getScenariosFromLocalStorage rebuilds the graph
        QSScenario loaded = onWorker(() -> {
            // getScenario looks up by objectId, while every child query below uses the row id
            // s.getId().
            QSScenario s = db.qsScenarioDao().getScenario(42);
            // The cast holds only if the DAO returns an ArrayList at run time; otherwise it throws
            // ClassCastException.
            ArrayList<QSActionFactory> actions = (ArrayList<QSActionFactory>) db.qsActionFactoryDao().getAllQSActionFactoriesFromScenarioId(s.getId());
            for (QSActionFactory af : actions) {
                af.setConfigurations(new HashSet<>(db.qsActionConfigurationDao().getAllQSActionConfigurationFromActionFactoryId(af.getId())));
                // Runs after setConfigurations, and the assertions expect it to pick the
                // configuration with objectId 2.
                af.setDefaultConfiguration(af.obtainDefaultConfiguration());
            }
            s.setActions(actions);
            s.setTimeoutGroups((ArrayList<QSTimeoutGroup>) db.qsTimeoutGroupDao().getAllQSTimeoutGroupFromScenarioId(s.getId()));
            s.setConfiguration(db.qsScenarioConfigurationDao().getQSScenarioConfigurationFromScenarioId(s.getId()));
            return s;
        });
        assertEquals(idScenario, loaded.getId());
        assertEquals("Speed", loaded.getName());
        assertEquals(1, loaded.getTimeoutGroups().size());
        assertEquals(3, loaded.getConfiguration().getLoopCount());
        assertEquals(QSLaunchMode.auto, loaded.getConfiguration().getLaunchMode());
        QSActionFactory loadedAction = loaded.getActions().get(0);
        assertEquals("http://files/100MB.bin", loadedAction.getResource());
        assertEquals(2, loadedAction.getConfigurations().size());
        QSActionConfiguration chosen = loadedAction.getDefaultConfiguration();
        assertEquals(2, chosen.getObjectId());
        assertEquals(30, chosen.getTimeout());
        assertEquals(QSNetworkFamily.cellularFamily, chosen.getTechno());
        // The extra comes back from storage as the download subclass and still carries
        // fileExtension bin.
        assertEquals("bin", ((QSExtraConfigurationDownload) chosen.getExtra()).getFileExtension());
    }

    @Test
    public void convertersKeepNullAndMapUnknownStoredValues() {
        // Each converter maps null to null in both directions.
        assertNull(DateConverter.dateToLong(null));
        assertNull(DateConverter.longToDate(null));
        assertNull(NetworkFamilyConverter.networkFamilyToString(null));
        assertNull(NetworkFamilyConverter.stringToNetworkFamily(null));
        // Unknown stored text is handled differently by each converter: network family falls back
        // to unknownFamily, action type to unhandled, and location type to null.
        assertEquals(QSNetworkFamily.unknownFamily, NetworkFamilyConverter.stringToNetworkFamily("satellite"));
        assertEquals(QSActionType.unhandled, QSActionTypeConverter.stringToQSActionType("teleport"));
        assertNull(LocationTypeConverter.textToLocationType("underwater"));
        // metro survives a round trip through its stored string form.
        assertEquals(QSLocationType.metro, LocationTypeConverter.textToLocationType(LocationTypeConverter.locationTypeToString(QSLocationType.metro)));
        assertNull(ActionExtraConfigurationConverter.stringToQSExtraConfiguration(null));
        assertNull(ActionExtraConfigurationConverter.actionExtraConfigToString(null));
        QSExtraConfiguration extra = QSExtraConfiguration.fromJson("{\"extraType\":\"download\",\"fileExtension\":\"zip\"}");
        // The extra configuration makes a round trip through its string form and keeps both its
        // download subclass and its file extension.
        QSExtraConfiguration back = ActionExtraConfigurationConverter.stringToQSExtraConfiguration(ActionExtraConfigurationConverter.actionExtraConfigToString(extra));
        assertEquals("zip", ((QSExtraConfigurationDownload) back).getFileExtension());
    }
}
