/*
 * Runs one test scenario and shows its progress live. onCreate binds the views, initialises the
 * SDK if needed, reads an optional scenario_id from the launch intent, then registers an intent
 * interceptor that builds a TestViewModel and a QSScenarioRunner, for either an autolaunch or a
 * direct start. The runner then reports through the QSScenarioRunnerDelegate callbacks, from
 * beforeTest and cycleWillStart through the per-action test methods to scriptDidFinish, and each
 * callback posts its view changes with runOnUiThread or View.post. Between onResume and onPause
 * the activity also observes QSSystemMetricsManager to rebuild the sliding dashboard. The flags
 * testIsOnGoing, isFromAutolaunch and currentScenarioHasAutolaunch decide what Back does, and a
 * wake lock is held from a cycle's start until the script ends or the activity is destroyed.
 */
package fr.sylevel.g5markPro.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ChangeBounds;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import fr.sylevel.g5markPro.MyApplication;
import fr.sylevel.g5markPro.R;
import fr.sylevel.g5markPro.adapters.ResultActionListAdapter;
import fr.sylevel.g5markPro.util.SessionManager;
import fr.sylevel.g5markPro.viewComponents.P5GMScenarioTimelineView;
import fr.sylevel.g5markPro.viewComponents.SlideInDownAnimator;
import fr.sylevel.g5markPro.viewModels.DashboardViewModel;
import fr.sylevel.g5markPro.viewModels.TestViewModel;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import melnenix.Database.room.Entities.QSScenario;
import melnenix.QOSI;
import melnenix.Services.QSAutolaunchService;
import melnenix.SystemMetrics.QSSystemMetricsManager;
import melnenix.TestModule.Engine.QSScenarioRunner;
import melnenix.TestModule.Interfaces.ICompletionHandler;
import melnenix.TestModule.Interfaces.IIntentInterceptor;
import melnenix.TestModule.Interfaces.QSScenarioRunnerDelegate;
import melnenix.TestModule.Model.ActionExtraConfiguration.QSExtraConfigurationYoutube;
import melnenix.TestModule.Model.Exceptions.QSGenericException;
import melnenix.TestModule.Model.QSAction;
import melnenix.TestModule.Model.QSActionType;
import melnenix.TestModule.Model.QSLaunchMode;
import melnenix.TestModule.Model.QSLocationType;
import melnenix.TestModule.Model.QSNetworkFamily;
import melnenix.TestModule.Model.QSNetworkTechno;
import melnenix.TestModule.Model.QSTestInstantMetrics;
import melnenix.TestModule.Model.QSTestMetrics;
import melnenix.TestModule.Model.QSTestStatus;
import melnenix.TestModule.Model.QSUserObservations;
import melnenix.Utils.MyUtils;
import melnenix.Webservices.APIServices.IApiCompletionHandler;
import melnenix.Webservices.Managers.QSScenarioManager;
import melnenix.Webservices.QSApiError;

/**
 * Acts as the runner's delegate, so every QSScenarioRunner it creates reports back here, and as a
 * java.util.Observer so the metrics manager can push location and network changes to update().
 */
public class TestActivity extends AppCompatActivity implements QSScenarioRunnerDelegate, Observer {
    private static final String TAG = "test";
    P5GMScenarioTimelineView timelineView;
    LinearLayout slidingDashboardLayout;
    SlidingUpPanelLayout slidingPanel;
    ProgressBar testProgress;
    ProgressBar scriptProgress;
    TextView elapsedTime;
    TextView bitrate;
    TextView loopCount;

    TextView accuracyHeaderValue;
    TextView networkHeaderValue;
    TextView deviceHeaderValue;
    TextView currentActionLabel;
    TextView currentActionInitial;
    ImageView currentActionIcon;

