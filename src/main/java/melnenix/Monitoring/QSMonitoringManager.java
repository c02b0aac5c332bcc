/*
 * Fetches, by the server's id of a monitoring session, the logs the server has aggregated and the
 * statistics it has computed, through a Retrofit interface. Both calls run asynchronously: enqueue
 * returns at once. The shared Reply callback later unwraps the QSResponseBody content for the
 * handler or reports an error.
 */
package melnenix.Monitoring;

import java.net.HttpURLConnection;
import java.util.List;

import melnenix.Webservices.APIServices.IApiCompletionHandler;
import melnenix.Webservices.ApiResponse.QSResponseBody;
import melnenix.Webservices.QSApiError;
import melnenix.Webservices.ServiceGenerator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Reads back from the server what it holds for an uploaded monitoring session.
 */
public class QSMonitoringManager {

    interface QSMonitoringApiService {

        @GET("monitoringsession/{id}/logs")
        Call<QSResponseBody<List<QSMonitoringAggregatedLog>>> getMonitoringLogs(@Path("id") long distantSessionId);

        @GET("monitoringsession/{id}/stats")
        Call<QSResponseBody<QSMonitoringStatistics>> getMonitoringStats(@Path("id") long distantSessionId);
    }

    private final QSMonitoringApiService service = ServiceGenerator.createService(QSMonitoringApiService.class, "monitoringsession", ServiceGenerator.authenticator);

    public static QSMonitoringManager newInstance() {
        return new QSMonitoringManager();
    }

    public void getMonitoringLogs(long distantSessionId, IApiCompletionHandler<List<QSMonitoringAggregatedLog>> handler) {
        service.getMonitoringLogs(distantSessionId).enqueue(new Reply<>(handler));
    }

    public void getMonitoringStats(long distantSessionId, IApiCompletionHandler<QSMonitoringStatistics> handler) {
        service.getMonitoringStats(distantSessionId).enqueue(new Reply<>(handler));
    }

    /**
     * Hands the reply's data to the handler; an HTTP error gives onError with the error of its code.
     */
    private static class Reply<T> implements Callback<QSResponseBody<T>> {
        private final IApiCompletionHandler<T> handler;

        Reply(IApiCompletionHandler<T> handler) {
            this.handler = handler;
        }

        @Override
        public void onResponse(Call<QSResponseBody<T>> call, Response<QSResponseBody<T>> response) {
            // Only 200 with a body counts as success. Any other code, including another 2xx such
            // as 201 or 204, goes to onError with the error mapped from that code.
            if (response.code() == HttpURLConnection.HTTP_OK && response.body() != null) {
                handler.manageCompletion(response.body().getContent());
            } else {
                handler.onError(QSApiError.fromErrorCode(response.code()), response.message(), null);
            }
        }

        @Override
        public void onFailure(Call<QSResponseBody<T>> call, Throwable t) {
            // Reached when no HTTP reply came, for example on a network failure, so the handler
            // gets the call and its cause instead of an error code.
            handler.manageFailure(call, t);
        }
    }
}
