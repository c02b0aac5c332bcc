/*
 * Backs the settings screen: the bitrate unit preference kept by the SessionManager singleton, and
 * the upload of pending cycle results, monitoring sessions and screenshots. The counting methods
 * run their query on a class-wide single-thread pool and block until it ends, returning 0 if it
 * fails. The send methods hand the work to the data collector and adapt its progress callbacks to
 * the caller's progress delegate and completion handler. They report any error as unknownError
 * with the collector's message.
 */
package fr.sylevel.g5markPro.viewModels;

import android.content.Context;
import android.util.Log;

import fr.sylevel.g5markPro.interfaces.IProgressUpdate;
import fr.sylevel.g5markPro.util.SessionManager;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import melnenix.Collector.QSDataCollector;
import melnenix.Database.room.QSDatabaseHelper;
import melnenix.QOSI;
import melnenix.SystemMetrics.Interfaces.IProgressResult;
import melnenix.TestModule.Interfaces.ICompletionHandler;
import melnenix.TestModule.Model.Exceptions.QSGenericException;
import melnenix.TestModule.Model.Exceptions.QSTestError;
import melnenix.TestModule.Model.QSBitrateUnit;

public class SettingsViewModel {

    public final static String TAG = "SettingsVM";

    /**
     * Order used by unitName, so valid indexes are 0 to 3. Any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    public QSBitrateUnit[] units = new QSBitrateUnit[] { QSBitrateUnit.kbps, QSBitrateUnit.mbps, QSBitrateUnit.kops, QSBitrateUnit.mops};

    private int nbResultToSend = 0;
    private int nbSessionsToSend = 0;
    private int nbScreenshotsToSend = 0;
    private SessionManager sessionManager;
    private QSBitrateUnit unit;
    private QSDataCollector dataCollector;

    static ExecutorService pool;

    /**
     * If getInstance throws, the error is logged and sessionManager stays null, so getUnit and
     * setUnit would then throw a NullPointerException.
     */
    public SettingsViewModel() {
        try {
            sessionManager = SessionManager.getInstance();
        } catch (QSGenericException e) {
            e.printStackTrace();
            Log.e(TAG, "error :" + e.getMessage());
        }

        // Static pool shared by all instances; building a new view model shuts down the previous
        // one.
        if (pool != null) pool.shutdown();
        pool = Executors.newFixedThreadPool(1);
    }

    public String unitName(int index) {
        return units[index].getStringValue();
    }

    /**
     * Returns the value stored in the session manager rather than the unit field.
     */
    public QSBitrateUnit getUnit() {
        return sessionManager.getUnit();
    }

    /**
     * The session manager stores the unit's string value. unit must be non-null.
     */
    public void setUnit(QSBitrateUnit unit) {
        this.unit = unit;
        sessionManager.setUnit(unit.getStringValue());
    }

    /**
     * Resets the count to 0 before submitting, so an interrupted or failed query returns 0 rather
     * than a stale count. The calling thread blocks until the query ends. The database is opened
     * with QOSI's application context.
     */
    public int getSizeOfDataToSend(Context context) {
        nbResultToSend = 0;
        try {
            pool.submit(new Callable() {
                @Override
                public Integer call() throws Exception {
                    nbResultToSend = QSDatabaseHelper.getInstance(QOSI.getApplicationContext()).qsCycleDao().getAllCyclesToSend().size();
                    return null;
                }
            }).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return nbResultToSend;
    }

    /**
     * true is passed unchanged to the collector. Upload counts are forwarded as they arrive, and
     * completion calls onSuccess with null.
     */
    public void sendResults(ICompletionHandler completionHandler, IProgressUpdate<Integer> delegate) {
        QSDataCollector.INSTANCE.sendCyclesToServer(true, new IProgressResult<Integer>() {

            @Override
            public void didUploadResults(Integer uploadedSessions) {
                delegate.didProgress(uploadedSessions);
            }

            public void didFinished() {
                completionHandler.onSuccess(null);
            }

            public void didFinishedWithError(String msg) {
                completionHandler.onError(QSTestError.unknownError, msg, null);
            }
        });
    }

    /**
     * Same adapter as sendResults, for monitoring sessions.
     */
    public void sendSessions(ICompletionHandler completionHandler, IProgressUpdate<Integer> delegate) {
        QSDataCollector.INSTANCE.sendMonitoringSessionsToServer(new IProgressResult<Integer>() {

            @Override
            public void didUploadResults(Integer uploadedSessions) {
                delegate.didProgress(uploadedSessions);
            }

            public void didFinished() {
                completionHandler.onSuccess(null);
            }

            public void didFinishedWithError(String msg) {
                completionHandler.onError(QSTestError.unknownError, msg, null);
            }
        });
    }

    /**
     * Same blocking count as getSizeOfDataToSend, over monitoring cycles still to send.
     */
    public int getSizeOfSessionsToSend(Context context) {
        nbSessionsToSend = 0;
        try {
            pool.submit(new Callable() {
                @Override
                public Integer call() throws Exception {
                    nbSessionsToSend = QSDatabaseHelper.getInstance(QOSI.getApplicationContext()).qsMonitoringSessionDao().getAllMonitoringCyclesToSend().size();
                    return null;
                }
            }).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return nbSessionsToSend;
    }


    /**
     * Same blocking count, over the screenshots the collector returns.
     */
    public int getSizeOfScreenshotsToSend(Context context) {
        nbScreenshotsToSend = 0;
        try {
            pool.submit(new Callable() {
                @Override
                public Integer call() throws Exception {
                    nbScreenshotsToSend = QSDataCollector.INSTANCE.getAllScreenshots().size();
                    return null;
                }
            }).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return nbScreenshotsToSend;
    }

    /**
     * Same adapter as sendResults, for screenshot uploads.
     */
    public void sendScreenShots(ICompletionHandler completionHandler, IProgressUpdate<Integer> delegate) {
        QSDataCollector.INSTANCE.getAllScreenshots();
        QSDataCollector.INSTANCE.sendscreenshots(new IProgressResult<Integer>() {

            @Override
            public void didUploadResults(Integer uploadedScreenshots) {
                delegate.didProgress(uploadedScreenshots);
            }

            public void didFinished() {
                completionHandler.onSuccess(null);
            }

            public void didFinishedWithError(String msg) {
                completionHandler.onError(QSTestError.unknownError, msg, null);
            }
        });
    }

}
