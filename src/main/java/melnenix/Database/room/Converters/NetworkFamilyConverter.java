package melnenix.Database.room.Converters;

import melnenix.TestModule.Model.QSNetworkFamily;

/**
 * Stores a QSNetworkFamily by constant name. A name no constant has reads as unknownFamily.
 */
public class NetworkFamilyConverter {

    public static String networkFamilyToString(QSNetworkFamily family) {
        return family == null ? null : family.name();
    }

    public static QSNetworkFamily stringToNetworkFamily(String value) {
        if (value == null) return null;
        try {
            return QSNetworkFamily.valueOf(value);
        } catch (IllegalArgumentException e) {
            return QSNetworkFamily.unknownFamily;
        }
    }
}
