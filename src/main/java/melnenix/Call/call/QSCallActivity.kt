/*
 * Shows a call screen that can appear over the lock screen, with the number from the launching
 * intent and pick-up and hang-up buttons that forward to QSCallViewModel. The view model's
 * LiveData drives the UI: it hides the pick-up button and finishes the activity when the call
 * disconnects. A broadcast receiver for QOSI.ACTION_LISTEN_END_OF_CALL calls back into
 * onCallEnded. A wake lock and the keep-screen-on flag hold the display on from onCreate until
 * onDestroy, which also hangs the call up.
 */
package melnenix.Call.call

import android.annotation.SuppressLint
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import qosi.fr.melnenix.R

import melnenix.QOSI

class QSCallActivity : AppCompatActivity(), QSEndOfCallListener {

    companion object {
        /**
         * The number travels as EXTRA_PHONE_NUMBER and is read back in onCreate.
         * FLAG_ACTIVITY_NEW_TASK lets callers start the screen from a non-activity context.
         */
        fun makeCallActivityIntent(context: Context, phoneNumber: String): Intent {
            return Intent(context, QSCallActivity::class.java)
                    .putExtra(Intent.EXTRA_PHONE_NUMBER, phoneNumber)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }

    private lateinit var callViewModel: QSCallViewModel
    private lateinit var displayedPhoneNumber: TextView
    private lateinit var hangupButton: Button
    private lateinit var pickupButton: Button

    /**
     * Read once in onCreate. While a scenario runs, both buttons are made INVISIBLE, so they keep
     * their layout space but cannot be tapped.
     */
    var shouldHideButtons = false

    var endOfCallTestReceiver: QSEndOfCallTestReceiver? = null
    internal var pm: PowerManager? = null
    internal var wakeLock: PowerManager.WakeLock? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Taken before the window is set up so the screen stays on for the whole call. It is
        // paired with releaseWakeLock in onDestroy.
        acquireWakeLock()

        Log.d("callActivity", " scenario is running => ${QOSI.isScenarioRunning()}")
        shouldHideButtons = QOSI.isScenarioRunning()

        // API 27 and later use the activity methods, and older versions fall back to the matching
        // window flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
            val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            keyguardManager.requestDismissKeyguard(this, null)
        } else {
            window.addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
        }

        setContentView(R.layout.activity_call)

        // The view model is scoped to this activity, and its init registers the call-state
        // callbacks.
        callViewModel = ViewModelProviders.of(this).get(QSCallViewModel::class.java)

        val phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER)

        displayedPhoneNumber = findViewById<TextView>(R.id.activity_call_phone_number)!!
        displayedPhoneNumber.text = phoneNumber

        hangupButton = findViewById<Button>(R.id.activity_call_button_hangup)!!
        hangupButton.setOnClickListener {
            callViewModel.onCallHangUp()
            finish()
        }

        pickupButton = findViewById<Button>(R.id.activity_call_button_pickup)!!
        pickupButton.setOnClickListener {
            callViewModel.onCallPickUp()
        }

        if (shouldHideButtons) {
            hangupButton.visibility = View.INVISIBLE
            pickupButton.visibility = View.INVISIBLE
        }

        // GONE removes the button from the layout, unlike the INVISIBLE used during scenarios. A
        // null value counts as false.
        callViewModel.shouldHidePickUpButton.observe(this, Observer { shouldHide ->
            if (shouldHide != null && shouldHide) {
                pickupButton.visibility = View.GONE
            }
        })

        callViewModel.shouldFinishActivity.observe(this, Observer { shouldFinish ->
            if (shouldFinish != null && shouldFinish) {
                finish()
            }
        })

        // The receiver gets this activity as its QSEndOfCallListener, so the end-of-call broadcast
        // lands in onCallEnded.
        endOfCallTestReceiver = QSEndOfCallTestReceiver(this)
        val infos = IntentFilter().apply {
            addAction(QOSI.ACTION_LISTEN_END_OF_CALL)
        }
        registerReceiver(endOfCallTestReceiver, infos)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The disconnect handler is cleared before hanging up, so a disconnect reported after this
        // point no longer reaches the view model.
        callViewModel.resetCallDisconnectState()
        callViewModel.resetPickUpButtonVisibility()
        Log.d("callActivity", "onDestroy => calling onCallHangup")
        callViewModel.onCallHangUp()
        releaseWakeLock()

        // onCallEnded may already have unregistered the receiver. Unregistering again throws, and
        // the catch keeps that from failing onDestroy.
        try {
            if (endOfCallTestReceiver != null) {
                unregisterReceiver(endOfCallTestReceiver)
            }
        } catch (e: Exception) {
            System.out.print(e.message);
        }
    }

    override fun onCallEnded() {
        if (endOfCallTestReceiver != null) {
            unregisterReceiver(endOfCallTestReceiver)
        }
        Log.d("callActivity", "======= SHOULD KILL CALL HERE ==========")
        callViewModel.onCallHangUp()
        finish()
    }

    @SuppressLint("InvalidWakeLockTag")
    private fun acquireWakeLock() {
        Log.d("callActivity", "======= acquireWakeLock ==========")


        pm = getSystemService(Context.POWER_SERVICE) as PowerManager
        // Created once per instance, because releaseWakeLock sets it back to null.
        if (wakeLock == null) {
            wakeLock = pm?.newWakeLock(
                PowerManager.FULL_WAKE_LOCK, "5gmarkPro:callTestWakeLockTag"
            )
        }

        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (wakeLock != null) {
            // acquire() is called without a timeout, so the lock is held until releaseWakeLock
            // runs.
            wakeLock?.acquire()
        }
    }

    private fun releaseWakeLock() {
        Log.d("callActivity", "======= releaseWakeLock ==========")
        if (wakeLock != null) {
            wakeLock!!.release()
        }
        wakeLock = null
    }
}
