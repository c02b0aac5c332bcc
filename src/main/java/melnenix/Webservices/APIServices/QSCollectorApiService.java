/*
 * Declares the Retrofit POST calls that upload cycles, cycle screenshots, monitoring sessions and
 * a session's logs, each answered with a GenericApiResponse envelope.
 */
package melnenix.Webservices.APIServices;

import melnenix.Webservices.ApiResponse.GenericApiResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * Uploads of measurement results. The String bodies are JSON text, sent as given.
 */
public interface QSCollectorApiService {

    @POST("cycle")
    Call<GenericApiResponse> sendCycles(@Body String json);

    /**
     * Multipart upload: the file part and a "name" text part go in one request.
     */
    @Multipart
    @POST("cycle/screenshots")
    Call<GenericApiResponse> sendScreenshots(@Part MultipartBody.Part file, @Part("name") RequestBody name);

    @POST("monitoringsession")
    Call<GenericApiResponse> sendMonitoringSession(@Body String json);

    /**
     * distantSessionId fills the {id} path segment.
     */
    @POST("monitoringsession/{id}/logs")
    Call<GenericApiResponse> sendMonitoringLogs(@Path("id") long distantSessionId, @Body String json);
}
