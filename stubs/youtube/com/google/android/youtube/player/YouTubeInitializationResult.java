/*
 * Stands in for the YouTube Android Player API (which needs the YouTube app as its host program),
 * here a player that plays a video as a timed run. Why an initialisation failed.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    /** The API key given to initialize was null or empty. */
    DEVELOPER_KEY_INVALID
}
