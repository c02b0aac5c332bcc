package melnenix.Call.call.callholder

import android.os.Handler
import android.os.Looper
import android.telecom.Call
import android.telecom.VideoProfile

/**
 * The call QSInCallService was last given. Its state changes reach the call screen through the
 * setOn...State callbacks and a running call test through setTestStateListeners, both on the main
 * thread. The two are kept apart because each new QSCallViewModel replaces the screen's callbacks.
 */
object QSCurrentCallHolder {

    private var currentCall: Call? = null
    private var onDialingState: (() -> Unit)? = null
    private var onDisconnectedState: ((String) -> Unit)? = null
    private var onPickedUpState: (() -> Unit)? = null
    private var testOnPickedUp: (() -> Unit)? = null
    private var testOnDisconnected: ((String) -> Unit)? = null

    private val callCallback = object : Call.Callback() {
        override fun onStateChanged(call: Call, state: Int) {
            when (state) {
                Call.STATE_DIALING -> onDialingState?.invoke()
                Call.STATE_ACTIVE -> {
                    onPickedUpState?.invoke()
                    testOnPickedUp?.invoke()
                }
                Call.STATE_DISCONNECTED -> {
                    val cause = call.details.disconnectCause
                    val log = "code: ${cause.code}, reason: ${cause.reason}"
                    // Cleared before the callbacks run, so a hang-up they trigger does nothing.
                    if (currentCall == call) {
                        currentCall = null
                    }
                    onDisconnectedState?.invoke(log)
                    testOnDisconnected?.invoke(log)
                }
            }
        }
    }

    fun setOnDialingState(callback: (() -> Unit)?) {
        onDialingState = callback
    }

    fun setOnDisconnectedState(callback: ((String) -> Unit)?) {
        onDisconnectedState = callback
    }

    fun setOnPickedUpState(callback: (() -> Unit)?) {
        onPickedUpState = callback
    }

    /**
     * The running call test's callbacks: pick-up, and disconnection with its cause. Null detaches
     * them.
     */
    fun setTestStateListeners(onPickedUp: (() -> Unit)?, onDisconnected: ((String) -> Unit)?) {
        testOnPickedUp = onPickedUp
        testOnDisconnected = onDisconnected
    }

    fun onCallAdded(call: Call) {
        currentCall = call
        call.registerCallback(callCallback, Handler(Looper.getMainLooper()))
    }

    fun onCallRemoved(call: Call) {
        call.unregisterCallback(callCallback)
        if (currentCall == call) {
            currentCall = null
        }
    }

    /**
     * A ringing call is rejected, any other is disconnected. Does nothing without a call.
     */
    fun hangUp() {
        val call = currentCall ?: return
        if (call.state == Call.STATE_RINGING) {
            call.reject(false, null)
        } else {
            call.disconnect()
        }
    }

    fun pickUp() {
        currentCall?.answer(VideoProfile.STATE_AUDIO_ONLY)
    }
}
