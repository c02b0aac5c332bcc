/*
 * Settings of a YouTube action, filled only by Gson from the JSON that
 * QSExtraConfiguration.fromJson reads, as the class has no setters.
 */
package melnenix.TestModule.Model.ActionExtraConfiguration;

/**
 * launchTimeout is in ms; quality is a YouTube format itag.
 */
public class QSExtraConfigurationYoutube extends QSExtraConfiguration {

    private String videoId;
    /**
     * When absent from the JSON, the primitive fields keep Java defaults: 0 for launchTimeout and
     * quality, false for the flags.
     */
    private long launchTimeout;
    private int quality;
    private boolean finishOnBuffered;
    private boolean fullscreen;
    private boolean https;

    public String getVideoId() {
        return videoId;
    }

    public long getLaunchTimeout() {
        return launchTimeout;
    }

    public int getQuality() {
        return quality;
    }

    public boolean isFinishOnBuffered() {
        return finishOnBuffered;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public boolean isHttps() {
        return https;
    }
}
