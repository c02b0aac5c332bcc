/*
 * Refreshes the scenario list, either from the local database or by downloading it, on a
 * class-wide single-thread pool. The caller does not wait, because the Future returned by submit
 * is discarded. Results arrive through completion handlers, which store the list, pass it to the
 * delegate and clear the application's cache-refresh flag.
 */
package fr.sylevel.g5markPro.viewModels;

import fr.sylevel.g5markPro.MyApplication;
import fr.sylevel.g5markPro.interfaces.IDataReady;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import melnenix.Database.room.Entities.QSScenario;
import melnenix.QOSI;
import melnenix.TestModule.Interfaces.ICompletionHandler;
import melnenix.TestModule.Model.Exceptions.QSTestError;

public class ScenarioListViewModel {


    private IDataReady<ArrayList<QSScenario>> delegate;
    private ArrayList<QSScenario> scenarios;
    /**
     * Static, and each construction shuts down the previous pool before creating a new one, so all
     * instances share the latest pool.
     */
    static ExecutorService pool;


    public ScenarioListViewModel(IDataReady<ArrayList<QSScenario>> delegate) {
        this.delegate = delegate;
        if (pool != null) pool.shutdown();
        pool = Executors.newFixedThreadPool(1);
    }

    /**
     * true reads the local database and false downloads, passing false as the download call's
     * second argument. Both onError handlers are empty, so on failure the delegate is never called
     * and getScenarios keeps its previous value. An exception thrown inside call stays in the
     * discarded Future.
     */
    public void refreshScenarioList(final boolean hasAlreadyScenarios) {
        pool.submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (hasAlreadyScenarios) {
                    QOSI.getActiveScenariosFromLocalDatabase(new ICompletionHandler<ArrayList<QSScenario>>() {
                        @Override
                        public void onSuccess(ArrayList<QSScenario> result) {
                            // Stored before notifying, so a delegate that calls getScenarios
                            // during onUpdate sees the new list.
                            scenarios = result;
                            delegate.onUpdate(result);
                            MyApplication.setNeedToRefreshCache(false);
                        }

                        @Override
                        public void onError(QSTestError qsTestError, String message, Object o) {

                        }
                    });
                } else {
                    QOSI.downloadScenarios(new ICompletionHandler<ArrayList<QSScenario>>() {
                        @Override
                        public void onSuccess(ArrayList<QSScenario> result) {
                            scenarios = result;
                            delegate.onUpdate(result);
                            MyApplication.setNeedToRefreshCache(false);
                        }

                        @Override
                        public void onError(QSTestError qsTestError, String message, Object o) {

                        }
                    }, false);
                }
                return null;
            }
        });
    }

    public ArrayList<QSScenario> getScenarios() {
        return scenarios;
    }

    public void setScenarios(ArrayList<QSScenario> scenarios) {
        this.scenarios = scenarios;
    }
}
