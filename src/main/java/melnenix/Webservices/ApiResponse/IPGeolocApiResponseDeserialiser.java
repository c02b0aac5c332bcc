package melnenix.Webservices.ApiResponse;

/**
 * Envelope of the geoip call; data is the JsonObject QSIPGeoloc reads.
 */
public class IPGeolocApiResponseDeserialiser extends ApiResponseDeserialiser {
}
