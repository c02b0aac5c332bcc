/*
 * Downloads the scenario list from the scenarios web service and stores it in Room as scenario
 * rows with their action factories, action configurations, timeout groups and scenario
 * configuration, then reads that graph back. The two getAvailableScenarios overloads enqueue a
 * Retrofit call and return null. A callback then stores the list on the manager, writes it, and
 * reports to the handler. All database work goes to one static single-thread pool and is awaited
 * with get(), so tasks run one at a time and callers block. newInstance must run first, since it
 * sets the shared database and pool.
 */
package melnenix.Webservices.Managers;

import android.content.Context;
import android.util.Log;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import melnenix.Database.room.Entities.QSActionConfiguration;
import melnenix.Database.room.Entities.QSActionFactory;
import melnenix.Database.room.Entities.QSScenario;
import melnenix.Database.room.Entities.QSScenarioConfiguration;
import melnenix.Database.room.Entities.QSTimeoutGroup;
import melnenix.Database.room.QSDatabase;
import melnenix.Database.room.QSDatabaseHelper;
import melnenix.QOSI;
import melnenix.TestModule.Model.QSScenarioType;
import melnenix.Utils.MyUtils;
import melnenix.Webservices.APIServices.IApiCompletionHandler;
import melnenix.Webservices.APIServices.QSScriptApiService;
import melnenix.Webservices.ApiResponse.QSResponseBody;
import melnenix.Webservices.ApiResponse.ScenarioApiResponseDeserialiser;
import melnenix.Webservices.QSApiError;
import melnenix.Webservices.ServiceGenerator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QSScenarioManager {

    /**
     * The latest downloaded list. It stays null until a callback or setScenarios assigns it;
     * recordScenarios and findScenario both read it.
     */
    ArrayList<QSScenario> scenarios;

    /**
     * Static, so every manager shares the pool and database set by the most recent newInstance
     * call. With one thread, submitted tasks never overlap.
     */
    static ExecutorService pool;
    static QSDatabase db;
    private static final String TAG = "QSScenarioManager";

    /**
     * Uses the application context. Each call replaces the shared pool and database reference for
     * managers that already exist as well.
     */
    public static QSScenarioManager newInstance() {
        db = QSDatabaseHelper.getInstance(QOSI.getApplicationContext());
        pool = Executors.newFixedThreadPool(1);
        return new QSScenarioManager();
    }

    public static QSScenarioManager newInstance(Context context) {
        db = QSDatabaseHelper.getInstance(context);
        pool = Executors.newFixedThreadPool(1);
        return new QSScenarioManager();
    }

    /**
     * Linear search of the in-memory list by server object id. Returns null when nothing matches,
     * and needs scenarios to be set first.
     */
    private QSScenario findScenario(int objectId) {
        for (QSScenario scenario : scenarios) {
            if (scenario.getObjectId()==objectId) return scenario;
        }
        return null;
    }

    /**
     * Returns null at once. The list reaches the handler through ScenarioListCallback, which also
     * writes it to the database.
     */
    public ArrayList<QSScenario> getAvailableScenarios(IApiCompletionHandler handler) {
        QSScriptApiService service = ServiceGenerator.createService(QSScriptApiService.class, "scenarios", ServiceGenerator.authenticator, ScenarioApiResponseDeserialiser.class);
        Call<QSResponseBody<List<QSScenario>>> c = service.getScenarios();

        c.enqueue(new ScenarioListCallback(this, handler));

        return null;
    }

    public ArrayList<QSScenario> getScenarios() { return scenarios; }

    public void setScenarios(ArrayList<QSScenario> scenarios) {
        this.scenarios = scenarios;
    }


    /**
     * Blocks until the write task ends. Failures are printed and not rethrown, so the callbacks
     * still call onSuccess afterwards. Example: stored object ids {2}, download {2, 3}: 2 takes
     * the existing branch and is activated, while 3 is inserted along with its children.
     */
    private void recordScenarios(){

        try {

            // One transaction: a failed child insert leaves no childless scenario row that
            // later downloads would take as existing.
            pool.submit(() -> db.runInTransaction(() -> {
                // The stored object ids decide, for each downloaded scenario, whether it takes the
                // update branch or the insert branch.
                List l=db.qsScenarioDao().getAllScenariosObjectIds();
                for(int i=0;i<scenarios.size();i++){
                    QSScenario s=scenarios.get(i);
                    if(l.contains(s.getObjectId())){
                        Log.d(TAG, s.getObjectId()+"already existing in db, will put it in active state");
                        // Looks up the stored row by object id to get its local primary key, which
                        // the configuration row references. The object id is cast to int for this
                        // DAO call.
                        QSScenario existingScenario=db.qsScenarioDao().getScenario((int)s.getObjectId());
                        QSScenarioConfiguration existingScenarioConfig=db.qsScenarioConfigurationDao().getQSScenarioConfigurationFromScenarioId(existingScenario.getId());
                        // update is keyed on the primary key, so the downloaded configuration takes
                        // the stored row's id. With no stored configuration it is inserted, and a
                        // download without one keeps the stored one.
                        if(existingScenarioConfig!=null && s.getConfiguration()!=null) {
                            s.getConfiguration().setId(existingScenarioConfig.getId());
                            s.getConfiguration().setIdScenario(existingScenario.getId());
                            s.setId((int) existingScenario.getId());
                            db.qsScenarioConfigurationDao().update(s.getConfiguration());
                        } else if(s.getConfiguration()!=null) {
                            s.getConfiguration().setIdScenario(existingScenario.getId());
                            db.qsScenarioConfigurationDao().insert(s.getConfiguration());
                        }
                        // Reactivates the stored row. No other field of the downloaded scenario is
                        // written to the scenario table in this branch.
                        db.qsScenarioDao().activate(s.getObjectId());
                    }
                    else {
                        QSScenario insertingScenario = s;
                        // The returned row id becomes the foreign key for every child inserted
                        // below, so the scenario must be inserted first.
                        long idScenario = db.qsScenarioDao().insert(insertingScenario);
                        Log.d(TAG, "\ninserted id scenario = " + idScenario);

                        //pour chaque action :
                        for (int j = 0; j < insertingScenario.getActions().size(); j++) {

                            QSActionFactory insertingActionFactory = insertingScenario.getActions().get(j);

                            insertingActionFactory.setIdScenario(idScenario);

                            // The factory's new row id links its configurations, so the factory is
                            // inserted before them.
                            long idActionFactory = db.qsActionFactoryDao().insert(insertingActionFactory);

                            // The cast through the raw Set lets the loop treat the returned set as
                            // configurations. It is unchecked, so the element type is not verified
                            // when the cast runs.
                            for (QSActionConfiguration insertingActionConfiguration : (Set<QSActionConfiguration>) (Set) insertingActionFactory.getConfigurations()) {

                                insertingActionConfiguration.setIdQSActionFactory(idActionFactory);
                                db.qsActionConfigurationDao().insert(insertingActionConfiguration);

                            }

                        }

                        //pour chaque timeout group :
                        if (insertingScenario.getTimeoutGroups() != null) {
                            // Reached only when a timeout group list exists; each group gets the
                            // new scenario row id.
                            for (int j = 0; j < insertingScenario.getTimeoutGroups().size(); j++) {

                                QSTimeoutGroup insertingTimeoutGroup = insertingScenario.getTimeoutGroups().get(j);
                                insertingTimeoutGroup.setIdScenario(idScenario);

                                db.qsTimeoutGroupDao().insert(insertingTimeoutGroup);
                            }
                        }
                        // A scenario without a configuration inserts none, and the readers later
                        // set its configuration to whatever the lookup returns for it.
                        if (insertingScenario.getConfiguration() != null) {
                            QSScenarioConfiguration insertingScenarioConfiguration = insertingScenario.getConfiguration();

                            insertingScenarioConfiguration.setIdScenario(idScenario);


                            db.qsScenarioConfigurationDao().insert(insertingScenarioConfiguration);
                        }
                    }
                }

                // runInTransaction takes a Callable here, so null is returned only to satisfy that
                // shape.
                return null;
            })).get();
        } catch (InterruptedException e) {
            // Interruption, and any exception thrown inside the transaction (which Room rolls
            // back), end up here. Nothing is passed on to the caller.
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks until the DAO delete finishes. Only the scenario DAO's delete runs; no child table is
     * cleared by this method.
     */
    public void deleteAllScenariosFromDatabase(){
        try {
            pool.submit(() -> {
                db.qsScenarioDao().deleteAllScenarios();
                Log.d(TAG, "all scenarios have been deleted");
                return null;
            }).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds each stored scenario with its factories, their configurations, its timeout groups
     * and its configuration in one pool task, and blocks for the result. Returns null if the task
     * is interrupted or throws, including a ClassCastException when a DAO list is not an
     * ArrayList.
     */
    public ArrayList<QSScenario> getScenariosFromLocalStorage(){

        Future<ArrayList<QSScenario>> f = pool.submit(() -> {
            ArrayList<QSScenario> result = (ArrayList<QSScenario>) db.qsScenarioDao().getAllScenarios();
            for(int i=0;i<result.size();i++){
                QSScenario s = result.get(i);
                long idScenario = s.getId();
                ArrayList<QSActionFactory> actionFactories = (ArrayList<QSActionFactory>) db.qsActionFactoryDao().getAllQSActionFactoriesFromScenarioId(idScenario);
                for(QSActionFactory af : actionFactories){
                    long idAf = af.getId();
                    ArrayList<QSActionConfiguration> confs = (ArrayList<QSActionConfiguration>) db.qsActionConfigurationDao().getAllQSActionConfigurationFromActionFactoryId(idAf);
                    // setDefaultConfiguration runs after setConfigurations, so
                    // obtainDefaultConfiguration is called on a factory that already holds its
                    // loaded set.
                    af.setConfigurations(new HashSet<>(confs));
                    af.setDefaultConfiguration(af.obtainDefaultConfiguration());
                }
                s.setActions(actionFactories);
                ArrayList<QSTimeoutGroup> timeoutGroups = (ArrayList<QSTimeoutGroup>) db.qsTimeoutGroupDao().getAllQSTimeoutGroupFromScenarioId(idScenario);
                s.setTimeoutGroups(timeoutGroups);
                // Holds null when the scenario has no stored configuration.
                QSScenarioConfiguration config = db.qsScenarioConfigurationDao().getQSScenarioConfigurationFromScenarioId(idScenario);
                s.setConfiguration(config);
                result.set(i,s);
            }
            return result;
        });
        try {
            return f.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return null;
    }
    /**
     * Same assembly as getScenariosFromLocalStorage, limited to the rows that
     * getAllActiveScenarios returns. It also returns null on interruption or failure.
     */
    public ArrayList<QSScenario> getActiveScenariosFromLocalStorage(){

        Future<ArrayList<QSScenario>> f = pool.submit(() -> {
            ArrayList<QSScenario> result = (ArrayList<QSScenario>) db.qsScenarioDao().getAllActiveScenarios();
            for(int i=0;i<result.size();i++){
                QSScenario s = result.get(i);
                long idScenario = s.getId();
                ArrayList<QSActionFactory> actionFactories = (ArrayList<QSActionFactory>) db.qsActionFactoryDao().getAllQSActionFactoriesFromScenarioId(idScenario);
                for(QSActionFactory af : actionFactories){
                    long idAf = af.getId();
                    ArrayList<QSActionConfiguration> confs = (ArrayList<QSActionConfiguration>) db.qsActionConfigurationDao().getAllQSActionConfigurationFromActionFactoryId(idAf);
                    af.setConfigurations(new HashSet<>(confs));
                    af.setDefaultConfiguration(af.obtainDefaultConfiguration());
                }
                s.setActions(actionFactories);
                ArrayList<QSTimeoutGroup> timeoutGroups = (ArrayList<QSTimeoutGroup>) db.qsTimeoutGroupDao().getAllQSTimeoutGroupFromScenarioId(idScenario);
                s.setTimeoutGroups(timeoutGroups);
                QSScenarioConfiguration config = db.qsScenarioConfigurationDao().getQSScenarioConfigurationFromScenarioId(idScenario);
                s.setConfiguration(config);
                result.set(i,s);
            }
            return result;
        });
        try {
            return f.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Loads the full list, then matches on the server object id rather than the local row id.
     * Returns null when no scenario matches.
     */
    public QSScenario getScenarioFromLocalStorage(long id){
        ArrayList<QSScenario> qsScenarios = getScenariosFromLocalStorage();
        for(QSScenario s : qsScenarios){
            if(s.getObjectId() == id){
                return s;
            }
        }
        return null;
    }

    /**
     * Passes the enum constant's name to the DAO as text, then assembles each result the same way
     * as the other readers.
     */
    public ArrayList<QSScenario> getScenariosByType(QSScenarioType type){
        Future<ArrayList<QSScenario>> f = pool.submit(() -> {
            ArrayList<QSScenario> result = (ArrayList<QSScenario>) db.qsScenarioDao().getScenariosByType(type.name());
            for(int i=0;i<result.size();i++){
                QSScenario s = result.get(i);
                long idScenario = s.getId();
                ArrayList<QSActionFactory> actionFactories = (ArrayList<QSActionFactory>) db.qsActionFactoryDao().getAllQSActionFactoriesFromScenarioId(idScenario);
                for(QSActionFactory af : actionFactories){
                    long idAf = af.getId();
                    ArrayList<QSActionConfiguration> confs = (ArrayList<QSActionConfiguration>) db.qsActionConfigurationDao().getAllQSActionConfigurationFromActionFactoryId(idAf);
                    af.setConfigurations(new HashSet<>(confs));
                    af.setDefaultConfiguration(af.obtainDefaultConfiguration());
                }
                s.setActions(actionFactories);
                ArrayList<QSTimeoutGroup> timeoutGroups = (ArrayList<QSTimeoutGroup>) db.qsTimeoutGroupDao().getAllQSTimeoutGroupFromScenarioId(idScenario);
                s.setTimeoutGroups(timeoutGroups);
                QSScenarioConfiguration config = db.qsScenarioConfigurationDao().getQSScenarioConfigurationFromScenarioId(idScenario);
                s.setConfiguration(config);
                result.set(i,s);
            }
            return result;
        });
        try {
            return f.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * With erase, the stored scenarios are deleted before the download is saved; otherwise they
     * are deactivated. The method always returns null.
     */
    public ArrayList<QSScenario> getAvailableScenarios(IApiCompletionHandler<ArrayList<QSScenario>> handler,
                                                       boolean erase){
        QSScriptApiService service = ServiceGenerator.createService(QSScriptApiService.class, "scenarios", ServiceGenerator.authenticator, ScenarioApiResponseDeserialiser.class);

        Call<QSResponseBody<List<QSScenario>>> c = service.getScenarios();

        c.enqueue(new ScenarioListRefreshCallback(this, erase, handler));
        return null;
    }

    /**
     * Loads every stored scenario, clears its active flag and updates it, one row at a time and
     * outside a transaction, then waits. The list the task returns is discarded.
     */
    public void desactiveAllScenariosFromDatabase(){
        try {
            pool.submit(() -> {
                ArrayList<QSScenario> scenarios = (ArrayList<QSScenario>) db.qsScenarioDao().getAllScenarios();
                Log.d("ScenarioManager", " scenarios before" +scenarios.toString());
                for(int i=0; i<scenarios.size(); i++){
                    QSScenario s=scenarios.get(i);
                    s.setActive(false);
                    db.qsScenarioDao().update(s);
                    Log.d("ScenarioManager", " updated id =>"+s.getObjectId());
                }
                Log.d("ScenarioManager", " scenarios after" +scenarios.toString());
                return scenarios;
            }).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a scenario list response. On 200 it stores the list on the manager, records it, then
     * notifies the handler.
     */
    private static class ScenarioListCallback implements Callback<QSResponseBody<List<QSScenario>>> {
      final QSScenarioManager manager;
      final IApiCompletionHandler completionHandler;

      ScenarioListCallback(QSScenarioManager manager, IApiCompletionHandler completionHandler) {
        this.manager = manager;
        this.completionHandler = completionHandler;
      }
  
      /**
       * Only status 200 counts as success. Any other code, including other 2xx codes, goes to
       * onError with the code mapped by QSApiError. recordScenarios blocks the thread running this
       * callback until the write finishes.
       */
      public void onResponse(Call<QSResponseBody<List<QSScenario>>> call, Response<QSResponseBody<List<QSScenario>>> response) {
        if (response.code() == HttpURLConnection.HTTP_OK) {
          // The field is assigned before recordScenarios and onSuccess, so both see the new list.
          this.manager.scenarios = (ArrayList<QSScenario>)response.body().getContent();
          this.manager.recordScenarios();
          this.completionHandler.onSuccess(this.manager.scenarios);
        } else {
          this.completionHandler.onError(QSApiError.fromErrorCode(response.code()), response.message(), null);
        } 
      }
  
      /**
       * Transport failures, where no HTTP response arrived, are all reported as serverError with
       * the exception's message.
       */
      public void onFailure(Call<QSResponseBody<List<QSScenario>>> call, Throwable e) {
        this.completionHandler.onError(QSApiError.serverError, e.getLocalizedMessage(), null);
      }
    }

    /**
     * Scenario callback that also clears the stored scenarios before recordScenarios runs on the new
     * list.
     */
    private static class ScenarioListRefreshCallback implements Callback<QSResponseBody<List<QSScenario>>> {
      final QSScenarioManager manager;
      final boolean erase;
      final IApiCompletionHandler completionHandler;

      ScenarioListRefreshCallback(QSScenarioManager manager, boolean erase, IApiCompletionHandler completionHandler) {
        this.manager = manager;
        this.erase = erase;
        this.completionHandler = completionHandler;
      }
  
      public void onResponse(Call<QSResponseBody<List<QSScenario>>> call, Response<QSResponseBody<List<QSScenario>>> response) {
        if (response.code() == HttpURLConnection.HTTP_OK) {
          // The content is passed through MyUtils.removeNulls before it is stored on the manager
          // and written.
          this.manager.scenarios = MyUtils.removeNulls((ArrayList<QSScenario>)response.body().getContent());
          // With erase, stored scenarios are deleted. Otherwise they are only deactivated. Either way
          // this happens before recordScenarios.
          if (this.erase) {
            this.manager.deleteAllScenariosFromDatabase();
          } else {
            this.manager.desactiveAllScenariosFromDatabase();
          } 
          this.manager.recordScenarios();
          this.completionHandler.onSuccess(this.manager.scenarios);
        } else {
          this.completionHandler.onError(QSApiError.fromErrorCode(response.code()), response.message(), null);
        } 
      }
  
      public void onFailure(Call<QSResponseBody<List<QSScenario>>> call, Throwable e) {
        // Logs the message under a separate tag, then reports the failure the same way as
        // ScenarioListCallback.onFailure.
        Log.d("5gmark", "QSScenarioManager on error : " + e.getLocalizedMessage());
        this.completionHandler.onError(QSApiError.serverError, e.getLocalizedMessage(), null);
      }
    }
}
