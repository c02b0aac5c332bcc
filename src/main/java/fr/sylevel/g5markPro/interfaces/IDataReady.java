package fr.sylevel.g5markPro.interfaces;

/**
 * Receives data loaded in the background. May be called from any thread.
 */
public interface IDataReady<T> {
    void onUpdate(T data);
}
