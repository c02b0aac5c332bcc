/*
 * Declares the Retrofit GET calls that fetch community comparison data: performance levels,
 * benchmark performances and a relative performance score. All three filter by country, network
 * family and coordinates sent as query parameters. The last two also take mccmnc. Each reply comes
 * wrapped in a QSResponseBody.
 */
package melnenix.Webservices.APIServices;

import java.util.List;

import melnenix.Benchmark.QSBenchmarkLevel;
import melnenix.Benchmark.QSBenchmarkPerformance;
import melnenix.Benchmark.QSBenchmarkRelativePerfScore;
import melnenix.Webservices.ApiResponse.QSResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Community benchmarks. A null argument leaves its query parameter out.
 */
public interface QSBenchmarkApiService {

    /**
     * Only this call takes scope; it returns a list of QSBenchmarkLevel.
     */
    @GET("community/levels")
    Call<QSResponseBody<List<QSBenchmarkLevel>>> getLevels(@Query("country") String country,
                                                           @Query("family") String family,
                                                           @Query("latitude") Double latitude,
                                                           @Query("longitude") Double longitude,
                                                           @Query("scope") String scope);

    /**
     * Same location filters as getLevels, with mccmnc in place of scope; returns a list of
     * QSBenchmarkPerformance.
     */
    @GET("community/benchmarks")
    Call<QSResponseBody<List<QSBenchmarkPerformance>>> getBenchmark(@Query("country") String country,
                                                                    @Query("family") String family,
                                                                    @Query("mccmnc") String mccmnc,
                                                                    @Query("latitude") Double latitude,
                                                                    @Query("longitude") Double longitude);

    /**
     * Sends the caller's own download, upload, latency, jitter, packet loss and failure values as
     * Long query parameters alongside the location filters. It gets back one
     * QSBenchmarkRelativePerfScore rather than a list. The key packetLoss is camelCase, unlike the
     * other keys. The server reads the annotation string, so renaming the Java parameter changes
     * nothing, while editing the annotation changes the request.
     */
    @GET("community/explanationsscore")
    Call<QSResponseBody<QSBenchmarkRelativePerfScore>> getRelativePerfsScore(@Query("country") String country,
                                                                             @Query("family") String family,
                                                                             @Query("mccmnc") String mccmnc,
                                                                             @Query("latitude") Double latitude,
                                                                             @Query("longitude") Double longitude,
                                                                             @Query("download") Long download,
                                                                             @Query("upload") Long upload,
                                                                             @Query("latency") Long latency,
                                                                             @Query("jitter") Long jitter,
                                                                             @Query("packetLoss") Long packetLoss,
                                                                             @Query("failure") Long failure);
}
