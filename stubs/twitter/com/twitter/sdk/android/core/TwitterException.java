/*
 * Stands in for Twitter Kit's TwitterException: why a call failed.
 */
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {

    TwitterException(String message) {
        super(message);
    }

    TwitterException(String message, Throwable cause) {
        super(message, cause);
    }
}
