package melnenix.Webservices.Managers;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import melnenix.Database.room.Entities.QSServer;
import melnenix.Database.room.QSDatabase;
import melnenix.Database.room.QSDatabaseHelper;
import melnenix.QOSI;
import melnenix.Webservices.APIServices.IApiCompletionHandler;
import melnenix.Webservices.APIServices.QSServerApiService;
import melnenix.Webservices.ServiceGenerator;

/**
 * Downloads the measurement servers and keeps them in Room. Like QSScenarioManager, all database
 * work goes through a one-thread pool that every instance shares.
 */
public class QSServerManager {

    ArrayList<QSServer> servers;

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
        service.getServers(countryCode).enqueue(new QSServerManager$1(this, handler));
    }

    /**
     * Blocks until the servers are loaded; null if the load fails.
     */
    public ArrayList<QSServer> getServersFromLocalStorage() {
        try {
            return pool.submit(new QSServerManager$3(this)).get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Stores the downloaded servers, replacing those with the same objectId.
     */
    static void _access$000(QSServerManager manager) {
        try {
            pool.submit(new QSServerManager$2(manager)).get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the downloaded list with all the stored servers.
     */
    static void _access$100(QSServerManager manager) {
        manager.servers = manager.getServersFromLocalStorage();
    }
}
