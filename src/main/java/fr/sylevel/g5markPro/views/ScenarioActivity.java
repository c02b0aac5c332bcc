/*
 * Shows a scenario loaded from local storage using the "scenario_id" extra: its details, its
 * actions, a location type spinner, and reference and comment fields. The spinner and fields push
 * their values into ScenarioViewModel as they change. Launching starts TestActivity with the
 * scenario id and the serialized user observations when the view model allows it. A sliding
 * dashboard shows system metrics: the activity observes QSSystemMetricsManager only between
 * onResume and onPause, and each update refreshes DashboardViewModel and rebuilds the sections. On
 * API 23 or higher, the call actions' modes decide between the default dialer check and a warning
 * popup, and the dialer request's outcome is only logged.
 */
package fr.sylevel.g5markPro.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telecom.TelecomManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import fr.sylevel.g5markPro.R;
import fr.sylevel.g5markPro.adapters.ActionListAdapter;
import fr.sylevel.g5markPro.adapters.ScenarioDetailsAdapter;
import fr.sylevel.g5markPro.util.SessionManager;
import fr.sylevel.g5markPro.viewComponents.NonScrollListView;
import fr.sylevel.g5markPro.viewModels.ActionsViewModel;
import fr.sylevel.g5markPro.viewModels.DashboardViewModel;
import fr.sylevel.g5markPro.viewModels.ScenarioViewModel;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.Observable;
import java.util.Observer;

import melnenix.Call.call.QSCallUtils;
import melnenix.Database.room.Entities.QSActionFactory;
import melnenix.Database.room.Entities.QSScenario;
import melnenix.SystemMetrics.QSSystemMetricsManager;
import melnenix.TestModule.Model.ActionExtraConfiguration.QSExtraConfigurationCall;
import melnenix.TestModule.Model.Exceptions.QSGenericException;
import melnenix.TestModule.Model.QSActionType;
import melnenix.TestModule.Model.QSCallTestMode;
import melnenix.TestModule.Model.QSLocationType;
import melnenix.Webservices.Managers.QSScenarioManager;

public class ScenarioActivity extends AppCompatActivity implements Observer {

    //Action panel views
    Button launchTest;



    //Sliding panel views
    SlidingUpPanelLayout slidingPanel;
    NonScrollListView scenarioDetailListView;
    TextView scenarioDescription;
    LinearLayout slidingDashboardLayout;
    TextView accuracyHeaderValue;
    TextView networkHeaderValue;
    TextView deviceHeaderValue;
    Spinner locationTypeSpinner;
    EditText referenceEditText;
    EditText commentEditText;


    /**
     * This and viewModel stay null when the activity starts without extras.
     */
    ScenarioDetailsAdapter adapter = null;
    ActionListAdapter actionListAdapter;
    ScenarioViewModel viewModel = null;



    Context mContext;


    QSSystemMetricsManager qsSystemMetricsManager;
    DashboardViewModel dashboardViewModel;
    RecyclerView dashboardRecyclerView;
    SectionedRecyclerViewAdapter dashboardSectionAdapter;

    /**
     * This stays null when there are no extras or the id is not found in local storage. The launch
     * handler and the call checks test it before use.
     */
    QSScenario currentScenario = null;
    private final String TAG = "ScenarioActivity";

    AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // The theme is applied before setContentView so that inflation uses it.
            setTheme(SessionManager.getInstance().getAppTheme());
        } catch (QSGenericException e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_scenario);

        // This is kept so that listeners and dialog builders can reach the activity as a Context.
        mContext = this;

        getSupportActionBar().setElevation(0);


        slidingPanel = findViewById(R.id.sliding_layout);
        scenarioDetailListView = findViewById(R.id.scenario_details_list_view);
        scenarioDescription = findViewById(R.id.scenario_description_value);


        slidingDashboardLayout = findViewById(R.id.sliding_dashboard_content_layout);
        accuracyHeaderValue = slidingDashboardLayout.findViewById(R.id.accuracy_header_value);
        networkHeaderValue = slidingDashboardLayout.findViewById(R.id.network_header_value);
        deviceHeaderValue = slidingDashboardLayout.findViewById(R.id.device_header_value);

        locationTypeSpinner = (Spinner) findViewById(R.id.locationtype_spinner);
        referenceEditText = (EditText) findViewById(R.id.ref_edittext);
        commentEditText = (EditText) findViewById(R.id.comment_edittext);
        RecyclerView actionsRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);


        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // Bundle.getLong returns 0 when the key is absent, so a missing id is looked up as 0.
            long scenarioId = extras.getLong("scenario_id");

            currentScenario = QSScenarioManager.newInstance().getScenarioFromLocalStorage(scenarioId);
            if (currentScenario == null) {
                Log.e(TAG, "cannot build view because local scenario is null");
                // Returning here skips the launch listener, the metrics manager and the dashboard
                // setup. The launch button then does nothing, refreshPanel returns early, and
                // onPause and onResume skip their work.
                return;
            }

            // viewModel is set only when currentScenario is non-null, so the launch handler's null
            // check on currentScenario also covers viewModel.
            this.viewModel = new ScenarioViewModel(currentScenario);

            adapter = new ScenarioDetailsAdapter(this);
            adapter.addAll(viewModel.getScenarioKeyValues());

            scenarioDetailListView.setAdapter(adapter);
            scenarioDescription.setText(viewModel.getScenarioDescription());
            setTitle(viewModel.getScenarioName());

            ActionsViewModel actionsViewModel = new ActionsViewModel(currentScenario.getActions());
            actionListAdapter = new ActionListAdapter(actionsViewModel.getActionsFormatted(), currentScenario.getActions());
            actionsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            actionsRecyclerView.setAdapter(actionListAdapter);


            ArrayAdapter<QSLocationType> ltArrayAdapter = new ArrayAdapter<QSLocationType>(
                    getApplicationContext(), R.layout.spinner_style, viewModel.locationTypes());
            ltArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_style);
            locationTypeSpinner.setAdapter(ltArrayAdapter);
            locationTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The selected enum value is stored directly; the adapter holds QSLocationType
                    // items, so the cast matches.
                    viewModel.setLocationType((QSLocationType) parent.getItemAtPosition(position));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Selecting the first entry makes the view model receive a location type through the
            // listener even if the user never touches the spinner.
            locationTypeSpinner.setSelection(0);

            referenceEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // afterTextChanged runs on every edit and passes the full current text, so the
                    // view model always holds the latest value.
                    viewModel.setReference(editable.toString());
                    Log.d(TAG, "reference :" + editable.toString());
                }
            });

            commentEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    viewModel.setComment(editable.toString());
                }
            });

        }

        launchTest = (Button) findViewById(R.id.launch_test_button);
        launchTest.setOnClickListener(view -> {
            if (currentScenario == null) {
                Log.e(TAG, "cannot launch test because QSScenario is null");
                return;
            }

            // The view model decides whether the required user input is present; if not, a toast
            // asks for it and nothing starts.
            if (viewModel.canLaunchTest()) {
                Intent intent = new Intent(mContext, TestActivity.class);
                intent.putExtra("scenario_id", currentScenario.getObjectId());
                intent.putExtra("user_observations", viewModel.getUserObservations().serialize());
                startActivity(intent);

                // finishAffinity also finishes the activities below this one in the task, so back
                // from TestActivity cannot return here.
                finishAffinity();
            } else {
                Toast.makeText(this, getString(R.string.askUserInputErrorMsg), Toast.LENGTH_LONG).show();
            }
        });


        try {
            // If this throws, onCreate returns and skips the dashboard setup and the call checks.
            // dashboardSectionAdapter and qsSystemMetricsManager stay null, so refreshPanel,
            // onPause and onResume return early.
            qsSystemMetricsManager = QSSystemMetricsManager.Companion.getInstance();
        } catch (QSGenericException e) {
            String errorMsg = "Exception :" + e.getMessage();
            Log.e(TAG, errorMsg);
            return;
        }

        dashboardSectionAdapter = new SectionedRecyclerViewAdapter();
        dashboardViewModel = new DashboardViewModel();

        dashboardRecyclerView = slidingDashboardLayout.findViewById(R.id.dashboard_content_recyclerview);

        // Context.getDrawable(int) needs API 21, so the divider is added only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            itemDecoration.setDrawable(getDrawable(R.drawable.recycler_view_divider));
            dashboardRecyclerView.addItemDecoration(itemDecoration);
        }
        dashboardRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        //call registration
        if (currentScenario == null) return;
        // Dialer mode is checked first. A scenario holding call actions in both modes, for
        // example, runs the default dialer check and never shows the popup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && scenarioHasCallTestInDialerMode()) {
            QSCallUtils.Companion.performDefaultDialerCheck(this);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && scenarioHasCallTestInStandardMode() && isAlreadyDefaultDialerApp()) {
            showCallModeNotCompatiblePopup();
        } else {
            Log.w(TAG, "cannot change default dialer because we need android >= 23");
        }
    }

    private void showCallModeNotCompatiblePopup(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setTitle("Call Mode non compatible");
        builder.setMessage("Nous avons détecté que l'application est le dialer par défaut.\nCeci n'est pas compatible avec le mode STANDARD des call tests présents dans le scénario.\nPour utiliser le call test en mode STANDARD, vous devez modifier l'application dialer par défaut dans les paramètres du téléphone.");
        dialog = builder.create();
        dialog.show();

    }

    private boolean isAlreadyDefaultDialerApp(){
        // TelecomManager.getDefaultDialerPackage needs API 23, which is why the check below is
        // guarded and returns false on older versions.
        TelecomManager telecomManager = (TelecomManager) mContext.getSystemService(Context.TELECOM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            String currentPackageName = mContext.getPackageName();
            String defaultPackageName = telecomManager.getDefaultDialerPackage();

            // equals on the app's own package name returns false when no default dialer is
            // reported (null).
            if (currentPackageName.equals(defaultPackageName)){
                return true;
            }else {
                return false;
            }
        }else{
            return false;
        }
    }

    private boolean scenarioHasCallTestInDialerMode(){
        // Returns true at the first call action in dialer mode. For call actions, the default
        // configuration's extra is cast to QSExtraConfigurationCall, and another extra type would
        // throw ClassCastException.
        for (QSActionFactory action: currentScenario.getActions()){
            if (action.getType() == QSActionType.call){
                QSExtraConfigurationCall extra = (QSExtraConfigurationCall) action.getDefaultConfiguration().getExtra();
                if (extra.getMode() == QSCallTestMode.dialer){
                    return true;
                }
            }
        }
        return false;
    }

    private boolean scenarioHasCallTestInStandardMode(){
        // This matches scenarioHasCallTestInDialerMode except that it tests for
        // QSCallTestMode.standard.
        for (QSActionFactory action: currentScenario.getActions()){
            if (action.getType() == QSActionType.call){
                QSExtraConfigurationCall extra = (QSExtraConfigurationCall) action.getDefaultConfiguration().getExtra();
                if (extra.getMode() == QSCallTestMode.standard){
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The panel is filled on start, before any metrics update arrives, so the headers are not
        // empty at first.
        refreshPanel();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stopping location updates and removing the observer here mirrors onResume, so metrics
        // only flow while the activity is in the foreground. onCreate may have returned before
        // getting the manager.
        if (qsSystemMetricsManager == null) return;
        qsSystemMetricsManager.pauseLocationListener();
        qsSystemMetricsManager.removeObserver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // As in onPause, this guards against onCreate having returned before the manager was
        // obtained.
        if (qsSystemMetricsManager == null) return;
        qsSystemMetricsManager.startLocationListener();
        // The observer is registered after location updates start, and onPause removes it, so
        // update only runs while the activity is in the foreground.
        qsSystemMetricsManager.setObserver(this);
    }

    private void refreshPanel() {
        // The adapter is null when onCreate returned early, so nothing is drawn then.
        if (dashboardSectionAdapter == null) {
            return;
        }

        // All sections are removed before the three are added again, so repeated refreshes do not
        // stack duplicate sections.
        dashboardSectionAdapter.removeAllSections();
        dashboardSectionAdapter.addSection(dashboardViewModel.getLocationSection());
        dashboardSectionAdapter.addSection(dashboardViewModel.getNetworkSection());
        dashboardSectionAdapter.addSection(dashboardViewModel.getDeviceSection());

        // The adapter is set again on each refresh so the recycler view redraws the new sections.
        dashboardRecyclerView.setAdapter(dashboardSectionAdapter);
        accuracyHeaderValue.setText(dashboardViewModel.getAccuracyHeaderValue());
        networkHeaderValue.setText(dashboardViewModel.getNetworkTypeHeaderValue());
        deviceHeaderValue.setText(dashboardViewModel.getOsVersionHeaderValue());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void update(Observable observable, Object o) {
        // Only notifications from the metrics manager trigger a refresh; other observables are
        // ignored.
        if (observable instanceof QSSystemMetricsManager) {

            // The view model is refreshed before the panel is rebuilt, so the sections and headers
            // show the new values.
            if (dashboardViewModel != null) dashboardViewModel.refresh();

            refreshPanel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // result of the request to become the default dialer
        if (requestCode == QSCallUtils.REQUEST_CODE_SET_DEFAULT_DIALER) {
            if (resultCode == RESULT_OK) {
                Log.d("ScenarioActicity", "User accepted the request to become the default dialer");
            } else if (resultCode == RESULT_CANCELED) {
                Log.d("ScenarioActicity", "User declined the request to become the default dialer");
            } else {
                Log.e("ScenarioActicity", "Unexpected result code " + resultCode);
            }
        }
    }
}
