/*
 * Bridges the shared QSCurrentCallHolder to the call screen. Holder state callbacks registered in
 * init become LiveData flags that the activity observes, and the activity's button presses become
 * holder calls.
 */
package melnenix.Call.call

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import melnenix.Call.call.callholder.QSCurrentCallHolder
import melnenix.Monitoring.QSMonitoringLogType
import melnenix.QOSI

class QSCallViewModel : ViewModel() {
    val shouldHidePickUpButton: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    val shouldFinishActivity: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    /**
     * Both flags start false, so observers get a defined value at once. Dialing or pick-up hides
     * the pick-up button. A disconnect logs its cause to the monitoring session before asking the
     * activity to finish.
     */
    init {
        shouldHidePickUpButton.value = false
        shouldFinishActivity.value = false

        QSCurrentCallHolder.setOnDialingState { shouldHidePickUpButton.value = true }
        QSCurrentCallHolder.setOnDisconnectedState { log ->
            onCallDisconnectState(log)
            shouldFinishActivity.value = true
        }
        QSCurrentCallHolder.setOnPickedUpState { shouldHidePickUpButton.value = true }
    }

    fun onCallHangUp() {
        QSCurrentCallHolder.hangUp()
    }

    fun onCallPickUp() {
        QSCurrentCallHolder.pickUp()
    }

    /**
     * Passing null removes this view model's disconnect handler from the holder.
     */
    fun resetCallDisconnectState() {
        QSCurrentCallHolder.setOnDisconnectedState(null)
    }

    fun resetPickUpButtonVisibility() {
        shouldHidePickUpButton.value = false
    }

    private fun onCallDisconnectState(log: String) {

        QOSI.addMonitoringLogToCurrentSession(QSMonitoringLogType.call_endcause, log)
    }
}
