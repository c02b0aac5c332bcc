/*
 * Stands in for Twitter Kit's session manager: holds the active session, the one
 * TwitterCore.getApiClient signs with.
 */
package com.twitter.sdk.android.core;

public class SessionManager {

    volatile TwitterSession activeSession;

    public void setActiveSession(TwitterSession session) {
        activeSession = session;
    }
}
