/*
 * Holds one scenario for a test screen and the state of its action timeline. The scenario LiveData
 * is made and filled once, by whichever getter, by type or by id, is called first. postValue
 * delivers the value later on the main thread, so the timeline methods must run after the scenario
 * has arrived. From the loaded actions it builds a list of distinct generic action types with a
 * matching list of icons. It then turns the index of the running action, advanced by
 * finishedAction, into a position in that list. It also formats per-action result labels using the
 * chosen bitrate unit.
 */
package qosi.fr.qosiui.Test;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

import qosi.fr.qosiui.R;

import melnenix.Database.room.Entities.QSScenario;
import melnenix.QOSI;
import melnenix.TestModule.Model.QSActionType;
import melnenix.TestModule.Model.QSBitrateUnit;
import melnenix.TestModule.Model.QSScenarioType;
import melnenix.TestModule.Model.QSTestMetrics;
import melnenix.TestModule.Model.QSTestStatus;
import melnenix.Webservices.Managers.QSScenarioManager;

/**
 * ViewModel holding a QSScenario and the state of its timeline
 */
public class ScenarioViewModel extends AndroidViewModel {

    private static final String TAG = "QSScenarioViewModel";
    private Application mApplication;
    /**
     * Made lazily and shared by both getters, so a later call with another type or id gets the
     * same LiveData and does not reload.
     */
    private MutableLiveData<QSScenario> scenarioMutableLiveData;
    /**
     * Unit used by getLabel for bitrate results; megabits per second unless setBitrateUnit changes
     * it.
     */
    private QSBitrateUnit bitrateUnit = QSBitrateUnit.mbps;
    private boolean isInitialised = false;

    private int currentStep = 0;
    /**
     * Index into the scenario's full action list; finishedAction advances it, init and reset set
     * it back to 0.
     */
    private int currentActionIndex = 0;
    private int actionCount;

    /**
     * distinctActions and distinctIcons are parallel: the icon at index i belongs to the generic
     * type at index i, since both are appended together.
     */
    private ArrayList<QSActionType> distinctActions = new ArrayList<>(0);
    private ArrayList<Drawable> distinctIcons = new ArrayList<>(0);
    /**
     * Generic types left off the timeline; only read when distinctActions is built, so it must be
     * set before init or the first getDistinctActions call.
     */
    private ArrayList<QSActionType> timelineHiddenActions = new ArrayList<>(0);

    /**
     * Constructor to create a new ViewModel that contains a QSScenario
     *
     * @param application : The application needed to retrieve resources and the context needed to access
     *                    local storage
     */
    public ScenarioViewModel(Application application) {
        super(application);
        mApplication = application;
    }

    /**
     * Gives access to the QSScenario contained in the view model, loading it by type on first call
     *
     * @return LiveData holding the scenario, or null if none was found
     */
    public LiveData<QSScenario> getScenarioMutableLiveData(QSScenarioType type) {
        // Only the first call creates and loads; the type passed to later calls is ignored.
        if (scenarioMutableLiveData == null) {
            scenarioMutableLiveData = new MutableLiveData<>();
            loadScenarios(type);
        }
        return scenarioMutableLiveData;
    }

    /**
     * Gives access to the QSScenario contained in the view model, loading it by id on first call
     *
     * @return LiveData holding the scenario, or null if none was found
     */
    public LiveData<QSScenario> getScenarioMutableLiveData(long id) {
        if (scenarioMutableLiveData == null) {
            scenarioMutableLiveData = new MutableLiveData<>();
            loadScenarios(id);
        }
        return scenarioMutableLiveData;
    }

    /**
     * Loads the first scenario of the given type into the view model, or null if there is none.
     *
     * @param type : The type of the scenario to load, see melnenix QSScenarioType
     */
    private void loadScenarios(QSScenarioType type) {
        // Prefers the library's own context and falls back to this ViewModel's application context
        // when that is null.
        Context context = QOSI.getApplicationContext();
        if (context == null) {
            Log.w("ScenarioViewModel", "QOSI application context is null!");
            context = mApplication.getApplicationContext();
        }


        ArrayList<QSScenario> scenario = QSScenarioManager.newInstance(context)
                .getScenariosByType(type);

        // Only the first scenario of the type is used; an empty or null result posts null so
        // observers still get a callback.
        if (scenario != null && scenario.size() > 0) {
            scenarioMutableLiveData.postValue(scenario.get(0));
        } else {
            scenarioMutableLiveData.postValue(null);
        }


    }

