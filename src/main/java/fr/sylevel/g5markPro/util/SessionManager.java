/*
 * Keeps the signed-in user's session and app settings in a private SharedPreferences file, behind
 * a lazily created singleton that must first be built with an Application context.
 * createLoginSession sets the logged-in flag and user fields, which isLoggedIn, hasScenarios and
 * getUserDetails read back. logoutUser clears the whole file, then asks the portal to disconnect
 * and opens LoginActivity when either callback runs. Unit, theme and team name are stored in the
 * same file, with defaults when they are absent. Static helpers work on the default
 * SharedPreferences instead, dropping the access token on a version change and saving the server
 * list as JSON.
 */
package fr.sylevel.g5markPro.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import fr.sylevel.g5markPro.MyApplication;
import fr.sylevel.g5markPro.R;
import fr.sylevel.g5markPro.views.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import melnenix.Database.room.Entities.QSServer;
import melnenix.QOSI;
import melnenix.TestModule.Model.Exceptions.QSApiException;
import melnenix.TestModule.Model.Exceptions.QSGenericError;
import melnenix.TestModule.Model.Exceptions.QSGenericException;
import melnenix.TestModule.Model.QSBitrateUnit;
import melnenix.Webservices.APIServices.IApiCompletionHandler;
import melnenix.Webservices.AccessToken;
import melnenix.Webservices.QSApiError;

public class SessionManager {


    /**
     * getUnit falls back to this unit when none has been stored.
     */
    public static final QSBitrateUnit DEFAULT_UNIT = QSBitrateUnit.mbps;
    private static final String PREF_NAME = "P5GM_preferences";
    private static final String IS_LOGIN = "IsLoggedIn";
    public static final String KEY_NAME = "name";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_TEAM_NAME = "teamName";


    public static final String APP_THEME = "App_theme";
    public static final String HAS_SCENARIOS = "hasScenarios";
    /**
     * This key and CURRENT_APP_VERSION live in the default SharedPreferences rather than in
     * PREF_NAME, so the clear in logoutUser leaves them untouched.
     */
    public static final String SERVERS_LIST = "fr.sylevel.5gmark.server_list";
    public static final String BITRATE_UNIT_KEY = "P5GM_unit";
    public static final String CURRENT_APP_VERSION = "fr.sylevel.5gmark.current_version";
    public static final String SHOULD_LOGOUT = "shouldLogout";

    /**
     * createLoginSession stores this for a null or empty team name, and getTeamName returns the
     * same text when nothing is stored.
     */
    public static final String DEFAULT_TEAM = "Qosi demo team";

    private static SessionManager instance = null;
    /**
     * The constructor sets this before validating it; if getInstance() runs before any
     * getInstance(Context), it is still null and construction throws unknownValue.
     */
    private static Context _context;


    private String teamName;

    /**
     * 0 is the value of Context.MODE_PRIVATE, so only this app can access the file.
     */
    int PRIVATE_MODE = 0;

    SharedPreferences pref;

    /**
     * One editor is shared by every setter, and each setter commits synchronously right after its
     * puts.
     */
    SharedPreferences.Editor editor;

    /**
     * Throws QSGenericException unless given a non-null Application context, then seeds IsLoggedIn
     * and shouldLogout with false when the file lacks them.
     */
    private SessionManager(Context context) throws QSGenericException {
        _context = context;
        if (_context != null) {
            if (!(_context instanceof Application)) {
                throw new QSGenericException(QSGenericError.wrongContext, "You must use an Application Context instead of " + _context.toString());
            }
        } else {
            throw new QSGenericException(QSGenericError.unknownValue, "error while creating instance : Context is null ");
        }
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        // Seeding only absent keys keeps the values stored by an earlier run.
        if (!pref.contains("IsLoggedIn")) {
            editor.putBoolean(IS_LOGIN, false);
            editor.commit();}
            if (!pref.contains("shouldLogout")) {
            editor.putBoolean(SHOULD_LOGOUT, false);
            editor.commit();}

    }

        /**
         * The first successful call builds the singleton from ctx; later calls ignore ctx and
         * return the existing instance.
         */
        public static SessionManager getInstance(Context ctx) throws QSGenericException {

        try {
            if (instance == null) {
                instance = new SessionManager(ctx);
            }
            return instance;
    }catch (QSGenericException e){throw e;}
    }

        /**
         * Reuses the context saved by an earlier construction attempt.
         */
        public static SessionManager getInstance() throws QSGenericException {

        try {
            if (instance == null) {
                instance = new SessionManager(_context);
            }
            return instance;
        }catch(QSGenericException e){
            throw e;
        }
        }

        /**
         * The flag, name, email and team go out in a single commit; for example, a teamName of ""
         * is stored as "Qosi demo team".
         */
        public void createLoginSession (String name, String email,String teamName){
            editor.putBoolean(IS_LOGIN, true);
            editor.putString(KEY_NAME, name);
            editor.putString(KEY_EMAIL, email);
            if(teamName==null || teamName.isEmpty())teamName=DEFAULT_TEAM;
            editor.putString(KEY_TEAM_NAME, teamName);
            editor.commit();
        }
        public void setGotScenarios(boolean val){
            editor.putBoolean(HAS_SCENARIOS, val);
            editor.commit();
            }

        /**
         * Does nothing while logged in; otherwise it starts LoginActivity from the Application
         * context, which Android requires to carry FLAG_ACTIVITY_NEW_TASK.
         */
        public void checkLogin () {
            Intent i;
            if (!this.isLoggedIn()) {

                 i = new Intent(_context, LoginActivity.class);

                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                _context.startActivity(i);
            }

        }

