package melnenix.Webservices.ApiResponse;

/**
 * Envelope of the cycle and screenshot uploads; data is the id the server gave the cycle.
 */
public class CycleApiResponseDeserialiser extends ApiResponseDeserialiser {
}