    /**
     * Loads the scenario with the given id from local storage into the view model.
     *
     * @param id : Id of the scenario in local storage
     */
    private void loadScenarios(long id) {
        Context context = QOSI.getApplicationContext();
        if (context == null) {
            Log.w("ScenarioViewModel", "QOSI application context is null!");
            context = mApplication.getApplicationContext();
        }

        // Whatever the manager returns for the id, null included, is posted as is.
        scenarioMutableLiveData.postValue(QSScenarioManager.newInstance(context).getScenarioFromLocalStorage(id));
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        Log.d(TAG, "ScenarioViewModel on cleared called");
    }

    /**
     * Collects the distinct action types to be displayed on the scenario timeline, with their icons
     */
    private void setDistinctActions() {
        // Does nothing while the scenario value is null, which it still is right after the load
        // because postValue has not been delivered yet.
        if (scenarioMutableLiveData.getValue() != null && scenarioMutableLiveData.getValue().getActions() != null) {

            for (int i = 0; i < scenarioMutableLiveData.getValue().getActions().size(); i++) {
                QSActionType actionType = scenarioMutableLiveData.getValue().getActions().get(i).getType();
                // Folds variants into one timeline entry, so both uploads show as uploadGenerated
                // and stream, streaming and youtube show as stream; other types pass through
                // unchanged.
                switch (actionType) {
                    case twitterPost: {
                        actionType = QSActionType.twitterPost;
                        break;
                    }
                    case uploadGenerated:
                    case uploadEmbedded: {
                        actionType = QSActionType.uploadGenerated;
                        break;
                    }
                    case stream:
                    case streaming:
                    case youtube: {
                        actionType = QSActionType.stream;
                        break;
                    }
                    case sms: {
                        actionType = QSActionType.sms;
                        break;
                    }
                }


                // The contains check stops a second call, such as init after getDistinctActions,
                // from adding duplicate types or icons, because the lists are appended to and
                // never cleared.
                if (!distinctActions.contains(actionType) && !timelineHiddenActions.contains(actionType)) {
                    distinctActions.add(actionType);
                    distinctIcons.add(getDrawable(actionType));
                }
            }

        }
    }

    /**
     * Builds the list lazily and retries on later calls while it is still empty. It returns the
     * internal list itself, so the caller's changes affect this ViewModel.
     */
    public ArrayList<QSActionType> getDistinctActions() {
        if (distinctActions.isEmpty()) {
            setDistinctActions();
            return distinctActions;
        } else {
            return distinctActions;
        }
    }

    public int getActionCount() {
        // Counts every action in the loaded scenario, hidden and repeated types included, and
        // gives 0 when nothing is loaded.
        if (scenarioMutableLiveData.getValue() != null && scenarioMutableLiveData.getValue().getActions() != null) {
            return scenarioMutableLiveData.getValue().getActions().size();
        } else {
            return 0;
        }
    }

    public int getDistinctActionCount() {
        return getDistinctActions().size();
    }

    /**
     * This method maps a index of action in scenario to an index of action that is displayed
     * @return The index of action displayed in timeline
     */
    private int getStepFromActionIndex() {

        // Returns 0 when there is no scenario, when the index has passed the last action, or when
        // the action's generic type is not on the timeline, for example because it is hidden. With
        // actions [download, youtube, stream, sms] the timeline is [download, stream, sms], so
        // indexes 1 and 2 both map to step 1.
        if (scenarioMutableLiveData.getValue() != null && scenarioMutableLiveData.getValue().getActions() != null && scenarioMutableLiveData.getValue().getActions().size() > currentActionIndex) {
            QSActionType currentAction = getGenericType(scenarioMutableLiveData.getValue().getActions().get(currentActionIndex).getType());
            for (int i = 0; i < distinctActions.size(); i++) {
                if (distinctActions.get(i) == currentAction) {
                    return i;
                }
            }
        }

        return 0;
    }

    /**
     * Same grouping as in setDistinctActions, kept identical so lookups in getStepFromActionIndex
     * match the types that were stored.
     */
    private QSActionType getGenericType(QSActionType actionType) {
        switch (actionType) {
            case twitterPost: {
                actionType = QSActionType.twitterPost;
                break;
            }
            case uploadGenerated:
            case uploadEmbedded: {
                actionType = QSActionType.uploadGenerated;
                break;
            }
            case stream:
            case streaming:
            case youtube: {
                actionType = QSActionType.stream;
                break;
            }
            case sms: {
                actionType = QSActionType.sms;
                break;
            }
        }

        return actionType;
    }

