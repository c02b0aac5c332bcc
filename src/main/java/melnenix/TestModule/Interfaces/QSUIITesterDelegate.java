package melnenix.TestModule.Interfaces;

import android.view.ViewGroup;

import melnenix.TestModule.Model.Exceptions.QSTestException;

/**
 * A tester that draws into a layout given by the screen.
 */
public interface QSUIITesterDelegate {

    void setEmbeddedLayout(ViewGroup layout) throws QSTestException;
}
