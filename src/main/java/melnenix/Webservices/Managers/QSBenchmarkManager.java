/*
 * Sends benchmark requests about a measurement cycle to community endpoints: levels, per-network
 * performances and a relative performance score. Each request method builds its own Retrofit
 * service for its path, enqueues the call and returns null at once. The result reaches the caller
 * only through the IApiCompletionHandler: onSuccess gets the body content on HTTP 200, and onError
 * gets a mapped QSApiError otherwise. Instances come from newInstance, which needs the metrics
 * context set first and resets the static database and pool shared by all instances.
 */
package melnenix.Webservices.Managers;

import android.util.Log;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import melnenix.Benchmark.QSBenchmarkLevel;
import melnenix.Benchmark.QSBenchmarkPerformance;
import melnenix.Benchmark.QSBenchmarkRelativePerfScore;
import melnenix.Benchmark.RequestScope;
import melnenix.Database.room.Entities.QSCycle;
import melnenix.Database.room.QSDatabase;
import melnenix.Database.room.QSDatabaseHelper;
import melnenix.QOSI;
import melnenix.SystemMetrics.QSSystemMetricsManager;
import melnenix.TestModule.Model.QSNetworkFamily;
import melnenix.Webservices.APIServices.IApiCompletionHandler;
import melnenix.Webservices.APIServices.QSBenchmarkApiService;
import melnenix.Webservices.ApiResponse.BenchmarkRelativePerfApiResponseDeserialiser;
import melnenix.Webservices.ApiResponse.QSResponseBody;
import melnenix.Webservices.QSApiError;
import melnenix.Webservices.ServiceGenerator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QSBenchmarkManager {

    private static final String TAG = "QSBenchmarkManager";

    /**
     * Overwritten by every request method, so it only ever holds the service of the most recent
     * request; each enqueued Call keeps working on its own.
     */
    QSBenchmarkApiService benchmarkApiRequest;

    /**
     * Static, so every newInstance call replaces the value seen by all existing instances.
     */
    static QSDatabase db;

    /**
     * Each newInstance call creates a fresh single-thread pool and replaces the previous
     * reference.
     */
    static ExecutorService pool;

    public static QSBenchmarkManager newInstance(){

        // Precondition: QSSystemMetricsManager must already hold a context; otherwise this returns
        // null and leaves db and pool untouched.
        if (QSSystemMetricsManager.Companion.getContext() == null) {
            Log.e(TAG, "QSSystemMetricsManager is null, you need to instantiate with application context first :  QSSystemMetricsManager.getInstance(Context)");
            return null;
        }

        // The database is opened from QOSI's application context, not from the context checked
        // above.
        db = QSDatabaseHelper.getInstance(QOSI.getApplicationContext());
        pool = Executors.newFixedThreadPool(1);

        return new QSBenchmarkManager();
    }

    /**
     * Récupère les différents niveaux de benchmark (portée par défaut : région).
     * Le résultat est transmis de façon asynchrone au handler ; la méthode renvoie null.
     */
    public ArrayList<QSBenchmarkLevel> getLevels(QSCycle cycle, RequestScope benchmarkScope, IApiCompletionHandler iCompletionHandler){

        // A null scope falls back to region, so getLevels(cycle, null, h) sends
        // region.getStringValue() as the scope.
        RequestScope requestBenchmarkSpace = RequestScope.region;
        if(benchmarkScope!=null){
            requestBenchmarkSpace = benchmarkScope;
        }

        benchmarkApiRequest = ServiceGenerator.createService(QSBenchmarkApiService.class, "community/levels", ServiceGenerator.authenticator);

        // Both cycle and its location are dereferenced here, on the calling thread, before
        // anything is enqueued.
        Call<QSResponseBody<List<QSBenchmarkLevel>>> callGetLevel = benchmarkApiRequest.getLevels(
                cycle.getSimIsoCountryCode(),
                QSNetworkFamily.getStringFromFamily(cycle.getFamily()),
                cycle.getLocation().getLatitude(),
                cycle.getLocation().getLongitude(),
                requestBenchmarkSpace.getStringValue());

        callGetLevel.enqueue(new Callback<QSResponseBody<List<QSBenchmarkLevel>>>() {
            @Override
            public void onResponse(Call<QSResponseBody<List<QSBenchmarkLevel>>> call, Response<QSResponseBody<List<QSBenchmarkLevel>>> response) {
                // Only exactly 200 counts as success; any other status, including other 2xx codes,
                // goes to onError with the code mapped by QSApiError.fromErrorCode.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    // The cast relies on the converter having built an ArrayList and on the body
                    // being present.
                    ArrayList<QSBenchmarkLevel> benchmarkLevelArrayList = (ArrayList<QSBenchmarkLevel>) response.body().getContent();
                    iCompletionHandler.onSuccess(benchmarkLevelArrayList);
                } else {
                    iCompletionHandler.onError(QSApiError.fromErrorCode(response.code()), response.message(), null);
                }
            }

            @Override
            public void onFailure(Call<QSResponseBody<List<QSBenchmarkLevel>>> call, Throwable t) {
                // Every transport or conversion failure is reported as serverError, with the
                // exception's message.
                iCompletionHandler.onError(QSApiError.serverError, t.getLocalizedMessage(), null);
            }
        });

        // The return value carries nothing; callers must wait for the handler.
        return null;
    }

    /**
     * Récupère les différentes performances associées à un réseau (MCCMNC).
     * Le résultat est transmis de façon asynchrone au handler ; la méthode renvoie null.
     */
    public ArrayList<QSBenchmarkPerformance> getPerformances(QSCycle cycle, IApiCompletionHandler iCompletionHandler){

        benchmarkApiRequest = ServiceGenerator.createService(QSBenchmarkApiService.class, "community/benchmarks", ServiceGenerator.authenticator);

        // Unlike getLevels, this request adds the cycle's MCCMNC and sends no scope.
        Call<QSResponseBody<List<QSBenchmarkPerformance>>> callGetPerformances = benchmarkApiRequest.getBenchmark(
                cycle.getSimIsoCountryCode(),
                QSNetworkFamily.getStringFromFamily(cycle.getFamily()),
                cycle.getMccmnc(),
                cycle.getLocation().getLatitude(),
                cycle.getLocation().getLongitude());

        callGetPerformances.enqueue(new Callback<QSResponseBody<List<QSBenchmarkPerformance>>>() {
            @Override
            public void onResponse(Call<QSResponseBody<List<QSBenchmarkPerformance>>> call, Response<QSResponseBody<List<QSBenchmarkPerformance>>> response) {
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    ArrayList<QSBenchmarkPerformance> benchmarkPerformancesArrayList = (ArrayList<QSBenchmarkPerformance>) response.body().getContent();

                    iCompletionHandler.onSuccess(benchmarkPerformancesArrayList);
                } else {
                    iCompletionHandler.onError(QSApiError.fromErrorCode(response.code()), response.message(), null);
                }
            }

            @Override
            public void onFailure(Call<QSResponseBody<List<QSBenchmarkPerformance>>> call, Throwable t) {
                iCompletionHandler.onError(QSApiError.serverError, t.getLocalizedMessage(), null);
            }
        });

        return null;
    }

    /**
     * Requests a relative score for the given measured values. Only the family and MCCMNC come
     * from the cycle, and the three other context arguments are null, so the cycle's location is
     * never read here.
     */
    public QSBenchmarkRelativePerfScore getRelativePerformances(
            QSCycle cycle,
            Long downloadSpeed,
            Long uploadSpeed,
            Long latency,
            Long jitter,
            Long packetLoss,
            Long failure,
            IApiCompletionHandler iCompletionHandler){

        // This service is built with an extra deserialiser class, unlike the two list requests.
        benchmarkApiRequest = ServiceGenerator.createService(QSBenchmarkApiService.class, "community/explanationsscore", ServiceGenerator.authenticator,  BenchmarkRelativePerfApiResponseDeserialiser.class);

        Call<QSResponseBody<QSBenchmarkRelativePerfScore>> callRelativePerf = benchmarkApiRequest.getRelativePerfsScore(
                null,
                QSNetworkFamily.getStringFromFamily(cycle.getFamily()),
                cycle.getMccmnc(),
                null,
                null,
                downloadSpeed,
                uploadSpeed,
                latency,
                jitter,
                packetLoss,
                failure);

        callRelativePerf.enqueue(new Callback<QSResponseBody<QSBenchmarkRelativePerfScore>>() {
            @Override
            public void onResponse(Call<QSResponseBody<QSBenchmarkRelativePerfScore>> call, Response<QSResponseBody<QSBenchmarkRelativePerfScore>> response) {
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    // The content is used as a single object, with no cast.
                    QSBenchmarkRelativePerfScore qsBenchmarkRelativePerfScore = response.body().getContent();
                    iCompletionHandler.onSuccess(qsBenchmarkRelativePerfScore);
                } else {
                    iCompletionHandler.onError(QSApiError.fromErrorCode(response.code()), response.message(), null);
                }
            }

            @Override
            public void onFailure(Call<QSResponseBody<QSBenchmarkRelativePerfScore>> call, Throwable t) {
                iCompletionHandler.onError(QSApiError.serverError, t.getLocalizedMessage(), null);
            }
        });

        return null;
    }

}
