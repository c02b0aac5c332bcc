/*
 * Loads the stored test cycles and the active scenarios, pairs each cycle with the scenario whose
 * object id matches its scenario id, and hands the paired list to the delegate. Constructing an
 * instance replaces the class-wide single-thread pool and immediately runs a load with the
 * collector's default sort and order. The load runs on that pool but the caller waits for it, so
 * the delegate's onUpdate runs on the pool thread before setCycleOrder returns. Scenarios come
 * from the application cache unless the cache is empty or flagged for refresh, and a load that
 * finds scenarios may write both lists back to that cache.
 */
package fr.sylevel.g5markPro.viewModels;

import android.content.Context;

import fr.sylevel.g5markPro.MyApplication;
import fr.sylevel.g5markPro.interfaces.IDataReady;
import fr.sylevel.g5markPro.model.QSCyclePlusQSScenario;
import fr.sylevel.g5markPro.util.CacheUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import melnenix.Collector.QSDataCollector;
import melnenix.Database.room.Entities.QSCycle;
import melnenix.Database.room.Entities.QSScenario;
import melnenix.Webservices.Managers.QSScenarioManager;

public class HistoryViewModel {

    private final static String TAG = "HistVM";

    private ArrayList<QSCycle> cycles;
    private ArrayList<QSScenario> scenarios;

    ArrayList<QSCyclePlusQSScenario> cyclesPlusScenarios;
    private IDataReady<ArrayList<QSCyclePlusQSScenario>> delegate;

    Context mContext;

    /**
     * Static, so every instance submits to whichever pool was created last.
     */
    static ExecutorService pool;


    public HistoryViewModel(IDataReady<ArrayList<QSCyclePlusQSScenario>> delegate, Context mContext) {
        this.mContext = mContext;
        this.cycles = null;
        this.delegate = delegate;
        this.cyclesPlusScenarios = new ArrayList<>(0);
        // Shutting down the previous pool lets tasks already queued on it finish but stops it from
        // accepting new ones.
        if (pool != null) pool.shutdown();
        pool = Executors.newFixedThreadPool(1);

        init();
    }

    public ArrayList<QSCycle> getCycles() {
        return cycles;
    }

    public ArrayList<QSScenario> getScenarios() {
        return scenarios;
    }

    /**
     * Linear search that returns the first scenario whose object id equals the cycle's scenario
     * id. It returns null when scenarios are not loaded or nothing matches, so a pair can carry a
     * null scenario.
     */
    public QSScenario getScenario(QSCycle cycle) {
        if (scenarios == null) return null;
        for(QSScenario scenario : scenarios) {
            if (scenario.getObjectId() == cycle.getScenarioId()) {
                return scenario;
            }
        }
        return null;
    }

    public void init() {
        setCycleOrder(QSDataCollector.INSTANCE.getDefaultSort(), QSDataCollector.INSTANCE.getDefaultOrder());
    }

    public ArrayList<QSCyclePlusQSScenario> getCyclesPlusScenarios() {
        return this.cyclesPlusScenarios;
    }

    /**
     * The first argument picks the sort key and the second the order, and both go unchanged to the
     * collector. InterruptedException and ExecutionException are printed and swallowed, so a
     * failed load keeps the previous pairs and never calls the delegate.
     */
    public void setCycleOrder(final QSDataCollector.QSCycleSort date, final QSDataCollector.QSCycleOrder ascending) {
        scenarios = MyApplication.getCachedScenarios(); //get cached version
        // Evaluated on the calling thread before submission. For example, a cached list with the
        // refresh flag set gives false, so the task re-reads scenarios from local storage.
        final boolean gotScenariosFromCache = scenarios != null && !MyApplication.needToResfreshCache();

        try {
            pool.submit(new Callable() {
                @Override
                public ArrayList<QSCycle> call() throws Exception {
                    cycles = QSDataCollector.INSTANCE.getCycles(date, ascending, false);

                    if (!gotScenariosFromCache) {
                        scenarios = QSScenarioManager.newInstance().getActiveScenariosFromLocalStorage();
                    }

                    //build list of CyclePlusScenario
                    if (scenarios == null) return null;

                    // Clearing and refilling the same list instance keeps the reference returned
                    // by getCyclesPlusScenarios current. A null cycle list throws here, and
                    // setCycleOrder sees that as an ExecutionException.
                    cyclesPlusScenarios.clear();
                    cycles.forEach(cycle -> cyclesPlusScenarios.add(new QSCyclePlusQSScenario(cycle, getScenario(cycle))));
                    saveCacheInApplication();

                    delegate.onUpdate(cyclesPlusScenarios);
                    return null;
                }
            }).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }


    public QSDataCollector.QSCycleOrder getDefaultOrder() {
        return QSDataCollector.INSTANCE.getDefaultOrder();
    }

    public QSDataCollector.QSCycleSort getDefaultSort() {
        return QSDataCollector.INSTANCE.getDefaultSort();
    }

    /**
     * Serializes the lists to cache files through CacheUtil. Null or empty lists are skipped, so
     * an existing file keeps its older contents. An IOException is printed and ignored.
     */
    private void saveCacheToFiles() {
        try {
            if (cycles != null && !cycles.isEmpty()) {
                CacheUtil.put(cycles, "cached_history.ser");
            }

            if (scenarios != null && !scenarios.isEmpty()) {
                CacheUtil.put(scenarios, "cached_scenarios.ser");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each list goes into the application cache only when its slot is empty and a refresh is
     * flagged. The flag is then cleared unconditionally, so the next load uses cached scenarios
     * whenever they exist.
     */
    private void saveCacheInApplication() {
        if (cycles != null && MyApplication.getCachedHistory() == null && MyApplication.needToResfreshCache()) {
            MyApplication.setCachedHistory(cycles);
        }

        if (scenarios != null && MyApplication.getCachedScenarios() == null && MyApplication.needToResfreshCache()) {
            MyApplication.setCachedScenarios(scenarios);
        }

        MyApplication.setNeedToRefreshCache(false);
    }
}
