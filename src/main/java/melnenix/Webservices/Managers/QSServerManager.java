/*
 * Fetches the server list for a country over Retrofit and caches it in the Room database. The
 * asynchronous reply lands in ServerListCallback, which writes the list through StoreServersTask
 * and then reads the whole table back through LoadServersTask, both run on the static
 * single-thread pool. The servers field is shared by the callback and both tasks: it holds the
 * downloaded list first and the stored list afterwards.
 */
package melnenix.Webservices.Managers;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import melnenix.Database.room.Entities.QSServer;
import melnenix.Database.room.QSDatabase;
import melnenix.Database.room.QSDatabaseHelper;
import melnenix.QOSI;
import melnenix.Webservices.APIServices.IApiCompletionHandler;
import melnenix.Webservices.APIServices.QSServerApiService;
import melnenix.Webservices.ApiResponse.QSResponseBody;
import melnenix.Webservices.QSApiError;
import melnenix.Webservices.ServiceGenerator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Downloads the measurement servers and keeps them in Room. Like QSScenarioManager, all database
 * work goes through a one-thread pool that every instance shares.
 */
public class QSServerManager {

    ArrayList<QSServer> servers;

    /**
     * Static and set by newInstance, so an instance must come from newInstance before any of its
     * methods runs; each call replaces the pool and database that existing instances also use.
     */
    static ExecutorService pool;
    static QSDatabase db;

    public static QSServerManager newInstance() {
        db = QSDatabaseHelper.getInstance(QOSI.getApplicationContext());
        pool = Executors.newFixedThreadPool(1);
        return new QSServerManager();
    }

    /**
     * On success the handler receives every stored server, the downloaded ones included.
     */
    public void getAvailableServers(String countryCode, IApiCompletionHandler handler) {
        QSServerApiService service = ServiceGenerator.createService(QSServerApiService.class, "servers", ServiceGenerator.authenticator);
        // The call is asynchronous: this method returns at once and the result reaches the handler
        // only through ServerListCallback.
        service.getServers(countryCode).enqueue(new ServerListCallback(this, handler));
    }

    /**
     * Blocks until the servers are loaded; null if the load fails.
     */
    public ArrayList<QSServer> getServersFromLocalStorage() {
        try {
            // The caller's thread waits on get(); an interruption or a task exception is printed
            // and yields null instead of a list.
            return pool.submit(new LoadServersTask(this)).get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Stores the downloaded servers, replacing those with the same objectId.
     */
    static void storeDownloadedServers(QSServerManager manager) {
        try {
            // Waiting here means every insert is done before the reload that follows, so the
            // reloaded list includes the downloaded servers.
            pool.submit(new StoreServersTask(manager)).get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the downloaded list with all the stored servers.
     */
    static void reloadServersFromLocalStorage(QSServerManager manager) {
        // If loading fails, servers becomes null and the success handler then receives null.
        manager.servers = manager.getServersFromLocalStorage();
    }

    /**
     * Handles a server list response. On 200 it stores the list, then runs storeDownloadedServers
     * and reloadServersFromLocalStorage in that order before notifying the handler.
     */
    private static class ServerListCallback implements Callback<QSResponseBody<List<QSServer>>> {
      final QSServerManager manager;
      final IApiCompletionHandler completionHandler;

      ServerListCallback(QSServerManager manager, IApiCompletionHandler completionHandler) {
        this.manager = manager;
        this.completionHandler = completionHandler;
      }
  
      public void onResponse(Call<QSResponseBody<List<QSServer>>> call, Response<QSResponseBody<List<QSServer>>> response) {
        if (response.code() == HttpURLConnection.HTTP_OK) {
          // servers must hold the downloaded list before storeDownloadedServers, because
          // StoreServersTask reads it from the manager.
          this.manager.servers = (ArrayList<QSServer>)response.body().getContent();
          QSServerManager.storeDownloadedServers(this.manager);
          QSServerManager.reloadServersFromLocalStorage(this.manager);
          this.completionHandler.onSuccess(this.manager.servers);
        } else {
          // Any status other than 200 is an error; for example 503 gives serverError and 404 gives
          // unknownError.
          this.completionHandler.onError(QSApiError.fromErrorCode(response.code()), response.message(), null);
        } 
      }
  
      public void onFailure(Call<QSResponseBody<List<QSServer>>> call, Throwable e) {
        // A failed call with no HTTP status, such as a network error, is always reported as
        // serverError.
        this.completionHandler.onError(QSApiError.serverError, e.getLocalizedMessage(), null);
      }
    }

    private static class StoreServersTask implements Callable<Integer> {
      final QSServerManager manager;

      StoreServersTask(QSServerManager manager) {
        this.manager = manager;
      }
  
      public Integer call() throws Exception {
        for (int i = 0; i < this.manager.servers.size(); i++) {
          QSServer server = this.manager.servers.get(i);
          QSServerManager.db.qsServerDao().insert(server);
        } 
        // Nothing reads the result; only completion matters to the waiting caller.
        return null;
      }
    }

    private static class LoadServersTask implements Callable<ArrayList<QSServer>> {
      final QSServerManager manager;

      LoadServersTask(QSServerManager manager) {
        this.manager = manager;
      }
  
      public ArrayList<QSServer> call() throws Exception {
        return (ArrayList<QSServer>)QSServerManager.db.qsServerDao().getAllServers();
      }
    }
}
