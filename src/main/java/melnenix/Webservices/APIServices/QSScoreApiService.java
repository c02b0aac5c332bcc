package melnenix.Webservices.APIServices;

import melnenix.Webservices.ApiResponse.QSResponseBody;
import melnenix.Webservices.QSScoreApi;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface QSScoreApiService {

    /**
     * idCycle is the id the server gave the cycle when it was uploaded.
     */
    @GET("cycle/{idCycle}/score")
    Call<QSResponseBody<QSScoreApi>> getScore(@Path("idCycle") String idCycle);
}
