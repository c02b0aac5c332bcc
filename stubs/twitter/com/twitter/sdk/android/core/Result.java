/*
 * Stands in for Twitter Kit's Result: the body of a successful call.
 */
package com.twitter.sdk.android.core;

public class Result<T> {

    public final T data;

    Result(T data) {
        this.data = data;
    }
}
