package melnenix.Call.call

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import melnenix.QOSI

/**
 * Passes the call test's end-of-call broadcast (QOSI.ACTION_LISTEN_END_OF_CALL) to its listener.
 */
class QSEndOfCallTestReceiver(private val listener: QSEndOfCallListener) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == QOSI.ACTION_LISTEN_END_OF_CALL) {
            listener.onCallEnded()
        }
    }
}
