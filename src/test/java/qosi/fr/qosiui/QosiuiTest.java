/*
 * Checks the UI module as a caller app uses it, on data from a real run or from rows built by
 * hand. The score of scenario 102 is the bitrate (2/3 download, 1/3 upload) times the mean of 1 -
 * duration/timeout over the page and video loads. It is checked on a run cycle and on single
 * result items. The history list is built from stored complete cycles, then each entry's score,
 * rates and network family are checked, along with each sort key. The timeline test covers folding
 * action variants, stepping with hidden actions and the label text. The custom views are drawn at
 * a fixed size into bitmaps and probed at computed pixels.
 */
package qosi.fr.qosiui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import melnenix.Collector.QSDataCollector;
import melnenix.Collector.QSDataCollector.QSCycleOrder;
import melnenix.Database.room.Entities.QSCycle;
import melnenix.Database.room.Entities.QSScenario;
import melnenix.Database.room.Entities.QSTest;
import melnenix.QOSI;
import melnenix.TestModule.Engine.EngineTest;
import melnenix.TestModule.Model.ActionExtraConfiguration.QSExtraConfigurationDownload;
import melnenix.TestModule.Model.ActionExtraConfiguration.QSExtraConfigurationUploadGenerated;
import melnenix.TestModule.Model.QSActionType;
import melnenix.TestModule.Model.QSBitrateUnit;
import melnenix.TestModule.Model.QSNetworkFamily;
import melnenix.TestModule.Model.QSScenarioType;
import melnenix.TestModule.Model.QSTestMetrics;
import melnenix.TestModule.Model.QSTestStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import qosi.fr.qosiui.History.QSHistoryEntry;
import qosi.fr.qosiui.History.QSHistorySort;
import qosi.fr.qosiui.History.QSHistoryViewModel;
import qosi.fr.qosiui.Results.QSScore;
import qosi.fr.qosiui.Results.View.QSRelativePerfJauge;
import qosi.fr.qosiui.Test.QSTestResultItem;
import qosi.fr.qosiui.Test.ScenarioViewModel;
import qosi.fr.qosiui.Test.View.QSBitrateView;
import qosi.fr.qosiui.Test.View.QSRadialBitrateView;

import static melnenix.TestModule.Model.QSActionType.*;
import static melnenix.TestModule.Model.QSTestStatus.*;

