package melnenix.TestModule.Interfaces;

import melnenix.TestModule.Model.Exceptions.QSTestError;

/**
 * The outcome of an asynchronous job: either onSuccess with its result, or onError.
 */
public interface ICompletionHandler<T> {

    void onSuccess(T data);

    void onError(QSTestError error, String message, Object data);
}