    RelativeLayout headerLayout;
    RelativeLayout content_main3;
    RelativeLayout embeddedLayout;
    RelativeLayout extraDataLayout;
    ResultActionListAdapter resultActionAdapter;
    Context context;
    SessionManager sessionManager;
    /**
     * Points at the activity itself, for the anonymous classes below where this would mean the
     * inner class.
     */
    TestActivity that;
    /**
     * Holds the boolean returned by addIntentInterceptor. When true, scriptDidFinish closes the
     * screen, and Back offers to stop the autolaunch service.
     */
    boolean isFromAutolaunch = false;
    /**
     * Stays null if getInstance throws in onCreate.
     */
    QSSystemMetricsManager systemMetricsManager = null;
    RecyclerView dashboardRecyclerView;
    RecyclerView actionsRecyclerView;
    SectionedRecyclerViewAdapter dashboardSectionAdapter;
    DashboardViewModel dashboardViewModel;
    /**
     * Only created inside the interceptor callbacks, just before the runner, so it is set by the
     * time any delegate callback runs.
     */
    TestViewModel viewModel;

    /**
     * Null until an interceptor callback starts a scenario; stopTest checks it before stopping.
     */
    QSScenarioRunner qsScenarioRunner = null;

    /**
     * True from testWillInitialize until scriptDidFinish. While it is true, Back asks for
     * confirmation instead of leaving.
     */
    private boolean testIsOnGoing = false;
    /**
     * Loaded from the launch intent's scenario_id; beforeTest reads its configuration.
     */
    private QSScenario currentScenario = null;
    /**
     * False when there is no scenario_id extra or no stored scenario matches it.
     */
    private boolean currentScenarioHasAutolaunch = false;

    PowerManager pm;
    PowerManager.WakeLock wakeLock = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView so the layout inflates with it. If
        // SessionManager fails, the default theme stays.
        try {
            sessionManager = SessionManager.getInstance(getApplicationContext());
            setTheme(sessionManager.getAppTheme());
        } catch (QSGenericException e) {
            e.printStackTrace();
        }

        // The layout must be inflated before any findViewById below, or they all return null.
        setContentView(R.layout.activity_test);
        getSupportActionBar().setElevation(0); //supprime le keyline ( pour suppr la ligne noire)

        loopCount = findViewById(R.id.loopCount);
        testProgress = findViewById(R.id.testProgress);
        scriptProgress = findViewById(R.id.globalProgress);

        embeddedLayout = findViewById(R.id.embedded_layout_for_test);
        extraDataLayout = findViewById(R.id.extra_data_layout);
        bitrate = findViewById(R.id.bitrate);

        timelineView = findViewById(R.id.timeline);
        elapsedTime = findViewById(R.id.elapsed_time);
        slidingPanel = findViewById(R.id.sliding_layout);

        slidingDashboardLayout = findViewById(R.id.sliding_dashboard_content_layout);
        // The three header values live inside the sliding dashboard layout, so they are looked up
        // from it.
        accuracyHeaderValue = slidingDashboardLayout.findViewById(R.id.accuracy_header_value);
        networkHeaderValue = slidingDashboardLayout.findViewById(R.id.network_header_value);
        deviceHeaderValue = slidingDashboardLayout.findViewById(R.id.device_header_value);

        currentActionLabel = findViewById(R.id.current_action_label);
        currentActionInitial = findViewById(R.id.current_action_initial);
        currentActionIcon = findViewById(R.id.current_action_icon);
        headerLayout = findViewById(R.id.header_layout);
        content_main3 = findViewById(R.id.content_main3);

        // context is used later inside dialogs and runnables, where this would mean the inner
        // class.
        context = this;
        that = this;

        try {
            systemMetricsManager = QSSystemMetricsManager.Companion.getInstance(getApplicationContext());
        } catch (QSGenericException e) {
            e.printStackTrace();
        }

