package melnenix.TestModule.Interfaces;

/**
 * Receives the names of the events the SDK traces.
 */
public interface IQSEventListener {

    void traceEvent(String eventName);
}
