package melnenix.TestModule.Interfaces;

import android.os.Bundle;

import java.util.HashMap;

import melnenix.Database.room.Entities.QSScenario;

/**
 * Told by QOSI.addIntentInterceptor what launched the activity: an autolaunch (all its extras, and
 * the scenario found for them, or null), another intent with extras, or nothing.
 */
public interface IIntentInterceptor {

    void onAutolaunchIntercept(HashMap<String, Object> bundle, QSScenario scenario);

    void onOtherIntentIntercept(Bundle bundle);

    void onNothing();
}