/** qosiui as a caller app uses it: the score of a cycle, the history list, the test timeline and the gauges. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QosiuiTest extends EngineTest {

    /**
     * Team name and secret passed to downloaded() to fetch scenario 102.
     */
    private static final String TEAM = "Qosi demo team", TEAM_SECRET = "demo-team-secret";

    /** Metrics of a test that moved the bytes in the time (ms). */
    private static QSTestMetrics metrics(long bytes, long ms) {
        // The bitrate follows from bytes over ms: 375,000 bytes in 1000 ms is 375,000 B/s, that is
        // 3000 kbps.
        QSTestMetrics metrics = new QSTestMetrics(new Date());
        metrics.setDataTransfered(bytes);
        metrics.setElapsedTime(ms);
        return metrics;
    }

    private static QSTestResultItem item(QSActionType type, QSTestStatus status, long bytes, long ms) {
        return new QSTestResultItem(type, status, metrics(bytes, ms));
    }

    /**
     * Null when the score cannot be computed, for instance with no upload or no scenario.
     */
    private static Integer score(QSScenario scenario, QSTestResultItem... items) {
        return new QSScore(new ArrayList<>(Arrays.asList(items)), scenario).getValue();
    }

    private static double kbps(QSTest test) {
        // The average bitrate of the final metrics, expressed in kbps.
        return test.getFinalMetrics().getAverageBitrate().intoUnit(QSBitrateUnit.kbps);
    }

    @Test
    public void scoreOfARunCycleWeighsItsBitratesByItsWebLoadingsAgainstTheirTimeouts() throws Exception {
        downloaded(TEAM, TEAM_SECRET, 102); // its web action times out after 10 s, its youtube one after 30 s
        String base = QOSI.getCustomApiBaseUrl();
        // Actions that point at the local API; the object id set below makes the score use
        // scenario 102's timeouts.
        QSScenario run = scenario(action(download, base + "files/1000000.bin", 10, new QSExtraConfigurationDownload()),
                action(uploadGenerated, base + "upload", 10, new QSExtraConfigurationUploadGenerated()),
                action(web, base + "files/4096.html", 10, null));
        run.setObjectId(102);
        run(run);

        // The last cycle, read through the collector singleton the UI uses.
        QSCycle cycle = QSDataCollector.INSTANCE.getLastCycle();
        List<QSTest> tests = cycle.getTests();
        // The web part: 1 minus the page duration over the 10,000 ms timeout.
        double webPart = 1.0 - tests.get(2).getTotalDuration() / 10_000.0;
        // A tolerance of 1 allows for the score being a truncated integer.
        assertEquals((2 * kbps(tests.get(0)) / 3 + kbps(tests.get(1)) / 3) * webPart, new QSScore(cycle).getValue(), 1);

        QSScenario full = cycle.getScenario();
        // 3000 kbps down, 1500 kbps up: 2/3 * 3000 + 1/3 * 1500 = 2500, the page in 2.5 s of 10: * 0.75
        QSTestResultItem dl = item(download, ok, 375_000, 1000), ul = item(uploadEmbedded, ok, 187_500, 1000);
        QSTestResultItem page = item(web, ok, 4096, 2500);
        assertEquals((Integer) 1875, score(full, dl, ul, page));
        // 750,000 B/s is 6000 kbps: 2/3 * 6000 + 500 = 4500, times 0.75 = 3375.
        assertEquals("a faster download", (Integer) 3375, score(full, item(download, ok, 750_000, 1000), ul, page));
        assertEquals("a timed out download keeps its bitrate", (Integer) 1875,
                score(full, item(download, timeout, 375_000, 1000), ul, page));
        // A failed download gives 0 + 500 = 500, times 0.75 = 375.
        assertEquals("a failed download counts as 0", (Integer) 375, score(full, item(download, failed, 375_000, 1000), ul, page));
        // The two downloads average to 1500 kbps: 1000 + 500 = 1500, times 0.75 = 1125.
        assertEquals("downloads are averaged", (Integer) 1125, score(full, dl, item(download, failed, 1, 1000), ul, page));
        assertEquals("a failed page", (Integer) 0, score(full, dl, ul, item(web, failed, 4096, 2500)));
        // The second page takes 5 s of 10, a part of 0.5; the parts average to 0.625, and 2500 *
        // 0.625 = 1562.5, truncated to 1562.
        assertEquals("a page run twice reuses the last timeout", (Integer) 1562, score(full, dl, ul, page, item(web, ok, 4096, 5000)));
        assertEquals("a video of 22.5 s of 30 averages with the page", (Integer) 1250,
                score(full, dl, ul, page, item(youtube, ok, 0, 22_500)));
        assertNull("no upload", score(full, dl, page));
        assertNull("no scenario", score(null, dl, ul, page));
    }

    /** Stores a cycle of scenario 102 as the tracer does: a download and an upload of 1 s, a page loaded in webMs. */
    private QSCycle stored(long day, boolean complete, QSNetworkFamily family, long dlBytes, long ulBytes, long webMs) throws Exception {
        // Inserts run inside onWorker, as the DAOs require.
        return onWorker(() -> {
            QSCycle cycle = new QSCycle();
            // The day number times the milliseconds in a day gives each cycle's date, so cycles
            // sort by day.
            cycle.setScriptDate(new Date(day * 86_400_000L));
            cycle.setScenarioId(102L);
            cycle.setServerId(1);
            cycle.setComplete(complete);
            // The id returned by insert is cast to int and kept on the cycle so the tests can
            // reference it.
            cycle.setId((int) db.qsCycleDao().insert(cycle));
            // Each row is bytes then ms, for the download, upload and web tests.
            long[][] runs = {{dlBytes, 1000}, {ulBytes, 1000}, {4096, webMs}};
            QSActionType[] types = {download, uploadGenerated, web};
            for (int i = 0; i < 3; i++) {
                QSTest test = new QSTest();
                test.setIdCycle((long) cycle.getId());
                test.setAction(types[i]);
                test.setStatus(QSTestStatus.ok);
                test.setStartDate(cycle.getScriptDate());
                test.setTestTraffic(runs[i][0]);
                test.setTotalDuration(runs[i][1]);
                test.setNetworkFamily(family);
                db.qsTestDao().insert(test);
            }
            return cycle;
        });
    }

    private static List<Integer> ids(List<QSHistoryEntry> entries) {
        return entries.stream().map(e -> e.getCycle().getId()).collect(Collectors.toList());
    }

    @Test
    public void historyListsCompleteCyclesWithTheirScoreAndSortsByEachKey() throws Exception {
        downloaded(TEAM, TEAM_SECRET, 102);
        int a = stored(1, true, QSNetworkFamily.wifiFamily, 375_000, 75_000, 7_500).getId();         // 3000/600 kbps, * 0.25: 550
        int b = stored(2, true, QSNetworkFamily.cellularFamily, 125_000, 187_500, 1_250).getId();    // 1000/1500 kbps, * 0.875: 1020
        int c = stored(3, true, null, 250_000, 37_500, 5_000).getId();                                // 2000/300 kbps, * 0.5: 716
        // An incomplete cycle, which must not appear in the history.
        stored(4, false, QSNetworkFamily.wifiFamily, 1, 1, 1);

        QSHistoryViewModel history = new QSHistoryViewModel();
        List<List<QSHistoryEntry>> seen = new ArrayList<>();
        // observeForever keeps every emitted list; idling the main looper delivers the pending
        // ones.
        history.getEntries2().observeForever(seen::add);
        shadowOf(Looper.getMainLooper()).idle();
        List<QSHistoryEntry> entries = seen.get(seen.size() - 1);
        // The default list is ordered by date ascending.
        assertEquals(Arrays.asList(a, b, c), ids(entries));
        assertEquals(Arrays.asList(550, 1020, 716), entries.stream().map(QSHistoryEntry::getScore).collect(Collectors.toList()));
        assertEquals("the README's score of an entry's cycle", (Integer) 550, new QSScore(entries.get(0).getCycle()).getValue());
        assertEquals(Arrays.asList(375_000.0, 125_000.0, 250_000.0), // bytes per second
                entries.stream().map(e -> e.getDl().getValue()).collect(Collectors.toList()));
        assertEquals(Arrays.asList(75_000.0, 187_500.0, 37_500.0),
                entries.stream().map(e -> e.getUl().getValue()).collect(Collectors.toList()));
        // A null family comes out as unknownFamily.
        assertEquals(Arrays.asList(QSNetworkFamily.wifiFamily, QSNetworkFamily.cellularFamily, QSNetworkFamily.unknownFamily),
                entries.stream().map(QSHistoryEntry::getTechno).collect(Collectors.toList()));

        QSCycleOrder up = QSCycleOrder.ascending, down = QSCycleOrder.descending;
        assertEquals(Arrays.asList(c, b, a), ids(history.sort(QSHistorySort.date, down)));
        // Download rates are b 1000 < c 2000 < a 3000 kbps.
        assertEquals(Arrays.asList(b, c, a), ids(history.sort(QSHistorySort.dlBitrate, up)));
        assertEquals(Arrays.asList(a, c, b), ids(history.sort(QSHistorySort.dlBitrate, down)));
        // Scores are a 550 < c 716 < b 1020.
        assertEquals(Arrays.asList(a, c, b), ids(history.sort(QSHistorySort.score, up)));
        assertEquals(Arrays.asList(b, c, a), ids(history.sort(QSHistorySort.score, down)));
        // Upload rates are c 300 < a 600 < b 1500 kbps.
        assertEquals(Arrays.asList(c, a, b), ids(history.sort(QSHistorySort.ulBitrate, up)));
        assertEquals(Arrays.asList(c, b, a), ids(history.sort(QSHistorySort.techno, up)));
        assertEquals(Arrays.asList(a, b, c), ids(history.sort(QSHistorySort.techno, down)));
        shadowOf(Looper.getMainLooper()).idle();
        // The last call was the techno sort, descending, which gives a, b, c.
        assertEquals("the observer gets the last sort", Arrays.asList(a, b, c), ids(seen.get(seen.size() - 1)));

        // A complete cycle on day 5 with the same figures as a.
        int d = stored(5, true, QSNetworkFamily.wifiFamily, 375_000, 75_000, 7_500).getId();
        history.update(); // a cycle completed since: the fresh list, sorted by date
        shadowOf(Looper.getMainLooper()).idle();
        // The new cycle comes last, by date.
        assertEquals(Arrays.asList(a, b, c, d), ids(seen.get(seen.size() - 1)));
    }

    @Test
    public void scenarioTimelineFoldsActionVariantsAndLabelsEachResult() throws Exception {
        downloaded(TEAM, TEAM_SECRET, 102); // download, uploadEmbedded, web, youtube
        // One model loads scenario 102 by id; the other loads by scenario type with web hidden
        // from its timeline.
        ScenarioViewModel timeline = new ScenarioViewModel(app);
        timeline.getScenarioMutableLiveData(102L);
        ScenarioViewModel hiding = new ScenarioViewModel(app);
        hiding.setTimelineHiddenActions(new ArrayList<>(Arrays.asList(web)));
        hiding.getScenarioMutableLiveData(QSScenarioType.FULLTEST);
        // Idling delivers the loaded scenario before init reads it.
        shadowOf(Looper.getMainLooper()).idle();
        timeline.init();
        hiding.init();

        assertEquals(4, timeline.getActionCount());
        // The scenario's uploadEmbedded and youtube show up as uploadGenerated and stream, folded
        // into one type each.
        assertEquals(Arrays.asList(download, uploadGenerated, web, stream), timeline.getDistinctActions());
        assertEquals(Arrays.asList(download, uploadGenerated, stream), hiding.getDistinctActions());
        assertFalse(hiding.shouldIncrementTimeline(web));
        List<Integer> steps = new ArrayList<>(), hidingSteps = new ArrayList<>();
        // Five iterations, one past the fourth action.
        for (int i = 0; i <= 4; i++) {
            steps.add(timeline.getCurrentStep());
            hidingSteps.add(hiding.getCurrentStep());
            timeline.finishedAction();
            hiding.finishedAction();
        }
        assertEquals("past the last action the step is 0", Arrays.asList(0, 1, 2, 3, 0), steps);
        // With web hidden, its step reads 0 and the stream after it takes step 2.
        assertEquals(Arrays.asList(0, 1, 0, 2, 0), hidingSteps);

        QSTestMetrics m = metrics(1_250_000, 2500); // 500,000 B/s = 4 Mbps
        assertEquals("4.00 Mbps", timeline.getLabel(download, QSTestStatus.ok, m));
        assertEquals("4.00 Mbps", timeline.getLabel(uploadEmbedded, QSTestStatus.ok, m));
        // Page and video times are shown in seconds with two decimals; latency is shown in
        // milliseconds.
        assertEquals("2.50s", timeline.getLabel(web, QSTestStatus.ok, m));
        assertEquals("2.50s", timeline.getLabel(youtube, QSTestStatus.ok, m));
        assertEquals("2500ms", timeline.getLabel(latency, QSTestStatus.ok, m));
        assertEquals("-", timeline.getLabel(sms, QSTestStatus.ok, m));
        // A timeout shows its status name, and a failure or an SMS shows "-".
        assertEquals("timeout", timeline.getLabel(download, QSTestStatus.timeout, m));
        assertEquals("-", timeline.getLabel(web, QSTestStatus.failed, m));
        timeline.setBitrateUnit(QSBitrateUnit.kops);
        // In KB/s: 500,000 / 1024 = 488.28.
        assertEquals("488.28 KB/s", timeline.getLabel(download, QSTestStatus.ok, m));
    }

    /** The view laid out at w x h in the test screen, drawn into a bitmap. */
    private Bitmap drawn(View view, int w, int h) {
        // The view is added to the host layout only once, so repeated draws reuse it.
        if (view.getParent() == null) host.layout.addView(view);
        // EXACTLY specs force the measured size to w by h.
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static boolean is(int pixel, int color) {
        // Accepts a pixel when its alpha is over 200 and each channel is within 40 of the color,
        // allowing for antialiased edges.
        return Color.alpha(pixel) > 200 && Math.abs(Color.red(pixel) - Color.red(color)) < 40
                && Math.abs(Color.green(pixel) - Color.green(color)) < 40 && Math.abs(Color.blue(pixel) - Color.blue(color)) < 40;
    }

    /** Whether a pixel of the color lies within r of (x, y). */
    private static boolean near(Bitmap bitmap, double x, double y, int r, int color) {
        // Scans the square around (x, y), skipping points outside the bitmap.
        for (int i = (int) x - r; i <= (int) x + r; i++)
            for (int j = (int) y - r; j <= (int) y + r; j++)
                if (i >= 0 && j >= 0 && i < bitmap.getWidth() && j < bitmap.getHeight() && is(bitmap.getPixel(i, j), color)) return true;
        return false;
    }

    @Test
    public void gaugesDrawTheirValue() {
        host();
        // the line: 400 x 200, margins 40, dot radius 6, 8 s across; value v of max 2 at y = 148 - 34 v
        QSBitrateView line = new QSBitrateView(host);
        line.add(0, 0);
        line.add(2, 4000);
        Bitmap b = drawn(line, 400, 200);
        // Value 2 gives y = 148 - 68 = 80.
        assertTrue("the dot at 4 s", is(b.getPixel(237, 80), Color.RED));
        line.add(1, 6000); // past 6 s the curve moves 20 px left: its points stay, shifted
        b = drawn(line, 400, 200);
        // Value 1 gives y = 148 - 34 = 114.
        assertTrue("the dot at 6 s", is(b.getPixel(317, 114), Color.RED));
        // The earlier point is still drawn at y 80 further left, and nothing red remains at its
        // old spot.
        assertTrue("the 4 s point kept", is(b.getPixel(220, 80), Color.RED));
        assertFalse(is(b.getPixel(237, 80), Color.RED));
        QSBitrateView zero = new QSBitrateView(host);
        zero.add(0, 0);
        // Value 0 sits on the baseline at y = 148.
        assertTrue("a first sample of 0 on the baseline", is(drawn(zero, 400, 200).getPixel(37, 148), Color.RED));
        // from a layout that sets the dot radius: the margins keep their 8 dp, the top dot at y = 2 * 8 dp
        float d = host.getResources().getDisplayMetrics().density;
        QSBitrateView styled = new QSBitrateView(host, Robolectric.buildAttributeSet().addAttribute(R.attr.frontPointRadius, "20px").build());
        styled.add(0, 0);
        styled.add(2, 4000);
        // The expected dot is at x = 16 dp + 190 and y = 16 dp.
        assertTrue(is(drawn(styled, 400, 200).getPixel(Math.round(16 * d) + 190, 2 * Math.round(8 * d)), Color.RED));

        // the dial: 600 x 600, 270 degrees clockwise from the bottom, angle = 270 * sqrt(bitrate / 300)
        QSRadialBitrateView dial = new QSRadialBitrateView(host, null);
        // m is a 40 dp margin, the arc radius is 300 - m, and the labels sit 28 px outside half
        // the inner width.
        float m = 40 * host.getResources().getDisplayMetrics().density, arc = 300 - m, label = (600 - m) / 2 + 28;
        // sqrt(75 / 300) = 0.5, so 135 degrees past the bottom (90), giving 225.
        dial.addLabels(new int[] {75}); // at 90 + 135 degrees, up left
        b = drawn(dial, 600, 600);
        double at = Math.toRadians(225);
        assertTrue("the label stands at its value at bitrate 0",
                near(b, 300 + label * Math.cos(at), 300 + label * Math.sin(at) - 8, 12, Color.BLACK));
        QSRadialBitrateView blue = new QSRadialBitrateView(host, Robolectric.buildAttributeSet().addAttribute(R.attr.labelColor, "#FF0000FF").build());
        blue.addLabels(new int[] {75});
        assertTrue("the layout's label color",
                near(drawn(blue, 600, 600), 300 + label * Math.cos(at), 300 + label * Math.sin(at) - 8, 12, Color.BLUE));
        dial.setBitrate(75);
        b = drawn(dial, 600, 600);
        // At bitrate 75 the arc ends at 225 degrees: the point at 180 degrees (left) is red, the
        // one at 300 degrees is not.
        assertTrue(is(b.getPixel(Math.round(300 - arc), 300), Color.RED));
        at = Math.toRadians(300);
        assertFalse(is(b.getPixel((int) (300 + arc * Math.cos(at)), (int) (300 + arc * Math.sin(at))), Color.RED));
        // At 300 the arc covers all 270 degrees, so the point at 300 degrees turns red.
        dial.setBitrate(300);
        b = drawn(dial, 600, 600);
        assertTrue(is(b.getPixel((int) (300 + arc * Math.cos(at)), (int) (300 + arc * Math.sin(at))), Color.RED));

        // the perf gauge: 400 wide, bars from the middle to 200 + 2 px per percent
        int green = 0xFF43A047, red = 0xFFE53935;
        QSRelativePerfJauge perf = new QSRelativePerfJauge(host);
        perf.setPercent(40);
        b = drawn(perf, 400, 100);
        View positive = perf.findViewById(R.id.positive_percentage_view);
        // +40% gives a bar from 200 to 200 + 80 = 280.
        assertEquals(Arrays.asList(200, 280), Arrays.asList(positive.getLeft(), positive.getRight()));
        assertEquals("+40%", ((TextView) perf.findViewById(R.id.positive_percentage_textview)).getText().toString());
        assertTrue(is(b.getPixel(240, 50), green));
        assertFalse(is(b.getPixel(160, 50), red));
        perf.setPercent(-40);
        b = drawn(perf, 400, 100);
        View negative = perf.findViewById(R.id.negative_percentage_view);
        // -40% gives a bar from 200 - 80 = 120 to 200, and only the red side is drawn.
        assertEquals(Arrays.asList(120, 200), Arrays.asList(negative.getLeft(), negative.getRight()));
        assertEquals("-40%", ((TextView) perf.findViewById(R.id.negative_percentage_textview)).getText().toString());
        assertTrue(is(b.getPixel(160, 50), red));
        assertFalse(is(b.getPixel(240, 50), green));
    }
}
