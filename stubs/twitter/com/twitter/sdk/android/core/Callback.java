/*
 * Stands in for Twitter Kit's Callback: turns Retrofit's answer into success with the body, or
 * failure with a TwitterException (an HTTP status other than 2xx, or a failed call).
 */
package com.twitter.sdk.android.core;

import retrofit2.Call;
import retrofit2.Response;

public abstract class Callback<T> implements retrofit2.Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful() && response.body() != null) {
            success(new Result<>(response.body()));
        } else {
            failure(new TwitterException("HTTP " + response.code() + " " + response.message()));
        }
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        failure(new TwitterException(String.valueOf(t), t));
    }
}
