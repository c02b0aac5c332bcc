/*
 * Stands in for Twitter Kit's TwitterConfig: carries the app's TwitterAuthConfig to
 * Twitter.initialize. The context and the debug flag are taken and not needed here.
 */
package com.twitter.sdk.android.core;

import android.content.Context;

public class TwitterConfig {

    final TwitterAuthConfig authConfig;

    private TwitterConfig(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    public static class Builder {

        private TwitterAuthConfig authConfig;

        public Builder(Context context) {
        }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            this.authConfig = authConfig;
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig(authConfig);
        }
    }
}
