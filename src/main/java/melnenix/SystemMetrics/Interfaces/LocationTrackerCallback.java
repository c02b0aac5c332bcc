package melnenix.SystemMetrics.Interfaces;

/**
 * Told whether the location tracker can deliver fixes.
 */
public interface LocationTrackerCallback {

    void onLocationTrackerReady(boolean isReady);
}