        /**
         * Returns only name and email, with null for either one not stored; the team comes from
         * getTeamName.
         */
        public HashMap<String, String> getUserDetails () {
            HashMap<String, String> user = new HashMap<>();

            user.put(KEY_NAME, pref.getString(KEY_NAME, null));

            user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));

            return user;
        }

        public boolean logoutUser () {

            MyApplication.setNeedToRefreshCache(true);
            setGotScenarios(false);

            // Removes every key in PREF_NAME, including the login flag, unit, theme, team and
            // shouldLogout; keys in the default preferences survive.
            editor.clear();
            editor.commit();


            // After logout redirect user to Login Activity
            try {
                // true is returned once this call returns without throwing, whichever handler
                // method it later invokes.
                QOSI.disconnectFromPortal(_context, new IApiCompletionHandler() {
                    @Override
                    public void onSuccess(Object result) {


            Intent i = new Intent(_context, LoginActivity.class);

            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Start the activity in a new task
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Starting Login Activity
            _context.startActivity(i);
        }

                    @Override
                    public void onError(QSApiError error, String message, Object obj) {
                        Log.e("SessionManager"," error while disconnection portal user:"+error.name()+"  : "+message);
                        // Written after the clear above, so the failed portal disconnect stays
                        // recorded and readable through shouldLogout.
                        setShouldLogout(true);
                        // After logout redirect user to Login Activity
                        Intent i = new Intent(_context, LoginActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        // Start the activity in a new task
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // Starting Login Activity
                        _context.startActivity(i);

                    }
                });
            } catch (QSApiException e) {
                // A failure thrown here also sets shouldLogout, but no LoginActivity is started
                // and false is returned.
                e.printStackTrace();
                setShouldLogout(true);
                return false;
            }

            return true;
        }


        public boolean isLoggedIn () {
            return pref.getBoolean(IS_LOGIN, false);
        }

        /**
         * Always false while logged out, whatever HAS_SCENARIOS holds.
         */
        public boolean hasScenarios () {
            return isLoggedIn() && pref.getBoolean(HAS_SCENARIOS, false);
        }


        public QSBitrateUnit getUnit() {
        // With no stored unit, the default's string form is passed to enumFromString.
        return QSBitrateUnit.enumFromString(pref.getString(BITRATE_UNIT_KEY, DEFAULT_UNIT.getStringValue()));
        }
        /**
         * Stores the raw string without checking that enumFromString accepts it.
         */
        public void setUnit(String s) {
            editor.putString(BITRATE_UNIT_KEY, s);
            editor.commit();
        }

        public void setAppTheme(int theme) {
            editor.putInt(APP_THEME, theme);
            editor.commit();
        }

        public int getAppTheme() {
            // Falls back to R.style.AppTheme until a theme has been saved.
            return pref.getInt(APP_THEME, R.style.AppTheme);
        }

        /**
         * The contains check and the default argument both yield "Qosi demo team" when the key is
         * missing.
         */
        public String getTeamName(){
        if(pref.contains(KEY_TEAM_NAME)){
            return pref.getString(KEY_TEAM_NAME, "Qosi demo team");
        }else{return "Qosi demo team";}
        }
        public void setTeamName(String s){

            // Only sets the in-memory field and commits nothing, so getTeamName, which reads the
            // preferences, does not see this value.
            this.teamName=s;

        }

    public  void setShouldLogout(boolean value) {
        editor.putBoolean(SHOULD_LOGOUT, value);
        editor.commit();
    }
    public boolean shouldLogout (){
        return pref.getBoolean(SHOULD_LOGOUT, false);
    }


    /**
     * Compares the installed versionCode with the one last saved in the default preferences. On
     * any difference, including a first run with none stored, it removes the access token and
     * saves the new code; for example, saved 12 and installed 13 removes the token and stores 13.
     */
    public static void doOnUpdate(Context context) {
        Log.d("sessionManager","=== doOnUpdate ===");

        // Stays 0 if the package lookup fails, which then matches an unset stored version and
        // skips the reset.
        int currentVersion = 0;

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
            currentVersion = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (preferences.getInt(CURRENT_APP_VERSION, 0) != currentVersion) {
            try {
                // app was updated: drop the stored access token
                AccessToken.removeToken(context);
                Log.d("sessionManager","=== remove token ===");


                // save new version
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt(CURRENT_APP_VERSION, currentVersion);
                // The version is saved only if removeToken did not throw; since the catch swallows
                // every failure, a failed removal is attempted again on the next call.
                editor.apply();

            } catch (Throwable e) {
            }
        }
    }

    /**
     * Serializes the whole list with Gson into one string under SERVERS_LIST, replacing any
     * earlier list.
     */
    public static void saveServerListToPreferences(Context context, List<QSServer> servers) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(servers);
        editor.putString(SERVERS_LIST, json);
        editor.apply();
    }

    /**
     * Reverses saveServerListToPreferences, using a TypeToken to recover the generic list type.
     * The ArrayList created first is replaced by whatever Gson returns, so an empty list is not
     * guaranteed when nothing is stored.
     */
    private List<QSServer> getServerListFromPreferences(Context context){
        Gson gson = new Gson();
        List<QSServer> servers = new ArrayList<>();

        String json = PreferenceManager.getDefaultSharedPreferences(context).getString(SERVERS_LIST, "");
        java.lang.reflect.Type type = new TypeToken<List<QSServer>>(){}.getType();
        servers = gson.fromJson(json, type);

        return servers;
    }
}
