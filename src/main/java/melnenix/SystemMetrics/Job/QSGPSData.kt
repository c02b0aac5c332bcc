/*
 * Holds one location fix, its provider and whether GPS is on, and formats the values with a dot as
 * decimal separator whatever the device locale.
 */
package melnenix.SystemMetrics.Job

import java.util.Locale

/**
 * The last location fix: degrees, accuracy in metres, speed in m/s.
 */
class QSGPSData {
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var accuracy: Double = 0.0
    var speed: Double = 0.0
    var provider: QSLocationProvider = QSLocationProvider.unknown
    var gpsEnabled: Boolean = false

    val isGpsEnabled: Boolean
        get() = gpsEnabled

    fun formatedLatitude(): String = String.format(Locale.US, "%.6f", latitude)

    fun formatedLongitude(): String = String.format(Locale.US, "%.6f", longitude)

    /**
     * An accuracy of 12.7 gives "13", as %.0f rounds to the nearest metre.
     */
    fun formatedAccuracy(): String = String.format(Locale.US, "%.0f", accuracy)
}
