/*
 * SMS action settings: its SMS mode, set only through Gson deserialization.
 */
package melnenix.TestModule.Model.ActionExtraConfiguration;

import melnenix.TestModule.Model.QSSmsMode;

public class QSExtraConfigurationSms extends QSExtraConfiguration {

    private QSSmsMode mode;

    public QSSmsMode getMode() {
        return mode;
    }
}
