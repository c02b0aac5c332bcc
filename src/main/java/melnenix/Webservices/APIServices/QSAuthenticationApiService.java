/*
 * Declares the Retrofit calls that open and close backend sessions: device authentication, team
 * portal login, app-user login and sign-up, two disconnects and a password reset. Paths have no
 * leading slash, so each resolves beneath the base URL's own path. Every call except
 * appAuthenticate is answered with the untyped GenericApiResponse envelope.
 */
package melnenix.Webservices.APIServices;

import melnenix.Webservices.ApiResponse.GenericApiResponse;
import melnenix.Webservices.ApiResponse.QSResponseBody;
import melnenix.Webservices.QSAppUserWithToken;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Device, team and app-user sessions. Every successful call returns a new token.
 */
public interface QSAuthenticationApiService {

    /**
     * Sends the device's description as form fields; the server reads the annotation names, so
     * renaming a Java parameter changes nothing in the request.
     */
    @FormUrlEncoded
    @POST("authenticate")
    Call<GenericApiResponse> authenticate(@Field("device_id") String deviceId,
                                          @Field("platform") String platform,
                                          @Field("model") String model,
                                          @Field("os_version") String osVersion,
                                          @Field("brand") String brand,
                                          @Field("device") String device,
                                          @Field("user_agent") String userAgent,
                                          @Field("product") String product);

    @FormUrlEncoded
    @POST("portal/authenticate")
    Call<GenericApiResponse> portalAuthenticate(@Field("team_name") String teamName,
                                                @Field("team_secret") String teamSecret);

    /**
     * The only call here whose reply is parsed into a typed body, a QSAppUserWithToken.
     */
    @FormUrlEncoded
    @POST("appuser/authenticate")
    Call<QSResponseBody<QSAppUserWithToken>> appAuthenticate(@Field("email") String email,
                                                             @Field("password") String password);

    /**
     * Retrofit leaves out a field passed as null, so optional ones such as social_id can be
     * skipped.
     */
    @FormUrlEncoded
    @POST("appuser")
    Call<GenericApiResponse> appUserCreate(@Field("email") String email,
                                           @Field("password") String password,
                                           @Field("username") String username,
                                           @Field("first_name") String firstName,
                                           @Field("last_name") String lastName,
                                           @Field("social_id") String socialId);

    /**
     * Neither disconnect call sends fields or a body of its own.
     */
    @POST("portal/disconnect")
    Call<GenericApiResponse> disconnectFromPortal();

    @POST("appuser/disconnect")
    Call<GenericApiResponse> disconnectFromApp();

    @FormUrlEncoded
    @POST("appuser/reset")
    Call<GenericApiResponse> resetPassword(@Field("email") String email,
                                           @Field("url") String url);
}