    /**
     * Compares the raw type given, not its generic form, so a hidden stream does not also hide
     * youtube here.
     */
    public boolean shouldIncrementTimeline(QSActionType actionType) {
        return !timelineHiddenActions.contains(actionType);
    }
    public void setActionCount(int actionCount) {
        this.actionCount = actionCount;
    }

    public int getCurrentStep() {
        return getStepFromActionIndex();
    }

    public void finishedAction() {
        currentActionIndex++;
    }

    /**
     * Every status other than timeout and ok gives "-".
     */
    public String getLabel(QSActionType actionType, QSTestStatus status, QSTestMetrics metrics) {
        switch (status) {
            case timeout:
                return "timeout";
            case ok: {

                switch (actionType) {
                    case uploadGenerated:
                    case uploadEmbedded:
                    case request:
                    case download: {
                        // Two decimals in the current unit followed by its localized short name.
                        return String.format("%.2f %s", metrics.getAverageBitrate().intoUnit(bitrateUnit), bitrateUnit.getLocalizedShortName(mApplication.getApplicationContext()));
                    }
                    case twitterPost:
                    case stream:
                    case streaming:
                    case youtube:
                    case web:
                        // Elapsed time is read as milliseconds, so 1500 prints as "1.50s".
                        return String.format("%.2fs", metrics.getElapsedTime() / 1000d);

                    case latency:
                        // Latency stays in milliseconds and is printed as a whole number.
                        return String.format("%dms", metrics.getElapsedTime());
                    case sms:
                    default:
                        return "-";
                }
            }
            default:
                return "-";
        }
    }

    /**
     * Simple method to convert QSActionType to a Custom drawable
     *
     * @param actionType : The action type to convert into a drawable resource
     * @return : The custom drawable to be displayed on screen
     */
    private Drawable getDrawable(QSActionType actionType) {
        // From API 21 the context loads the drawable directly; older versions go through
        // ContextCompat. Ping, latency and any type not listed share the latency icon.
        switch (actionType) {
            case web: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    return getApplication().getDrawable(R.drawable.action_web_icon);
                } else {
                    return ContextCompat.getDrawable(getApplication().getApplicationContext(), R.drawable.action_web_icon);
                }
            }
            case twitterPost:
            case sms: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    return getApplication().getDrawable(R.drawable.action_msg_icon);
                } else {
                    return ContextCompat.getDrawable(getApplication().getApplicationContext(), R.drawable.action_msg_icon);
                }
            }
            case download:
            case request: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    return getApplication().getDrawable(R.drawable.action_dl_icon);
                } else {
                    return ContextCompat.getDrawable(getApplication().getApplicationContext(), R.drawable.action_dl_icon);
                }
            }
            case uploadGenerated:
            case uploadEmbedded: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    return getApplication().getDrawable(R.drawable.action_ul_icon);
                } else {
                    return ContextCompat.getDrawable(getApplication().getApplicationContext(), R.drawable.action_ul_icon);
                }
            }

            case streaming:
            case youtube:
            case stream: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    return getApplication().getDrawable(R.drawable.action_youtube_icon);
                } else {
                    return ContextCompat.getDrawable(getApplication().getApplicationContext(), R.drawable.action_youtube_icon);
                }
            }
            case latency:
            case ping: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    return getApplication().getDrawable(R.drawable.action_latency_icon);
                } else {
                    return ContextCompat.getDrawable(getApplication().getApplicationContext(), R.drawable.action_latency_icon);
                }
            }
            default: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    return getApplication().getDrawable(R.drawable.action_latency_icon);
                } else {
                    return ContextCompat.getDrawable(getApplication().getApplicationContext(), R.drawable.action_latency_icon);
                }
            }
        }
    }

    /**
     * Should run after the scenario value has arrived, otherwise the timeline stays empty until
     * getDistinctActions is called again.
     */
    public void init() {
        currentActionIndex = 0;
        setDistinctActions();
        isInitialised = true;
    }

    public QSBitrateUnit getBitrateUnit() {
        return bitrateUnit;
    }

    public void setBitrateUnit(QSBitrateUnit bitrateUnit) {
        this.bitrateUnit = bitrateUnit;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<QSActionType> getTimelineHiddenActions() {
        return timelineHiddenActions;
    }

    public void setTimelineHiddenActions(ArrayList<QSActionType> timelineHiddenActions) {
        this.timelineHiddenActions = timelineHiddenActions;
    }

    /**
     * Rewinds only the action index; the timeline lists built earlier are kept.
     */
    public void reset() {
        currentActionIndex = 0;
    }
}
