/*
 * Retrofit GET on the appuser path, answered with the app user inside a QSResponseBody.
 */
package melnenix.Webservices.APIServices;

import melnenix.Webservices.ApiResponse.QSResponseBody;
import melnenix.Webservices.QSAppUser;

import retrofit2.Call;
import retrofit2.http.GET;

public interface QSAppUserApiService {

    @GET("appuser")
    Call<QSResponseBody<QSAppUser>> getAuthenticatedAppUser();
}
