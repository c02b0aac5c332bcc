package melnenix.Database.room.Converters;

import melnenix.TestModule.Model.QSActionType;

/**
 * Stores a QSActionType by constant name. A name no constant has reads as unhandled.
 */
public class QSActionTypeConverter {

    public static String qsActionTypeToString(QSActionType type) {
        return type == null ? null : type.name();
    }

    public static QSActionType stringToQSActionType(String value) {
        if (value == null) return null;
        try {
            return QSActionType.valueOf(value);
        } catch (IllegalArgumentException e) {
            return QSActionType.unhandled;
        }
    }
}
