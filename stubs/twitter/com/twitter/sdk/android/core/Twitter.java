/*
 * Stands in for Twitter Kit's Twitter (the retired SDK is served by no registry): initialize hands
 * the app's consumer key and secret to TwitterCore.
 */
package com.twitter.sdk.android.core;

public class Twitter {

    public static void initialize(TwitterConfig config) {
        TwitterCore.getInstance().authConfig = config.authConfig;
    }
}
