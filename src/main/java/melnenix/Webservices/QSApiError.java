package melnenix.Webservices;

/**
 * Errors reported to IApiCompletionHandler.onError.
 */
public enum QSApiError {
    initialisationFailed,
    unknownError,
    serverError;

    /**
     * Maps an HTTP status or a server meta code: 5xx codes are server errors, any other code is
     * unknownError.
     */
    public static QSApiError fromErrorCode(int code) {
        return code >= 500 && code < 600 ? serverError : unknownError;
    }
}
