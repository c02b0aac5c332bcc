/*
 * Decides at launch between resuming a stored session and showing the sign-in form, and drives
 * sign-in as a chain of SDK callbacks: signIn checks the form, then signInUser and joinTeam each
 * run from the previous step's onSuccess. Only joinTeam's success writes the session. Errors from
 * every step go through showRefused, whether thrown at once or reported to onError. showRefused
 * posts to the UI thread because the callbacks may arrive on another one. Location tracking is
 * tried at creation and again once the permission dialog is answered.
 */
package fr.sylevel.g5markPro.views;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import fr.sylevel.g5markPro.MyApplication;
import fr.sylevel.g5markPro.R;
import fr.sylevel.g5markPro.util.SessionManager;

import melnenix.QOSI;
import melnenix.SystemMetrics.QSSystemMetricsManager;
import melnenix.TestModule.Model.Exceptions.QSGenericException;
import melnenix.Webservices.APIServices.IApiCompletionHandler;
import melnenix.Webservices.QSApiError;
import melnenix.Webservices.QSAppUser;
import melnenix.Webservices.QSAppUserWithToken;

/**
 * The launcher. It starts the SDK and opens RootActivity for a stored session. Otherwise it signs
 * in through three steps, each started by the previous one's success: the device registration,
 * the app user, then the team. Any refused step leaves the form with a message.
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * Request code for the permission dialog; onRequestPermissionsResult does not check it and
     * reacts to any result.
     */
    private static final int PERMISSIONS_REQUEST = 1;

    /**
     * Shared session store, read at launch for an existing login and written once the team step
     * succeeds.
     */
    SessionManager sessionManager;
    /**
     * The form's views are bound only when no session exists; with a stored session, onCreate
     * returns before setContentView and they stay unset.
     */
    EditText emailEditText;
    EditText passwordEditText;
    EditText teamNameEditText;
    EditText teamSecretEditText;
    TextView messageTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The three setup calls share one try, so a failure in one skips those after it but not
        // the rest of onCreate.
        try {
            sessionManager = SessionManager.getInstance(getApplicationContext());
            SessionManager.doOnUpdate(this);
            QOSI.init(getApplicationContext(), true);
        } catch (QSGenericException e) {
            e.printStackTrace();
        }
        // Runs before the login check so a stored session also gets tracking; on a first launch it
        // returns early until the permission below is granted.
        startLocationTracker();

        // A stored session skips the form entirely and goes straight to RootActivity.
        if (sessionManager.isLoggedIn()) {
            openRootActivity();
            return;
        }

        setContentView(R.layout.activity_login);
        emailEditText = findViewById(R.id.login_email);
        passwordEditText = findViewById(R.id.login_password);
        teamNameEditText = findViewById(R.id.login_team_name);
        teamSecretEditText = findViewById(R.id.login_team_secret);
        messageTextView = findViewById(R.id.login_message);
        Button signInButton = findViewById(R.id.login_sign_in);
        signInButton.setOnClickListener(v -> signIn());

        // The device registration reads the device id, which needs READ_PHONE_STATE; the SMS and
        // call tests need theirs.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.CALL_PHONE}, PERMISSIONS_REQUEST);
    }

    /**
     * Called whatever the user answered; startLocationTracker checks the location permission
     * itself, so a denial leaves tracking off.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        startLocationTracker();
    }

    /** Tracks the location once the app holds its permission. */
    private void startLocationTracker() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return;
        try {
            QSSystemMetricsManager.Companion.getInstance(getApplicationContext()).addLocationTracker();
        } catch (QSGenericException e) {
            e.printStackTrace();
        }
    }

    /**
     * Email and team name are trimmed, but the password and secret are kept as typed, so a
     * password of two spaces passes the empty check.
     */
    private void signIn() {
        final String email = emailEditText.getText().toString().trim();
        final String password = passwordEditText.getText().toString();
        final String teamName = teamNameEditText.getText().toString().trim();
        final String teamSecret = teamSecretEditText.getText().toString();
        if (email.isEmpty() || password.isEmpty() || teamName.isEmpty() || teamSecret.isEmpty()) {
            messageTextView.setText(R.string.login_missing_fields);
            return;
        }
        // This message stays until showRefused or openRootActivity replaces it.
        messageTextView.setText(R.string.login_in_progress);

        // The application context is passed down to every later step, and each step uses it for
        // its SDK call.
        final Context appContext = getApplicationContext();
        try {
            // A pro app gets its device manager only once READ_PHONE_STATE is granted, which can
            // be after QOSI.init; without it authenticate throws.
            QSSystemMetricsManager.Companion.getInstance(appContext).addDeviceManager();
            // First step, using the app's API credentials. The token it returns is not used here;
            // its success only starts signInUser.
            QOSI.authenticate(appContext, "YOUR_API_LOGIN", "YOUR_API_SECRET", new IApiCompletionHandler<String>() {
                @Override
                public void onSuccess(String token) {
                    signInUser(appContext, email, password, teamName, teamSecret);
                }

                @Override
                public void onError(QSApiError error, String message, Object o) {
                    showRefused(message);
                }
            });
        } catch (QSGenericException e) {
            showRefused(e.getMessage());
        }
    }

    /**
     * Second step: signs the user in by email and password, then builds the display name and email
     * that joinTeam stores in the session.
     */
    private void signInUser(final Context appContext, final String email, String password, final String teamName, final String teamSecret) {
        try {
            QOSI.appAuthenticate(appContext, email, password, new IApiCompletionHandler<Object>() {
                @Override
                public void onSuccess(Object data) {
                    // The handler is typed Object, and this cast expects the SDK to pass a
                    // QSAppUserWithToken; any other type throws.
                    QSAppUser user = ((QSAppUserWithToken) data).getUser();
                    // Null name parts become empty and the result is trimmed: a null first name
                    // with last name "Doe" gives " Doe", then "Doe"; with neither part the name is
                    // empty.
                    String name = ((user.getFirstName() == null ? "" : user.getFirstName()) + " " + (user.getLastName() == null ? "" : user.getLastName())).trim();
                    // Falls back to the typed email when the server's user has none.
                    joinTeam(appContext, name, user.getEmail() == null ? email : user.getEmail(), teamName, teamSecret);
                }

                @Override
                public void onError(QSApiError error, String message, Object o) {
                    showRefused(message);
                }
            });
        } catch (QSGenericException e) {
            showRefused(e.getMessage());
        }
    }

    /**
     * Third step: joins the team by name and secret.
     */
    private void joinTeam(Context appContext, final String name, final String email, final String teamName, String teamSecret) {
        try {
            QOSI.portalAuthenticate(appContext, teamName, teamSecret, new IApiCompletionHandler<Object>() {
                @Override
                public void onSuccess(Object data) {
                    // The completion may arrive off the UI thread, so the session write, the app
                    // flags and the navigation are posted together and run in this order.
                    runOnUiThread(() -> {
                        sessionManager.createLoginSession(name, email, teamName);
                        // Set before RootActivity starts: the cache is marked for refresh, and the
                        // scenarios list is chosen as the fragment to show.
                        MyApplication.setNeedToRefreshCache(true);
                        MyApplication.setCurrentFragmentId(MyApplication.ID_FRAGMENT_SCENARIOS_LIST);
                        openRootActivity();
                    });
                }

                @Override
                public void onError(QSApiError error, String message, Object o) {
                    showRefused(message);
                }
            });
        } catch (QSGenericException e) {
            showRefused(e.getMessage());
        }
    }

    /**
     * Shared by every step's onError and catch; posting lets SDK callbacks on other threads call
     * it.
     */
    private void showRefused(final String message) {
        runOnUiThread(() -> messageTextView.setText(getString(R.string.login_refused, message)));
    }

    /**
     * finish keeps the back button from returning to the login screen.
     */
    private void openRootActivity() {
        startActivity(new Intent(this, RootActivity.class));
        finish();
    }
}
