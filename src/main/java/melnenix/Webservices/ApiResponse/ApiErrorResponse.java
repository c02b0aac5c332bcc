package melnenix.Webservices.ApiResponse;

import melnenix.Webservices.QSApiError;

/**
 * A reply whose "meta" code is not a 2xx code.
 */
public class ApiErrorResponse extends GenericApiResponse {

    private final QSApiError error;
    private final String message;

    public ApiErrorResponse(QSApiError error, String message) {
        this.error = error;
        this.message = message;
    }

    public QSApiError getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
