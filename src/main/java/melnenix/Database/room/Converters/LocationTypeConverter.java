package melnenix.Database.room.Converters;

import melnenix.TestModule.Model.QSLocationType;

/**
 * Stores a QSLocationType by constant name. A name no constant has reads as null.
 */
public class LocationTypeConverter {

    public static String locationTypeToString(QSLocationType type) {
        return type == null ? null : type.name();
    }

    public static QSLocationType textToLocationType(String value) {
        if (value == null) return null;
        try {
            return QSLocationType.valueOf(value);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
