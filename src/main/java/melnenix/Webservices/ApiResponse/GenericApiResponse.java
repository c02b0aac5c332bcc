package melnenix.Webservices.ApiResponse;

/**
 * A backend reply read through a deserialiser: either an ApiResponse or an ApiErrorResponse.
 */
public class GenericApiResponse {
}
