package melnenix.Database.room.Converters;

import melnenix.TestModule.Model.ActionExtraConfiguration.QSExtraConfiguration;

/**
 * Stores an action's extra configuration as the JSON QSExtraConfiguration writes, which keeps
 * its subtype.
 */
public class ActionExtraConfigurationConverter {

    public static String actionExtraConfigToString(QSExtraConfiguration extra) {
        return QSExtraConfiguration.toJson(extra);
    }

    public static QSExtraConfiguration stringToQSExtraConfiguration(String value) {
        return QSExtraConfiguration.fromJson(value);
    }
}
