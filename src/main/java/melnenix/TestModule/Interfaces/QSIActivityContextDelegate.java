package melnenix.TestModule.Interfaces;

import android.content.Context;

import melnenix.TestModule.Model.Exceptions.QSGenericException;

/**
 * A tester that needs the context of the running activity.
 */
public interface QSIActivityContextDelegate {

    void setActivityContext(Context context) throws QSGenericException;
}
