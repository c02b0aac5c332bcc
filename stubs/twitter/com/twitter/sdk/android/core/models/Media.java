/*
 * Stands in for Twitter Kit's Media model: the id media/upload gave, as a string.
 */
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class Media {

    @SerializedName("media_id_string")
    public String mediaIdString;
}
