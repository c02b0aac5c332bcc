/*
 * Stands in for Twitter Kit's TwitterApiClient: the Retrofit services of the API, on an HTTP
 * client that signs each request with an Authorization header carrying the consumer key and the
 * session's token, in the clear form OAuth oauth_consumer_key="...", oauth_token="...".
 */
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.AccountService;
import com.twitter.sdk.android.core.services.MediaService;
import com.twitter.sdk.android.core.services.StatusesService;

import java.io.IOException;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TwitterApiClient {

    /** The clients share its threads and connections. */
    private static final OkHttpClient SHARED = new OkHttpClient();

    private final Retrofit retrofit;

    /**
     * Without a base URL, Retrofit is given a loopback placeholder that is never reached: each
     * request fails before it is sent.
     */
    TwitterApiClient(TwitterAuthConfig authConfig, TwitterSession session, String baseUrl) {
        String authorization = "OAuth oauth_consumer_key=\"" + authConfig.consumerKey + "\", oauth_token=\""
                + session.authToken.token + "\"";
        OkHttpClient client = SHARED.newBuilder().addInterceptor(chain -> {
            if (baseUrl == null) {
                throw new IOException("no Twitter API base URL set");
            }
            return chain.proceed(chain.request().newBuilder().header("Authorization", authorization).build());
        }).build();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl != null ? baseUrl : "http://localhost/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public AccountService getAccountService() {
        return retrofit.create(AccountService.class);
    }

    public MediaService getMediaService() {
        return retrofit.create(MediaService.class);
    }

    public StatusesService getStatusesService() {
        return retrofit.create(StatusesService.class);
    }
}
