/*
 * Stands in for Twitter Kit's TwitterSession: a user's access token with the user's id and name.
 */
package com.twitter.sdk.android.core;

public class TwitterSession {

    final TwitterAuthToken authToken;
    final long userId;
    final String userName;

    public TwitterSession(TwitterAuthToken authToken, long userId, String userName) {
        this.authToken = authToken;
        this.userId = userId;
        this.userName = userName;
    }
}
