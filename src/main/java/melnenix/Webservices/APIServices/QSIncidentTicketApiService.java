package melnenix.Webservices.APIServices;

import melnenix.Webservices.ApiResponse.GenericApiResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * The String bodies are JSON text, sent as given. Both calls answer with the ticket's server id.
 */
public interface QSIncidentTicketApiService {

    @POST("incident")
    Call<GenericApiResponse> sendTicket(@Body String json);

    @PUT("incident/{id}")
    Call<GenericApiResponse> updateTicket(@Path("id") Integer objectId, @Body String json);
}
