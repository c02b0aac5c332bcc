/*
 * Stands in for Twitter Kit's StatusesService: posts a status; null fields are not sent.
 */
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.models.Tweet;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface StatusesService {

    /**
     * The path is relative to TwitterCore's base URL; Twitter Kit's own path includes /1.1/.
     */
    @FormUrlEncoded
    @POST("statuses/update.json")
    Call<Tweet> update(@Field("status") String status, @Field("in_reply_to_status_id") Long inReplyToStatusId,
                       @Field("possibly_sensitive") Boolean possiblySensitive, @Field("lat") Double latitude,
                       @Field("long") Double longitude, @Field("place_id") String placeId,
                       @Field("display_coordinates") Boolean displayCoordinates, @Field("trim_user") Boolean trimUser,
                       @Field("media_ids") String mediaIds);
}
