package melnenix.SystemMetrics.Interfaces;

/**
 * Follows an upload: each batch sent, then the end, with or without an error.
 */
public interface IProgressResult<T> {

    void didUploadResults(T result);

    void didFinished();

    void didFinishedWithError(String message);
}
