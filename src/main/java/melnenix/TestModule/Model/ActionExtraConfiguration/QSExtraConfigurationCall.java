/*
 * A call action's mode, set only by Gson: the class has no setter.
 */
package melnenix.TestModule.Model.ActionExtraConfiguration;

import melnenix.TestModule.Model.QSCallTestMode;

public class QSExtraConfigurationCall extends QSExtraConfiguration {

    private QSCallTestMode mode;

    public QSCallTestMode getMode() {
        return mode;
    }
}
