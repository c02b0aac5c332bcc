package melnenix.Database.room.Converters;

import melnenix.TestModule.Model.QSNetworkTechno;

/**
 * Stores a QSNetworkTechno by constant name. A name no constant has reads as notAvailable.
 */
public class NetworkTypeConverter {

    public static String networkTechnoToString(QSNetworkTechno techno) {
        return techno == null ? null : techno.name();
    }

    public static QSNetworkTechno stringToNetworkTechno(String value) {
        if (value == null) return null;
        try {
            return QSNetworkTechno.valueOf(value);
        } catch (IllegalArgumentException e) {
            return QSNetworkTechno.notAvailable;
        }
    }
}