        // The sections are added later by refreshPanel, first from onStart and then on every
        // metrics update.
        dashboardSectionAdapter = new SectionedRecyclerViewAdapter();
        dashboardViewModel = new DashboardViewModel();
        dashboardRecyclerView = slidingDashboardLayout.findViewById(R.id.dashboard_content_recyclerview);
        // Context.getDrawable(int) exists from API 21, so older devices get the list without a
        // divider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DividerItemDecoration itemDecorator = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            itemDecorator.setDrawable(this.getDrawable(R.drawable.recycler_view_divider));
            dashboardRecyclerView.addItemDecoration(itemDecorator);
        }
        dashboardRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Fills the three headers once at creation; refreshPanel updates them after that.
        accuracyHeaderValue.setText(dashboardViewModel.getAccuracyHeaderValue());
        networkHeaderValue.setText(dashboardViewModel.getNetworkTypeHeaderValue());
        deviceHeaderValue.setText(dashboardViewModel.getOsVersionHeaderValue());

        actionsRecyclerView = findViewById(R.id.previous_actions_recycler_view);
        actionsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        actionsRecyclerView.setItemAnimator(new SlideInDownAnimator());
        // The list starts from null and gets one row per monitored action through addItem in
        // testDidFinish.
        resultActionAdapter = new ResultActionListAdapter(null, this);
        actionsRecyclerView.setAdapter(resultActionAdapter);

        // The autolaunch alarm can start the screen in a new process, where the SDK is not ready
        // yet: it is initialised before the scenario lookups below, and signed in further down.
        boolean sdkWasReady = QOSI.isReady();
        // sdkWasReady is taken before init, so the autolaunch path below can still tell that
        // authentication has not happened yet.
        if (!sdkWasReady) {
            try {
                QOSI.init(getApplicationContext(), true);
            } catch (QSGenericException e) {
                e.printStackTrace();
            }
        }

        Intent intent = getIntent();
        // The -1 default is never used, because hasExtra has already confirmed the extra is
        // present.
        if (intent.hasExtra("scenario_id")) {
            currentScenario = QSScenarioManager.newInstance().getScenarioFromLocalStorage(intent.getLongExtra("scenario_id", -1));
            currentScenarioHasAutolaunch = currentScenario != null && currentScenario.getConfiguration().getLaunchMode() == QSLaunchMode.auto;
        }

        // The interceptor calls exactly one of the three callbacks for the current intent, and its
        // boolean result is kept as isFromAutolaunch.
        isFromAutolaunch = QOSI.addIntentInterceptor(this, new IIntentInterceptor() {
            @Override
            public void onAutolaunchIntercept(HashMap<String, Object> bundle, QSScenario scenario) {
                QSUserObservations mObservation = null;
                if (bundle.containsKey("user_observations")) {
                    // User observations are optional and arrive serialised as a String array under
                    // user_observations.
                    mObservation = QSUserObservations.deserialize((String[]) bundle.get("user_observations"));
                }
                viewModel = new TestViewModel(scenario, mObservation);
                // While this flag is set, the runner countdown shows the waiting-for-autolaunch
                // text. testWillInitialize clears it.
                viewModel.setWaitingForAutolaunch(true);
                timelineView.setStepCount(viewModel.getActionCount());
                timelineView.setStep(0);
                setTitle("" + scenario.getName());
                // When QOSI was not ready, API authentication and portal authentication must both
                // succeed before the runner is built. The runner is created only in the portal
                // onSuccess; if either step fails, no test starts and the screen shows the error.
                if (!sdkWasReady) {
                    Log.w("testActivity", "QOSI is not initialised !!");
                    try {
                        // mObservation is reassigned above, so it is not effectively final. The
                        // nested handlers need this final copy to capture it.
                        QSUserObservations finalMObservation = mObservation;
                        QOSI.authenticate(getApplicationContext(), "YOUR_API_LOGIN", "YOUR_API_SECRET", new IApiCompletionHandler<String>() {
                            @Override
                            public void onSuccess(String json) {
                                try {
                                    // Team name and secret come from stored preferences and
                                    // default to empty strings when they are missing.
                                    QOSI.portalAuthenticate(getApplicationContext(),
                                            (String) MyUtils.getPreference(that.getApplicationContext(), "fr.sylevel.team_name", ""),
                                            (String) MyUtils.getPreference(that.getApplicationContext(), "fr.sylevel.team_secret", ""),
                                            new IApiCompletionHandler<Object>() {
                                                @Override
                                                public void onSuccess(Object json) {
                                                    Log.d(TAG, " Successfully connected to portal");
                                                    qsScenarioRunner = new QSScenarioRunner(scenario, finalMObservation, that);
                                                    // The intercepted bundle goes to the runner along
                                                    // with the scenario.
                                                    qsScenarioRunner.start(bundle);
                                                    // Hides the current-action views and shows the
                                                    // waiting text until the first action initialises,
                                                    // on the UI thread.
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            embeddedLayout.setVisibility(View.INVISIBLE);
                                                            currentActionInitial.setVisibility(View.INVISIBLE);
                                                            currentActionLabel.setVisibility(View.INVISIBLE);
                                                            currentActionIcon.setVisibility(View.INVISIBLE);
                                                            bitrate.setText(R.string.waitingAutoLaunch_text);
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onError(QSApiError apiError, String json, Object customObj) {
                                                    // The server's JSON error text is appended to the
                                                    // message shown on screen.
                                                    autolaunchFailed(" portal connection failed :" + json);
                                                }
                                            });
                                } catch (QSGenericException e) {
                                    autolaunchFailed(e.getMessage());
                                }
                            }

                            @Override
                            public void onError(QSApiError apiError, String json, Object customObj) {
                                autolaunchFailed(" authentication failed :" + json);
                            }
                        });
                    } catch (QSGenericException e) {
                        autolaunchFailed(e.getMessage());
                    }
                } else {

                    // The SDK was already initialised and signed in, so the runner starts right
                    // away with the same bundle and view setup as the authenticated path.
                    qsScenarioRunner = new QSScenarioRunner(scenario, mObservation, that);
                    qsScenarioRunner.start(bundle);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            embeddedLayout.setVisibility(View.INVISIBLE);
                            currentActionInitial.setVisibility(View.INVISIBLE);
                            currentActionLabel.setVisibility(View.INVISIBLE);
                            currentActionIcon.setVisibility(View.INVISIBLE);
                            bitrate.setText(R.string.waitingAutoLaunch_text);
                        }
                    });
                }
            }

            @Override
            public void onOtherIntentIntercept(Bundle bundle) {

                // A plain launch without extras reaches here with a null bundle, and no test is
                // started.
                if (bundle == null) {
                    Log.e(TAG, "No bundle found inside intent");
                } else {
                    if (bundle.containsKey("scenario_id")) {
                        // The scenario_id extra must be stored as a Long for this cast to succeed.
                        // A missing scenario only logs an error and starts nothing.
                        QSScenario scenar = QSScenarioManager.newInstance().getScenarioFromLocalStorage((Long) bundle.get("scenario_id"));
                        if (scenar == null) {
                            Log.e(TAG, "No scenario found inside database with id :" + bundle.get("scenario_id"));
                        } else {
                            QSUserObservations mObservation = null;
                            if (bundle.containsKey("user_observations")) {
                                mObservation = QSUserObservations.deserialize((String[]) bundle.get("user_observations"));
                            }
                            viewModel = new TestViewModel(scenar, mObservation);
                            timelineView.setStepCount(viewModel.getActionCount());
                            // Unlike the autolaunch path, this one also resets the step progress
                            // before the first step.
                            timelineView.setStepProgress(0);
                            timelineView.setStep(0);
                            setTitle("" + scenar.getName());

                            qsScenarioRunner = new QSScenarioRunner(scenar, mObservation, that);
                            // Started without a bundle, and without the waiting-text setup of the
                            // autolaunch path.
                            qsScenarioRunner.start();
                        }
                    }
                }
            }

            @Override
            public void onNothing() {

            }
        });
    }


    /**
     * Called from the authentication handlers. It logs the message and shows it in the bitrate
     * text, posted to the UI thread.
     */
    private void autolaunchFailed(String message) {
        Log.e(TAG, message);
        runOnUiThread(() -> bitrate.setText(message));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Builds the dashboard sections each time the screen becomes visible.
        refreshPanel();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops location updates and unregisters this observer, so update() does not run while the
        // screen is paused. onResume restarts both.
        systemMetricsManager.pauseLocationListener();
        systemMetricsManager.removeObserver(this);
        Log.v(TAG,"pauseLocationListener");
    }

    @Override
    protected void onResume() {
        super.onResume();
        systemMetricsManager.startLocationListener();
        systemMetricsManager.setObserver(this);
        Log.v(TAG,"startLocationListener");

    }

    @Override
    public void onDestroy() {
        // stopTest stops any running scenario, and the wake lock is released so it is not held
        // after the screen is gone.
        super.onDestroy();
        Log.i(TAG, "onDestroy()");
        stopTest();
        releaseWakeLock();

    }


    @Override
    public void beforeTest(QSScenarioRunner runner, ICompletionHandler<QSUserObservations> handler) {
        if ((boolean) MyUtils.getPreference(this, "log_mode", false))
            Log.i(TAG, "beforeTest method executed");
        // The default is the constant's stringValue, the form enumFromString matches, so that
        // stored strings and the default both go through it.
        QSLocationType locationType = QSLocationType.enumFromString(String.valueOf(MyUtils.getPreference(this, "location_type", QSLocationType.unspecified.getStringValue())));
        // Missing reference or comment preferences become empty strings, and the fourth field is
        // always empty.
        String reference = String.valueOf(MyUtils.getPreference(this, "user_reference", ""));
        String comment = String.valueOf(MyUtils.getPreference(this, "user_comment", ""));
        QSUserObservations oblist = new QSUserObservations(locationType, reference, comment, "");
        handler.onSuccess(currentScenario.getConfiguration().getAskUserInput() ? new QSUserObservations(runner.getObservations().getLocationType(), runner.getObservations().getReference(), runner.getObservations().getComment(), "") : oblist);
    }

    @Override
    public void cycleWillStart(QSScenarioRunner runner) {
        if ((boolean) MyUtils.getPreference(this, "log_mode", false))
            Log.i(TAG, "cycleWillStart method executed");
        // Runs at every cycle start. acquireWakeLock reuses one lock, so repeated cycles do not
        // pile up holds.
        acquireWakeLock();
    }

    @Override
    public void testWillInitialize(QSAction action, QSScenarioRunner runner) {
        if ((boolean) MyUtils.getPreference(this, "log_mode", false))
            Log.i(TAG, "testWillInitialize method executed");
        // From this point Back asks before aborting, and the autolaunch waiting text is no longer
        // chosen.
        testIsOnGoing = true;
        viewModel.setWaitingForAutolaunch(false);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                extraDataLayout.setVisibility(View.VISIBLE);
                embeddedLayout.setVisibility(View.VISIBLE);
                currentActionInitial.setVisibility(View.VISIBLE);
                currentActionLabel.setVisibility(View.VISIBLE);
                currentActionIcon.setVisibility(View.VISIBLE);

                // The timeline moves to the view model's current step, which is zero-based.
                timelineView.setStep(viewModel.getCurrentStep());

                currentActionLabel.setText(action.getType().getStringValue());
                // Shows the first letter of the type description in upper case, so the description
                // is expected to be non-empty.
                currentActionInitial.setText(action.getType().getDescription().substring(0, 1).toUpperCase());
                bitrate.setVisibility(View.VISIBLE);
                bitrate.setText("Initializing...");
                // Only YouTube actions hide the extra data block; every other type keeps it
                // visible as set above.
                switch (action.getType()) {
                    case youtube: {
                        extraDataLayout.setVisibility(View.GONE);
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void testDidStart(QSAction action, QSScenarioRunner runner) {
        if ((boolean) MyUtils.getPreference(this, "log_mode", false))
            Log.i(TAG, "testDidStart method executed");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The step is shown one-based: with current step 0 out of 3 actions, the title
                // reads "Testing... (1/3)".
                setTitle(String.format("Testing... (%d/%d)", viewModel.getCurrentStep() + 1, viewModel.getActionCount()));
            }
        });
    }

    @Override
    public void testDidFailToStart(QSAction action, QSScenarioRunner runner) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void testDidUpdate(float progress, float globalProgess, QSScenarioRunner runner) {
        // Each view gets its own post. The timeline takes the float as is, while the progress bars
        // truncate it, so 42.7 becomes 42.
        timelineView.post(() -> TestActivity.this.timelineView.setStepProgress(progress));
        testProgress.post(() -> testProgress.setProgress((int) progress));
        scriptProgress.post(() -> scriptProgress.setProgress((int) globalProgess));
    }

    @Override
    public void testDidUpdate(QSTestInstantMetrics data, QSAction action, QSScenarioRunner runner) {
        // Elapsed time is in milliseconds and integer division drops the remainder, so 12345 shows
        // as "12s".
        elapsedTime.post(() -> elapsedTime.setText(String.format("%ds", data.getElapsedTime() / 1000)));
        switch (action.getType()) {
            // Web tests hide the bitrate. Other types show it once the view model says the action
            // is monitored, and show the waiting text before that.
            case web: {
                bitrate.post(() -> bitrate.setVisibility(View.INVISIBLE));
                break;
            }
            default: {
                if (viewModel.shouldMonitor(action))
                    bitrate.post(()-> bitrate.setText(String.format("%1$.2f%2$s", data.getAverageBitrate().intoUnit(sessionManager.getUnit()), sessionManager.getUnit().getStringValue())));
                else
                    bitrate.post(()->bitrate.setText(R.string.waiting_text));
                break;
            }
        }
    }

    @Override
    public void testDidFinishMeasuring(QSAction action, QSScenarioRunner runner) {
        if ((boolean) MyUtils.getPreference(this, "log_mode", false))
            Log.i(TAG, "testDidFinishMeasuring method executed");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Marks the step as complete on the timeline's 0 to 100 scale, the same scale
                // testDidUpdate feeds it.
                timelineView.setStepProgress(100);
                switch (action.getType()) {
                    case web: {
                        break;
                    }
                    // Web actions keep their embedded view on screen after measuring; all other
                    // types hide it along with the current-action views.
                    default: {
                        embeddedLayout.setVisibility(View.INVISIBLE);
                        currentActionInitial.setVisibility(View.INVISIBLE);
                        currentActionLabel.setVisibility(View.INVISIBLE);
                        currentActionIcon.setVisibility(View.INVISIBLE);
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void testDidFinish(QSTestStatus status, QSAction action, QSTestMetrics metrics, QSScenarioRunner runner) {
        if ((boolean) MyUtils.getPreference(this, "log_mode", false))
            Log.i(TAG, "testDidFinish method executed");

        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        String country = null;
        List<Address> addresses = null;
        try {
            // Asks for at most one address. An IOException leaves addresses null, and null or
            // empty results leave country null, which is then logged as "null".
            addresses = geocoder.getFromLocation(systemMetricsManager.getQsgpsData().getLatitude(), systemMetricsManager.getQsgpsData().getLongitude(), 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (addresses != null && addresses.size() > 0)
            country = addresses.get(0).getCountryName();
        // For stream actions the extra configuration must be a QSExtraConfigurationYoutube; the
        // video id then stands in for the resource.
        String resource = action.getType() == QSActionType.stream ? ((QSExtraConfigurationYoutube) action.getExtra()).getVideoId() : action.getResource();
        // The techno is a QSNetworkTechno or the SDK's QSGenericError, which counts as unknown.
        Object techno = systemMetricsManager.addNetworkManager().getQsNetworkData().getTechno();
        String networkDetails = QSNetworkFamily.getStringFromFamily(QSNetworkFamily.getFamilyFromTechno(techno instanceof QSNetworkTechno ? (QSNetworkTechno) techno : null));
        // The result is recorded before the UI runnable below reads getTestResults.
        viewModel.finishedAction(action, status, metrics, networkDetails, resource, country, metrics.getLaunchDuration(), metrics.getLagDuration());

        // Raises the application-wide cache refresh flag after every finished test.
        MyApplication.setNeedToRefreshCache(true);

        // country is reassigned above, so this final copy is what the runnable captures.
        String finalCountry = country;
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The embedded layout is shown again, while the current-action label, initial and
                // icon stay hidden until the next action initialises.
                embeddedLayout.setVisibility(View.VISIBLE);
                currentActionInitial.setVisibility(View.INVISIBLE);
                currentActionLabel.setVisibility(View.INVISIBLE);
                currentActionIcon.setVisibility(View.INVISIBLE);

                if (viewModel.shouldMonitor(action)) {
                    // Only monitored actions get a row: it appends the last entry of
                    // getTestResults and scrolls the list back to its first row.
                    resultActionAdapter.addItem(viewModel.getTestResults().get(viewModel.getTestResults().size() - 1));
                    actionsRecyclerView.smoothScrollToPosition(0);
                }
                if ((boolean) MyUtils.getPreference(context, "log_mode", false)) {
                    Log.i("Test description ", action.getType().getDescription());
                    Log.i("Test status ", status.toString());
                    Log.i("Test network details ", networkDetails);
                    Log.i("Test location ", String.valueOf(finalCountry));
                    Log.i("Test launch duration ", String.valueOf(metrics.getLaunchDuration()));
                    Log.i("Test lag delay ", String.valueOf(metrics.getLagDuration()));
                    Log.i("Test url ", resource);

                }
            }
        });
    }

    @Override
    public void runner(QSScenarioRunner runner, long remainingDuration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                    currentActionInitial.setVisibility(View.INVISIBLE);
                    currentActionLabel.setVisibility(View.INVISIBLE);
                    currentActionIcon.setVisibility(View.INVISIBLE);

                    // viewModel can still be null if the runner reports before a view model
                    // exists.
                    if (viewModel != null && viewModel.isWaitingForAutolaunch())
                        bitrate.setText(R.string.waitingAutoLaunch_text);
                    else
                        bitrate.setText(R.string.waiting_text);


                    elapsedTime.setText("" + (remainingDuration / 1000));

                // With at least one second left, it clears the previous action's embedded views
                // and forces the plain waiting text. The autolaunch text chosen above therefore
                // stays only when less than a second remains.
                if ((remainingDuration / 1000) > 0) {
                    if (embeddedLayout != null) {
                        embeddedLayout.post(() -> embeddedLayout.removeAllViews());
                    }
                    bitrate.setVisibility(View.VISIBLE);
                    bitrate.setText(R.string.waiting_text);
                }

            }
        });
    }

    @Override
    public void scriptDidFinish(QSScenarioRunner runner) {
        if ((boolean) MyUtils.getPreference(this, "log_mode", false))
            Log.i(TAG, "scriptDidFinish method executed");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setTitle("Scenario finished");
                releaseWakeLock();

                int heightToHide = headerLayout.getHeight();
                Transition transition = new ChangeBounds();
                transition.setDuration(700);
                transition.setInterpolator(new FastOutSlowInInterpolator());
                transition.setStartDelay(0);
                // beginDelayedTransition must be called before the layout change so ChangeBounds
                // animates it. The negative top margin equal to the header's height slides the
                // header out over 700 ms.
                TransitionManager.beginDelayedTransition(content_main3, transition);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
                layoutParams.setMargins(0, -heightToHide, 0, 0);
                headerLayout.setLayoutParams(layoutParams);
                headerLayout.setVisibility(View.INVISIBLE);

                if (isFromAutolaunch)
                    that.finish();

                // After this, Back no longer asks for confirmation.
                testIsOnGoing = false;
                if((boolean) MyUtils.getPreference(context, "autokill",false)) {
                    killApp();
                }
            }
        });
    }

    /**
     * Closes this activity and all those below it in the task with finishAffinity, after
     * autokill_delay milliseconds. A missing preference reads as -1, and any non-positive delay
     * posts with no wait. The stored value must be a Long for the cast. Any exception is printed
     * and the app stays open.
     */
    private void killApp() {
        try {

            Handler handler = new android.os.Handler();
            long autokill_delay = (long) MyUtils.getPreference(this, "autokill_delay", (long)-1);
            Log.d("%s autokillDelay is %s",autokill_delay +"");
            if(autokill_delay > 0)
                handler.postDelayed(this::finishAffinity,autokill_delay);
            else
                handler.postDelayed(this::finishAffinity,0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the same steps as killApp: it reads autokill_delay and posts finishAffinity after that
     * delay, or with no wait when the delay is not positive.
     */
    private void DisplayLogs() {
        try {

            Handler handler = new android.os.Handler();
            long autokill_delay = (long) MyUtils.getPreference(this, "autokill_delay", (long)-1);
            Log.d("%s autokillDelay is %s",autokill_delay +"");
            if(autokill_delay > 0)
                handler.postDelayed(this::finishAffinity,autokill_delay);
            else
                handler.postDelayed(this::finishAffinity,0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ViewGroup embeddingLayoutFor(QSAction action, QSScenarioRunner runner) {
        return embeddedLayout;
    }

    @Override
    public void update(Observable observable, Object o) {
        if (observable instanceof QSSystemMetricsManager) {
            if(dashboardViewModel != null)
                dashboardViewModel.refresh();
            refreshPanel();
        }
    }

    @Override
    public void onBackPressed() {
        if (testIsOnGoing) {
            askForStop();
        } else if (!isFromAutolaunch && !currentScenarioHasAutolaunch) {
            stopTest();
            Intent intent = new Intent(this, RootActivity.class);
            startActivity(intent);
            finish();
        } else {
            askForStopAutolaunchService();
        }
    }

    //A lancer à chaque mise à jour du locationListener
    private void refreshPanel() {
        // Returns early while the adapter is not yet built.
        if(dashboardSectionAdapter == null)
            return;

        // Sections are rebuilt from scratch in the order location, network, device, so repeated
        // calls never duplicate them. The adapter is then set again so the list redraws.
        dashboardSectionAdapter.removeAllSections();

        dashboardSectionAdapter.addSection(dashboardViewModel.getLocationSection());
        dashboardSectionAdapter.addSection(dashboardViewModel.getNetworkSection());
        dashboardSectionAdapter.addSection(dashboardViewModel.getDeviceSection());
        dashboardRecyclerView.setAdapter(dashboardSectionAdapter);
        accuracyHeaderValue.setText(dashboardViewModel.getAccuracyHeaderValue());
        networkHeaderValue.setText(dashboardViewModel.getNetworkTypeHeaderValue());
        deviceHeaderValue.setText(dashboardViewModel.getOsVersionHeaderValue());
    }


    public Context getActivityContext() {
        return this;
    }


    /**
     * On confirmation, an autolaunched run also tells QSAutolaunchService to stop. The test then
     * stops, and RootActivity opens in a new task that replaces the current one.
     */
    private void askForStop() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_stop_test)
                .setMessage(R.string.dialog_abort_message)
                .setPositiveButton(getString(R.string.dialog_yes), (dialog, id) -> {
                    if (isFromAutolaunch) {
                        Intent intent = new Intent(context, QSAutolaunchService.class);
                        intent.putExtra("shouldStopAutolaunchService", true);
                        QSAutolaunchService.enqueueWork(context, intent);
                    }
                    stopTest();
                    Intent intent = new Intent(that, RootActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    dialog.dismiss();
                })
                .setNegativeButton(getString(R.string.dialog_no), (dialog, id) -> dialog.dismiss());

        AlertDialog dialog = builder.create();
        // Stacks the dialog buttons vertically. It expects the positive button's parent to be a
        // LinearLayout.
        dialog.setOnShowListener(dialog1 -> {
            LinearLayout parent = (LinearLayout) ((AlertDialog) dialog1).getButton(DialogInterface.BUTTON_POSITIVE).getParent();
            parent.setOrientation(LinearLayout.VERTICAL);
        });

        dialog.show();
    }

    /**
     * Same dialog as askForStop, but confirming always asks QSAutolaunchService to stop. Back uses
     * it when no test is running but the screen or its scenario belongs to an autolaunch.
     */
    private void askForStopAutolaunchService() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_stop_test)
                .setMessage(R.string.dialog_abort_message)
                .setPositiveButton(getString(R.string.dialog_yes), (dialog, id) -> {
                    Intent intent = new Intent(context, QSAutolaunchService.class);
                    intent.putExtra("shouldStopAutolaunchService", true);
                    QSAutolaunchService.enqueueWork(context, intent);
                    stopTest();
                    Intent intent2 = new Intent(that, RootActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent2);
                    dialog.dismiss();
                })
                .setNegativeButton(getString(R.string.dialog_no), (dialog, id) -> dialog.dismiss());

        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(dialog1 -> {
            LinearLayout parent = (LinearLayout) ((AlertDialog) dialog1).getButton(DialogInterface.BUTTON_POSITIVE).getParent();
            parent.setOrientation(LinearLayout.VERTICAL);
        });

        dialog.show();
    }

    /**
     * Always finishes the activity too, so every caller also leaves this screen.
     */
    private void stopTest() {
        // The runner only exists once a scenario has been started
        if (qsScenarioRunner != null)
            qsScenarioRunner.stop();
        finish();
    }

    /**
     * Combines a FULL_WAKE_LOCK with the window's keep-screen-on flag. The lock is acquired
     * without a timeout and is held until releaseWakeLock.
     */
    private void acquireWakeLock() {
        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // One lock object is reused across cycles. It is not reference counted, so acquiring it
        // again each cycle keeps a single hold, which one release() frees.
        if(wakeLock == null){
            wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK,"5gmarkPro:wakelockTag");
            wakeLock.setReferenceCounted(false);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        wakeLock.acquire();
    }

    /**
     * Dropping the reference makes the next cycle build a new lock. A second call, such as
     * onDestroy after scriptDidFinish, finds it null and does nothing.
     */
    private void releaseWakeLock(){
        if(wakeLock != null){
            wakeLock.release();
            wakeLock = null;
        }
    }
}
