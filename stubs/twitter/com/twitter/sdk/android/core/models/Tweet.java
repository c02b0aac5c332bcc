/*
 * Stands in for Twitter Kit's Tweet model: the answer of statuses/update, none of whose fields is
 * read.
 */
package com.twitter.sdk.android.core.models;

public class Tweet {
}
