package melnenix.Database.room.Converters;

import melnenix.TestModule.Model.QSLaunchMode;

/**
 * Stores a QSLaunchMode by constant name. A name no constant has reads as null.
 */
public class QSLaunchModeConverter {

    public static String qsLaunchmodeToString(QSLaunchMode mode) {
        return mode == null ? null : mode.name();
    }

    public static QSLaunchMode stringToQSLaunchMode(String value) {
        if (value == null) return null;
        try {
            return QSLaunchMode.valueOf(value);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
