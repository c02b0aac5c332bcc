package melnenix.Webservices.APIServices;

import melnenix.Webservices.QSApiError;

import retrofit2.Call;

/**
 * Receives the outcome of a backend call.
 */
public interface IApiCompletionHandler<T> {

    void onSuccess(T data);

    void onError(QSApiError error, String debugDescription, Object additionalInfo);

    /**
     * A null result is reported as unknownError.
     */
    default void manageCompletion(T data) {
        if (data != null) {
            onSuccess(data);
        } else {
            onError(QSApiError.unknownError, "no data received", null);
        }
    }

    /**
     * A transport failure is reported as serverError with the throwable's message.
     */
    default void manageFailure(Call<?> call, Throwable t) {
        onError(QSApiError.serverError, t.getLocalizedMessage(), null);
    }
}
