/*
 * Stands in for Twitter Kit's User model: the id of the account verify_credentials answers for.
 */
package com.twitter.sdk.android.core.models;

public class User {

    private long id;

    public long getId() {
        return id;
    }
}
