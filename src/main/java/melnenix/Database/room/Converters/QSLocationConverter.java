package melnenix.Database.room.Converters;

import melnenix.SystemMetrics.Job.QSLocationProvider;

/**
 * Stores a QSLocationProvider by constant name. A name no constant has reads as unknown.
 */
public class QSLocationConverter {

    public static String qsLocationToString(QSLocationProvider provider) {
        return provider == null ? null : provider.name();
    }

    public static QSLocationProvider textToQSLocationProvider(String value) {
        if (value == null) return null;
        try {
            return QSLocationProvider.valueOf(value);
        } catch (IllegalArgumentException e) {
            return QSLocationProvider.unknown;
        }
    }
}
