/*
 * Runs queued work that either cancels or sets an alarm which opens the test screen for an
 * autolaunch scenario. The alarm, not this service, fires each launch.
 */
package melnenix.Services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import melnenix.Database.room.Entities.QSScenario;
import melnenix.Database.room.Entities.QSScenarioConfiguration;
import melnenix.QOSI;
import melnenix.TestModule.Model.QSLaunchMode;
import melnenix.Webservices.Managers.QSScenarioManager;

/**
 * Starts the scenarios whose launch mode is auto. Work with a "scenario_id" (Long) schedules the
 * launch of the test screen (action QOSI.ACTION_LAUNCH_ACTIVIY, extras of the work plus
 * fromAutolaunch) after the scenario's autoLaunchFirstDelay, then every autoLaunchNextDelay
 * (seconds). Work with "shouldStopAutolaunchService" cancels the scheduled launches.
 */
public class QSAutolaunchService extends JobIntentService {

    static final String TAG = "QSAutolaunchService";
    /**
     * Serves both as the job id and as the request code of the launch PendingIntent, so cancelling
     * and scheduling refer to the same intent.
     */
    static final int JOB_ID = 4242;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, QSAutolaunchService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (intent.getBooleanExtra("shouldStopAutolaunchService", false)) {
            // FLAG_NO_CREATE returns the existing intent or null. It matches the scheduled one
            // even though extras and flags differ, since PendingIntent matching ignores both; null
            // means nothing is scheduled.
            PendingIntent scheduled = PendingIntent.getActivity(this, JOB_ID, launchIntent(),
                    PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
            if (scheduled != null) {
                alarmManager.cancel(scheduled);
                scheduled.cancel();
            }
            return;
        }

        // A missing id gives -1, which goes to the lookup unchanged and ends in the error log when
        // no scenario comes back.
        long scenarioId = intent.getLongExtra("scenario_id", -1);
        QSScenario scenario = QSScenarioManager.newInstance().getScenarioFromLocalStorage(scenarioId);
        QSScenarioConfiguration configuration = scenario != null ? scenario.getConfiguration() : null;
        if (configuration == null || configuration.getLaunchMode() != QSLaunchMode.auto) {
            Log.e(TAG, "scenario " + scenarioId + " is not an autolaunch scenario");
            return;
        }

        Intent launch = launchIntent();
        if (intent.getExtras() != null) {
            launch.putExtras(intent.getExtras());
        }
        launch.putExtra("fromAutolaunch", true);
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT puts this work's extras into any existing intent. An alarm set with
        // an equal PendingIntent replaces the earlier one, so only one schedule exists at a time.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, JOB_ID, launch,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Integer firstDelay = configuration.getAutoLaunchFirstDelay();
        Integer nextDelay = configuration.getAutoLaunchNextDelay();
        // Delays are in seconds: a first delay of 30 gives now plus 30,000 ms, and null starts at
        // once. Elapsed real time keeps counting during sleep, and the WAKEUP type wakes the
        // device.
        long firstTime = SystemClock.elapsedRealtime() + (firstDelay != null ? firstDelay : 0) * 1000L;
        // A null or zero next delay gives a single launch. Since API 19, repeating alarms are
        // inexact, so later launches may drift.
        if (nextDelay != null && nextDelay > 0) {
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, nextDelay * 1000L, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, pendingIntent);
        }
    }

    private Intent launchIntent() {
        return new Intent(QOSI.ACTION_LAUNCH_ACTIVIY).setPackage(getPackageName());
    }
}
