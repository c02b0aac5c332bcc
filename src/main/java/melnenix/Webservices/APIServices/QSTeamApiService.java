/*
 * Retrofit GET on account/teams, answered with a QSResponseBody holding an ArrayList of QSTeam.
 */
package melnenix.Webservices.APIServices;

import java.util.ArrayList;

import melnenix.Webservices.ApiResponse.QSResponseBody;
import melnenix.Webservices.QSTeam;

import retrofit2.Call;
import retrofit2.http.GET;

public interface QSTeamApiService {

    @GET("account/teams")
    Call<QSResponseBody<ArrayList<QSTeam>>> getTeamList();
}
