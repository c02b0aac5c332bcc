/*
 * Retrofit declaration of the single GET used to fetch QSServer entries.
 */
package melnenix.Webservices.APIServices;

import java.util.List;

import melnenix.Database.room.Entities.QSServer;
import melnenix.Webservices.ApiResponse.QSResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The measurement servers of a country (ISO 3166 code).
 */
public interface QSServerApiService {

    /**
     * countryCode becomes the country query parameter; the reply is a list inside QSResponseBody.
     */
    @GET("servers")
    Call<QSResponseBody<List<QSServer>>> getServers(@Query("country") String countryCode);
}
