package melnenix.Webservices.ApiResponse;

/**
 * Envelope of the incident ticket calls; data is the id the server gave the ticket.
 */
public class IncidentTicketApiResponseDeserialiser extends ApiResponseDeserialiser {
}
