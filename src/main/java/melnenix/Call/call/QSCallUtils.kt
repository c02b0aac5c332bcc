/*
 * Asks the user to make this app the default dialer, but only once READ_PHONE_STATE has been
 * granted. The request codes let the calling activity match the replies in
 * onRequestPermissionsResult and onActivityResult.
 */
package melnenix.Call.call

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.telecom.TelecomManager
import android.util.Log

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class QSCallUtils {
    companion object {
        const val REQUEST_CODE_READ_PHONE_STATE_PERMISSION = 1111
        const val REQUEST_CODE_SET_DEFAULT_DIALER = 1234

        fun performDefaultDialerCheck(currentActivity: Activity?) {

            if (currentActivity == null)
                return

            if (ContextCompat.checkSelfPermission(currentActivity, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED
            ) {
                // The permission is requested only when no rationale is due. If a rationale should
                // be shown, the method returns without asking, and the dialer check waits for a
                // later call.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        currentActivity,
                        Manifest.permission.READ_PHONE_STATE
                    )
                ) {
                    ActivityCompat.requestPermissions(
                        currentActivity,
                        arrayOf(Manifest.permission.READ_PHONE_STATE),
                        REQUEST_CODE_READ_PHONE_STATE_PERMISSION
                    )
                }
            } else {
                val telecomManager =
                    currentActivity.getSystemService(Context.TELECOM_SERVICE) as TelecomManager
                // When this package already is the default dialer, nothing is launched, so calling
                // again after success only logs.
                if (currentActivity.packageName == telecomManager.defaultDialerPackage) {
                    Log.d("callutils", "isAlreadyDefaultDialer")
                } else {
                    // The answer to the system prompt comes back in onActivityResult with
                    // REQUEST_CODE_SET_DEFAULT_DIALER.
                    currentActivity.startActivityForResult(
                        Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER).putExtra(
                            TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME,
                            currentActivity.packageName
                        ), REQUEST_CODE_SET_DEFAULT_DIALER
                    )
                }
            }
        }

        const val REQUEST_CODE_SMS_PERMISSION = 1112
    }
}
