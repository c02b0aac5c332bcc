/*
 * Stands in for the YouTube Android Player API (which needs the YouTube app as its host program):
 * this player plays a video as a timed run on the main looper. loadVideo reports onLoading, then
 * (a tick later) onLoaded, onVideoStarted and onPlaying; the position then advances by TICK_MS
 * every TICK_MS. At half the duration it buffers for BUFFERING_MS (onBuffering(true), then
 * onBuffering(false)). When the position reaches the duration it reports onVideoEnded and
 * onStopped. A video id that is not 11 characters of A-Z, a-z, 0-9, '-' or '_' (null and empty
 * included) gets onError(NOT_PLAYABLE) after onLoading. release() stops the run.
 */
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;

import java.util.regex.Pattern;

public class YouTubePlayer {

    /**
     * Duration in ms of every video, read by loadVideo. A test sets it before loading a video to
     * keep runs short.
     */
    public static int videoDurationMillis = 3000;

    static final int TICK_MS = 100;
    static final int BUFFERING_MS = 300;
    private static final Pattern VIDEO_ID = Pattern.compile("[A-Za-z0-9_-]{11}");

    public interface Provider {
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    public interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    public interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int newPositionMillis);
    }

    public enum ErrorReason {
        /** The video id is null, empty or not of the id form. */
        NOT_PLAYABLE
    }

    public enum PlayerStyle {
        /** No controls are shown. */
        CHROMELESS
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayerStateChangeListener stateListener;
    private PlaybackEventListener playbackListener;
    private PlayerStyle style;
    private int fullscreenControlFlags;
    private volatile boolean released;
    private int durationMillis;
    private int positionMillis;
    private boolean buffered;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (released) return;
            int next = positionMillis + TICK_MS;
            if (!buffered && next >= durationMillis / 2) {
                positionMillis = durationMillis / 2;
                buffered = true;
                playbackListener.onBuffering(true);
                handler.postDelayed(bufferingEnd, BUFFERING_MS);
                return;
            }
            positionMillis = Math.min(durationMillis, next);
            if (positionMillis == durationMillis) {
                stateListener.onVideoEnded();
                playbackListener.onStopped();
                return;
            }
            handler.postDelayed(this, TICK_MS);
        }
    };

    private final Runnable bufferingEnd = new Runnable() {
        @Override
        public void run() {
            if (released) return;
            playbackListener.onBuffering(false);
            handler.postDelayed(tick, TICK_MS);
        }
    };

    public void setPlayerStyle(PlayerStyle style) {
        this.style = style;
    }

    public void addFullscreenControlFlag(int flag) {
        fullscreenControlFlags |= flag;
    }

    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        stateListener = listener;
    }

    public void setPlaybackEventListener(PlaybackEventListener listener) {
        playbackListener = listener;
    }

    /** Starts a new run; a run already going is dropped. */
    public void loadVideo(final String videoId) {
        handler.removeCallbacksAndMessages(null);
        durationMillis = videoDurationMillis;
        positionMillis = 0;
        buffered = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released) return;
                stateListener.onLoading();
                if (videoId == null || !VIDEO_ID.matcher(videoId).matches()) {
                    stateListener.onError(ErrorReason.NOT_PLAYABLE);
                    return;
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (released) return;
                        stateListener.onLoaded(videoId);
                        stateListener.onVideoStarted();
                        playbackListener.onPlaying();
                        handler.postDelayed(tick, TICK_MS);
                    }
                }, TICK_MS);
            }
        });
    }

    public int getCurrentTimeMillis() {
        return positionMillis;
    }

    public int getDurationMillis() {
        return durationMillis;
    }

    /** Stops the run: no callback comes after this. */
    public void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
    }
}
