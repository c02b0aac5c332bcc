package melnenix.Webservices.APIServices;

import java.util.List;

import melnenix.Database.room.Entities.QSScenario;
import melnenix.Webservices.ApiResponse.QSResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The scenarios of the team the token is connected to; read with ScenarioApiResponseDeserialiser.
 */
public interface QSScriptApiService {

    @GET("scenarios")
    Call<QSResponseBody<List<QSScenario>>> getScenarios();
}
