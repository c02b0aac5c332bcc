package melnenix.TestModule.Model

/**
 * The place a reverse geocoding found for a location.
 */
class QSLocationPlace(val country: String?, val city: String?, val postalCode: String?)
