package melnenix.Call.call.callholder

import android.telecom.Call
import android.telecom.InCallService

import melnenix.Call.call.QSCallActivity

/**
 * Bound by the system while the app is the default dialer. It hands each call to
 * QSCurrentCallHolder and shows the call screen for an added call.
 */
class QSInCallService : InCallService() {

    override fun onCallAdded(call: Call) {
        super.onCallAdded(call)
        QSCurrentCallHolder.onCallAdded(call)
        // The number is the tel: handle's number part, empty when the call has no handle.
        startActivity(QSCallActivity.makeCallActivityIntent(this, call.details.handle?.schemeSpecificPart ?: ""))
    }

    override fun onCallRemoved(call: Call) {
        super.onCallRemoved(call)
        QSCurrentCallHolder.onCallRemoved(call)
    }
}
