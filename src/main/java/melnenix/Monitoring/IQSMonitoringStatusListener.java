package melnenix.Monitoring;

/**
 * Told when stand-alone monitoring starts, stops, expires, or when the last session is dropped.
 */
public interface IQSMonitoringStatusListener {

    void onMonitoringStarted();

    void onMonitoringStopped();

    void onLastSessionDestroyed();

    void onMonitoringExpired();
}
