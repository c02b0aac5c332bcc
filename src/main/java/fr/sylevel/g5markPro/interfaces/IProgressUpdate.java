package fr.sylevel.g5markPro.interfaces;

/**
 * Receives the progress of a running task. May be called from any thread.
 */
public interface IProgressUpdate<T> {
    void didProgress(T value);
}
