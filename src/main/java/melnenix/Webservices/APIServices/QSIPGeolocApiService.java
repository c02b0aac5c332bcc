package melnenix.Webservices.APIServices;

import melnenix.Webservices.ApiResponse.GenericApiResponse;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The backend geolocates the address the request comes from.
 */
public interface QSIPGeolocApiService {

    @GET("geoip")
    Call<GenericApiResponse> getIPGeoloc();
}
