/*
 * Stands in for Twitter Kit's TwitterCore: holds the app's consumer key (from Twitter.initialize),
 * the active session and the API's base URL, and makes the API client.
 */
package com.twitter.sdk.android.core;

public class TwitterCore {

    private static final TwitterCore INSTANCE = new TwitterCore();
    private static volatile String baseUrl;

    volatile TwitterAuthConfig authConfig;
    private final SessionManager sessionManager = new SessionManager();

    /**
     * The URL the API paths are resolved against, ending with "/" (e.g. ".../1.1/"). There is no
     * default: while it is null every call fails with a TwitterException.
     */
    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static TwitterCore getInstance() {
        return INSTANCE;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    /**
     * A client signing with the active session and the consumer key, against the current base URL.
     */
    public TwitterApiClient getApiClient() {
        return new TwitterApiClient(authConfig, sessionManager.activeSession, baseUrl);
    }
}
