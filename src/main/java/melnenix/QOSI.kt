/*
 * Holds the framework's process-wide state and public entry points in one companion object. init
 * restores saved values from preferences, falling back to legacy ones, builds the test
 * configuration and the default server, and sets isReady last. Until then, authenticate,
 * portalAuthenticate, appAuthenticate and appUserCreate report initialisationFailed through their
 * handler. Most backend calls build a Retrofit service through ServiceGenerator, enqueue the
 * request and return at once, so results reach the caller only through callback objects.
 * Monitoring calls track session ids and second-based timestamps and schedule or cancel one
 * repeating AlarmManager broadcast; incident-ticket calls write to the local database on a
 * one-thread executor and pass ids to QSDataCollector. Many setters save through
 * applicationContext, so they must not run before init has assigned it.
 */
package melnenix

import android.app.Activity
import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log

import java.net.MalformedURLException
import java.net.URL
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.Executors

import kotlin.jvm.JvmStatic

import okhttp3.OkHttpClient

import melnenix.Collector.QSDataCollector
import melnenix.Database.room.Entities.QSIncidentTicket
import melnenix.Database.room.Entities.QSScenario
import melnenix.Database.room.QSDatabaseHelper
import melnenix.Monitoring.IQSMonitoringStatusListener
import melnenix.Monitoring.QSMonitoringAggregatedLog
import melnenix.Monitoring.QSMonitoringEngine
import melnenix.Monitoring.QSMonitoringLogType
import melnenix.Monitoring.QSMonitoringManager
import melnenix.Monitoring.QSMonitoringSessionDuration
import melnenix.Monitoring.QSMonitoringStatistics
import melnenix.Receivers.AlarmReceiverForStandAloneMonitoring
import melnenix.Services.QSAutolaunchService
import melnenix.SystemMetrics.QSSystemMetricsManager
import melnenix.TestModule.Interfaces.ICompletionHandler
import melnenix.TestModule.Interfaces.IIntentInterceptor
import melnenix.TestModule.Model.Exceptions.QSApiException
import melnenix.TestModule.Model.Exceptions.QSGenericError
import melnenix.TestModule.Model.Exceptions.QSGenericException
import melnenix.TestModule.Model.Exceptions.QSTestError
import melnenix.TestModule.Model.QSIPGeoloc
import melnenix.TestModule.Model.QSLaunchMode
import melnenix.TestModule.Model.QSServerChoicePolicy
import melnenix.Utils.MyUtils
import melnenix.Utils.QSEnvironment
import melnenix.Webservices.APIServices.IApiCompletionHandler
import melnenix.Webservices.APIServices.QSAppUserApiService
import melnenix.Webservices.APIServices.QSAuthenticationApiService
import melnenix.Webservices.APIServices.QSIPGeolocApiService
import melnenix.Webservices.APIServices.QSScoreApiService
import melnenix.Webservices.APIServices.QSTeamApiService
import melnenix.Webservices.AccessToken
import melnenix.Webservices.ApiResponse.ApiResponseDeserialiser
import melnenix.Webservices.ApiResponse.IPGeolocApiResponseDeserialiser
import melnenix.Webservices.Managers.QSScenarioManager
import melnenix.Webservices.Managers.QSServerManager
import melnenix.Webservices.QSApiError
import melnenix.Webservices.QSBackendAPIAuth
import melnenix.Webservices.QSScoreApi
import melnenix.Webservices.QSTeam
import melnenix.Webservices.QSTestConfiguration
import melnenix.Webservices.QSTestServer
import melnenix.Webservices.ServiceGenerator

class QOSI {


    /**
     * State kept here is shared by the whole process and lasts as long as it does; only the values
     * that setters write through MyUtils.savePreference survive a restart, and init reads them
     * back.
     */
    companion object {

        /**
         * the name of this framework
         */
        internal var TAG = "qosi"

        /**
         * Readable by anyone but written only inside the companion: setAuthToken assigns it and
         * saves it under "authToken", and init restores it from the current or legacy preference
         * without saving it again.
         */
        @JvmStatic
        var authToken: String? = null
            private set

        internal var TOKEN_KEY = "token"
        internal var IS_APP_AUTHENTICATED_KEY = "is_app_authenticated"
        @JvmStatic
        internal var SERVER_CHOICE_POLICY = "server_choice_policy"

        /**
         * Mutable so init can make it package-specific. While it still fully matches the legacy
         * value, init appends the package name, so "<legacy>" becomes "<legacy>com.example.app".
         * After that the full match fails, so a second init call appends nothing more.
         */
        @JvmStatic
        var qosiPreferenceName = "fr.sylevel.framework.preferences"
        @JvmStatic
        val qosiPreferenceNameLegacy = "fr.sylevel.framework.preferences"

        /**
         * Assigned only in init(Context, Boolean). Reading it earlier throws
         * UninitializedPropertyAccessException, which is what happens to every setter here that
         * saves through QOSI.applicationContext, including the environment and isProApp property
         * setters.
         */
        @JvmStatic
        lateinit var applicationContext: Context


        const val ACTION_LAUNCH_ACTIVIY = "fr.sylevel.framework.LAUNCH"
        const val ACTION_LAUNCH_ACTIVIY_FROM_SONDE = "fr.sylevel.framework.LAUNCH_FROM_SONDE"
        const val ACTION_LISTEN_CALL_STATE = "fr.sylevel.framework.listen_call_state"
        const val ACTION_LISTEN_END_OF_CALL = "fr.sylevel.framework.listen_end_of_call"

        const val APP_USER_SOCIAL_ID = "social_id"
        const val APP_USER_EMAIL_KEY = "email"
        const val APP_USER_FIRST_NAME_KEY = "first_name"
        const val APP_USER_LAST_NAME_KEY = "last_name"

        const val NOT_AVAILABLE_STRING_VALUE = "NA"

        /**
         * Null until init builds it with the update rate, trace rate, YouTube quality and server
         * choice policy read from preferences; init then fills its servers from local storage.
         */
        @JvmStatic
        var configuration: QSTestConfiguration? = null

        const val SCREENSHOT_MAX_HEIGHT_PIXEL = 1080
        const val SCREENSHOT_QUALITY = 100

        const val VERSION = "1.0"
        const val FRAMEWORK_VERION_NAME = "0.13.44"


        private var isLastMonitoringSessionAvailable = false

        @JvmStatic
        fun isLastMonitoringSessionAvailable(): Boolean {
            return isLastMonitoringSessionAvailable
        }

        /**
         * The listener's onLastSessionDestroyed is called on every call, whatever the new value
         * is. This includes the call init makes when it restores the flag at startup.
         */
        @JvmStatic
        fun setIsLastMonitoringSessionAvailable(isLastMonitoringSessionAvailable: Boolean) {
            this.isLastMonitoringSessionAvailable = isLastMonitoringSessionAvailable
            MyUtils.savePreference(applicationContext, "QOSI_LastMonitoringSessionIsAvailable", isLastMonitoringSessionAvailable)
            if (monitoringStatusListener != null) {
                monitoringStatusListener!!.onLastSessionDestroyed()
            }
        }


        /**
         * Receives onMonitoringStarted or onMonitoringStopped from setIsMonitoring and
         * onLastSessionDestroyed from setIsLastMonitoringSessionAvailable; while it is null those
         * notifications are simply skipped.
         */
        @JvmStatic
        var monitoringStatusListener: IQSMonitoringStatusListener? = null


        /**
         * Assigned twice with id 0 and DEFAULT_TEST_SERVER_URL: once by the companion's init block
         * when the companion loads, and again by init(Context, Boolean).
         */
        @JvmStatic
        var defaultTestServer: QSTestServer? = null




        /**
         * Held only in memory, with no preference behind it, so it is null again after a restart.
         */
        private var currentIncidentTicketToEmail: QSIncidentTicket? = null


        /**
         * Local database id of the ticket being handled. sendIncidentTicket sets it after
         * inserting a ticket, and init restores it only when the stored value differs from
         * NO_VALUE_INT. While it is null, addIdCycleToCurrentIncidentTicket returns without work
         * and setCycleIsLinkedWithLastIncidentTicket clears the link flag.
         */
        private var currentIncidentTicketId: Int? = null

        const val DEFAULT_WEB_SCREENSHOT_QUALITY = 80
        /**
         * This value and the next two are the defaults init uses when preferences hold no
         * test_update_rate, trace_rate or youtube_quality.
         */
        const val DEFAULT_TEST_UPDATE_RATE = 100
        const val DEFAULT_TRACE_RATE = 1000
        const val DEFAULT_YOUTUBE_QUALITY = 18
        const val WEB_SCREENSHOT_RANDOM_RATE = 10


        private val pref: SharedPreferences? = null
        private val editor: SharedPreferences.Editor? = null
        /**
         * Null until init replaces it with a new OkHttpClient; because of the isReady guard that
         * happens once per process.
         */
        @JvmStatic
        var sharedHttpClient: OkHttpClient? = null


        /**
         * Restored by init with a direct assignment rather than through its setter, so the
         * restored value is not written back.
         */
        private var isCycleLinkedWithLastIncidentTicket = false

        /**
         * Set by addIdCycleToCurrentIncidentTicket to the cycle just attached to the current
         * ticket, saved under "idCyleLinkedWithIncidentTicket", and restored by init when that key
         * holds a value other than NO_VALUE_INT.
         */
        private var idCyleLinkedWithIncidentTicket: Int? = null


        /**
         * Server-side id of the current ticket. setCycleIsLinkedWithLastIncidentTicket only
         * reaches the database update when both this and currentIncidentTicketId are non-null.
         */
        private var currentIncidentTicketDistantId: Int? = null

        /**
         * Kept only in memory: setIsScenarioRunning writes no preference, so it reads false after
         * a restart.
         */
        private var isScenarioRunning: Boolean = false


        /**
         * Written into a ticket's idQSCycle by setCycleIsLinkedWithLastIncidentTicket in place of
         * a real cycle id.
         */
        private var INCIDENT_TICKET_LINKED_WITH_CYCLE_FLAG = -1
        const val EXTENSION_DEFAULT_NAME = ".file"
        const val DOWNLOADED_FILES_DIR = "/_QOSI_tmp_dl/"
        const val RECORDED_SCREENSHOTS_DIR = "/_QOSI_Screenshots/"
        const val DOWNLOADED_FILES_DIRECTORY = "extra_ul_files/"
        const val EMBEDDED_FILES_DIRECTORY = "embedded_files/"

        /**
         * The setter saves before it assigns, and it goes through applicationContext, so any
         * assignment made before init throws. Also, init's own assignment writes the restored
         * value straight back.
         */
        @JvmStatic
        var environment: QSEnvironment = QSEnvironment.development
            set(environment) {
                MyUtils.savePreference(applicationContext, "environment", environment)
                field = environment
            }

        @JvmStatic
        var customApiBaseUrl: String? = null

        /**
         * Saved on every assignment. init assigns it twice: first from its argument, then from the
         * stored or legacy "isProApp" preference.
         */
        @JvmStatic
        var isProApp: Boolean = false
            set(value) {
                field = value
                MyUtils.savePreference(applicationContext, "isProApp", value)
            }

        internal val DEFAULT_TEST_SERVER_URL = "https://test.netmeasure.example"

        /**
         * Runs when the companion is first loaded, so defaultTestServer is already set before
         * init. A MalformedURLException here only prints its stack trace and leaves the server
         * null, while init turns the same failure into a QSGenericException.
         */
        init {
            try {
                defaultTestServer = QSTestServer(0L, URL(DEFAULT_TEST_SERVER_URL))
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            }
        }

        /**
         * Empty until setApplicationSecret runs from authenticate or from init, which restores the
         * stored or legacy "qosi_app_secret".
         */
        @JvmStatic
        var applicationSecret = ""
            private set

        @JvmStatic
        var applicationKey = ""
            private set


        const val BACKGROUND_MODE_KEY = "background_mode"
        const val BACKGROUND_TEST_NOTIF_ID = 1339
        const val BACKGROUND_TEST_SESSION_DURATION_KEY = "background_test_session_duration"
        const val BACKGROUND_TEST_EXACT_TIME_FOR_TEST_KEY = "exactTimeForTest"
        const val BACKGROUND_TEST_REPEATING_INTERVAL_KEY = "repeatingInterval"
        const val BACKGROUND_TEST_ENDING_TIME_KEY = "background_test_ending_time"
        const val BACKGROUND_TEST_SHOULD_LAUNCHSERVICE_KEY = "background_test_should_launch_service"
        const val BACKGROUND_TEST_SHOULD_STOPSERVICE_KEY = "background_test_should_stop_service"

        const val CHANNEL_DESCRIPTION = "auto_launch_notif_channel_description"
        const val CHANNEL_ID = "auto_launch_notif_channel_id"
        const val CHANNEL_NAME = "auto_launch_notif_channel_name"

        @JvmStatic
        var isMonitoringPro = false

        /**
         * startMonitoring and stopMonitoring both build their PendingIntent with this request code
         * and the same receiver class. That is what lets stopMonitoring's cancel match the alarm
         * that was scheduled.
         */
        internal val MONITORING_REQUEST_CODE = 101
        /**
         * In seconds: startMonitoring multiplies the refresh time by 1000, so 900 becomes a 900000
         * ms repeat interval, which is fifteen minutes.
         */
        internal val MONITORING_FREQUENCY_DEFAULT = 900L
        internal val MONITORING_BATCH_SIZE_DEFAULT = 3L

        @JvmStatic
        var monitoringBatchSize = MONITORING_BATCH_SIZE_DEFAULT
        /**
         * This id and the distant one below use -1 for no session; clearMonitoringPro resets both
         * in memory only.
         */
        @JvmStatic
        var monitoringProSessionId = -1L
        @JvmStatic
        var distantMonitoringProSessionId = -1L
        /**
         * Unix time in seconds, or -1 when the session has no end (the always duration). Outside
         * code changes it through setMonitoringEndTimeStamp, which also saves it.
         */
        @JvmStatic
        var monitoringEndTimestamp = -1L
            private set

        /**
         * Sentinel default for the Int preferences that init reads for ticket and cycle ids; a
         * stored value equal to -1000 is treated as absent.
         */
        const val NO_VALUE_INT = -1000


        /**
         * Set true by the duration overload of startMonitoring and cleared by stopMonitoring.
         * setIsMonitoring also clears it, but only in memory: it assigns the field directly and
         * does not write the "isMonitoringStarting" preference.
         */
        private var isMonitoringStarting: Boolean = false

        @JvmStatic
        fun isMonitoringStarting(): Boolean {
            return isMonitoringStarting
        }

        @JvmStatic
        fun setIsMonitoringStarting(isMonitoringStarting: Boolean) {
            this.isMonitoringStarting = isMonitoringStarting
            MyUtils.savePreference(QOSI.applicationContext, "isMonitoringStarting", isMonitoringStarting)
        }


        /**
         * Written by setIsMonitoringExpired and restored by init. isMonitoringExpired() does not
         * read it; it recomputes the answer from monitoringEndTimestamp and isMonitoring.
         */
        private var isMonitoringExpired = false

        // Expired when the end timestamp has passed, or when monitoring is not running.
        @JvmStatic
        fun isMonitoringExpired(): Boolean {
            // && binds tighter than ||. With end 1000 and now 1200, the difference is -200 and end
            // is positive, so the result is true. With end -1, only !isMonitoring() decides. With
            // end 1500, now 1200 and monitoring running, the result is false.
            val time = Date().time / 1000
            return monitoringEndTimestamp - time <= 0 && monitoringEndTimestamp > 0 || !isMonitoring()
        }

        /**
         * Seconds since the epoch, taken as Date().time / 1000. Every assignment is saved,
         * including the -1 that clearMonitoring writes.
         */
        @get:JvmStatic
        @set:JvmStatic
        var monitoringStartTimeStamp = -1L
            set(monitoringStartTimeStamp) {
                field = monitoringStartTimeStamp
                MyUtils.savePreference(QOSI.applicationContext, "QOSI_monitoringStartTimestamp", field)
            }


        /**
         * The public way to change monitoringEndTimestamp, whose setter is private; it updates
         * memory and the "QOSI_monitoringEndTimestamp" preference together.
         */
        @JvmStatic
        fun setMonitoringEndTimeStamp(monitoringEndTimestamp: Long) {
            this.monitoringEndTimestamp = monitoringEndTimestamp
            MyUtils.savePreference(QOSI.applicationContext, "QOSI_monitoringEndTimestamp", monitoringEndTimestamp)
        }


        /**
         * Only this setter and init change the private flag; the value it stores is separate from
         * what isMonitoringExpired() returns.
         */
        @JvmStatic
        internal fun setIsMonitoringExpired(isMonitoringExpired: Boolean) {
            this.isMonitoringExpired = isMonitoringExpired
            MyUtils.savePreference(QOSI.applicationContext, "QOSI_IsMonitoringExpired", isMonitoringExpired)
        }

        /**
         * Filled by init from the package's versionName, or left as an empty string when
         * PackageManager reports none.
         */
        var appVersionName = ""
            @JvmStatic get
            @JvmStatic set

        /**
         * Seconds between monitoring alarms. startMonitoring reads it when it calls setRepeating,
         * so a change affects only alarms scheduled afterwards.
         */
        private var monitoringRefreshTime: Long = MONITORING_FREQUENCY_DEFAULT

        @JvmStatic
        fun getMonitoringRefreshTime(): Long? {
            return monitoringRefreshTime
        }

        /**
         * A null argument gives the field the 900-second default; init calls this with the stored
         * value, or that same default when nothing is stored.
         */
        @JvmStatic
        fun setMonitoringRefreshTime(monitoringRefreshTime: Long?) {
            this.monitoringRefreshTime = monitoringRefreshTime ?: MONITORING_FREQUENCY_DEFAULT
            MyUtils.savePreference(QOSI.applicationContext, "QOSI_monitoringRefreshTime", monitoringRefreshTime)
        }

        /**
         * This method can be used to know not a test can be launched
         *
         * @return true if the framework has been instancied
         */
        @JvmStatic
        var isReady = false


        /**
         * Defaults to true, so authenticate contacts the server even when a token is stored. init
         * restores it with true as the fallback.
         */
        private var shouldForceAuthentication = true

        @JvmStatic
        internal var isShouldForceAuthentication: Boolean
            get() = shouldForceAuthentication
            set(shouldForceAuthentication) {
                this.shouldForceAuthentication = shouldForceAuthentication
                MyUtils.savePreference(QOSI.applicationContext, "shouldForceAuthentication", shouldForceAuthentication)
            }

        /**
         * Set true by addIntentInterceptor when it handles an intent that has fromAutolaunch;
         * nothing in this object sets it back to false.
         */
        @JvmStatic
        var isFromAutolaunch: Boolean = false
            internal set

        /**
         * Holds every extra of the last autolaunch intent, keyed by extra name, as copied by
         * addIntentInterceptor.
         */
        @JvmStatic
        internal var autolaunchOptions: HashMap<*, *>? = null

        const val PIPE = "|"

        /**
         * -1 means no session. Each assignment is saved, and addMonitoringLogToCurrentSession tags
         * collected logs with the current value.
         */
        var monitoringSessionId = -1L
            @JvmStatic get
            @JvmStatic set(monitoringSessionId) {
                field = monitoringSessionId
                MyUtils.savePreference(QOSI.applicationContext, "monitoringSessionId", field)
            }

        // Re-saves the current session id; the duration itself is not stored.
        @JvmStatic
        fun setMonitoringDuration(sessionDuration: QSMonitoringSessionDuration) {
            monitoringSessionId = monitoringSessionId
        }


        /**
         * The server-side id passed to getMonitoringLogs and getMonitoringStats. clearMonitoring
         * resets it to -1 and saves that.
         */
        var standAloneDistantMonitoringSessionId = -1L
            @JvmStatic get
            @JvmStatic internal set(standAloneDistantMonitoringSessionId) {
                field = standAloneDistantMonitoringSessionId
                MyUtils.savePreference(QOSI.applicationContext, "standAloneDistantMonitoringSessionId", field)
            }


        /**
         * Restored by init from the current or legacy preference through its setter, which also
         * moves a legacy-only value into the current preference.
         */
        private var isConnectedToPortal = false

        @JvmStatic
        fun isConnectedToPortal(): Boolean {
            return isConnectedToPortal
        }

        @JvmStatic
        internal fun setIsConnectedToPortal(isConnectedToPortal: Boolean) {
            this.isConnectedToPortal = isConnectedToPortal
            MyUtils.savePreference(QOSI.applicationContext, "isConnectedToPortal", isConnectedToPortal)
        }


        private var isConnectedToApp = false

        @JvmStatic
        fun isConnectedToApp(): Boolean {
            return isConnectedToApp
        }

        @JvmStatic
        internal fun setIsConnectedToApp(isConnectedToApp: Boolean) {
            this.isConnectedToApp = isConnectedToApp
            MyUtils.savePreference(QOSI.applicationContext, "isConnectedToApp", isConnectedToApp)
        }


        /**
         * Computed on each read from AccessToken.hasToken, not from isConnectedToPortal or
         * isConnectedToApp.
         */
        @JvmStatic
        val isServerConnected: Boolean
            get() = AccessToken.hasToken(QOSI.applicationContext)


        /**
         * Sent to the backend as the user agent field of authenticate; init restores it, or an
         * empty string when none is stored.
         */
        private var deviceUserAgent: String? = null

        @JvmStatic
        fun getDeviceUserAgent(): String? {
            return deviceUserAgent
        }

        /**
         * A call made while no value is held stores and saves its argument. Otherwise the new
         * string is compiled as a regular expression and the call returns early if it fully
         * matches the held value. For example, with "abc" held, a second call with "abc" changes
         * nothing.
         */
        @JvmStatic
        fun setDeviceUserAgent(deviceUserAgent: String) {
            if (QOSI.deviceUserAgent != null) {
                if (QOSI.deviceUserAgent == null) return
                if (Regex(deviceUserAgent).matches(QOSI.deviceUserAgent!!)) return
            }
            QOSI.deviceUserAgent = deviceUserAgent
            MyUtils.savePreference(QOSI.applicationContext, "deviceUserAgent", deviceUserAgent)
        }

        /**
         * Uses the context it is given rather than applicationContext, so authenticate can call it
         * with its own Application context.
         */
        @JvmStatic
        internal fun setApplicationSecret(_context: Context, applicationSecret: String) {
            Companion.applicationSecret = applicationSecret
            MyUtils.savePreference(_context, "qosi_app_secret", applicationSecret)
        }

        @JvmStatic
        internal fun setApplicationKey(_context: Context, applicationKey: String) {
            Companion.applicationKey = applicationKey
            MyUtils.savePreference(_context, "qosi_app_key", applicationKey)
        }

        @JvmStatic
        internal fun setAuthToken(context: Context, _authToken: String) {
            authToken = _authToken
            MyUtils.savePreference(context, "authToken", _authToken)
        }

        /**
         * A true result only means the request path was taken. Failures before init go to the
         * handler, and a null or non-Application context, or an error in place of the device id,
         * is thrown as QSGenericException.
         */
        @JvmStatic
        @Throws(QSGenericException::class)
        fun authenticate(_context: Context?, apiKey: String, secret: String, iCompletionHandler: IApiCompletionHandler<String>): Boolean {


            // The readiness check comes before the context check, so before init even a null
            // context is reported through the handler rather than thrown.
            if (!isReady) {
                iCompletionHandler.onError(QSApiError.initialisationFailed, "QOSI framework has not been initialized. use QOSI.init() first", null)
                return false
            }


            // Only an Application instance passes. An Activity or any other Context throws
            // wrongContext, and null throws unknownValue.
            if (_context == null) {
                throw QSGenericException(QSGenericError.unknownValue, "error while creating instance : Context is null ")
            } else if (_context !is Application) {
                throw QSGenericException(QSGenericError.wrongContext, "You must use an Application Context instead of $_context")
            }

            // Key and secret are saved before any request is sent, so they stay stored even when
            // the backend later rejects them.
            setApplicationKey(_context, apiKey)
            setApplicationSecret(_context, secret)


            // Replaces the shared authenticator, so every service that ServiceGenerator creates
            // afterwards, in this call and in later ones, signs requests with this key and secret.
            ServiceGenerator.authenticator = QSBackendAPIAuth(apiKey, secret, _context)

            val deviceData = QSSystemMetricsManager.getInstance(applicationContext).qsDeviceData


            // osVersion holds "UNKNOWN" after init when nothing was stored; as a regular
            // expression that matches only the literal text UNKNOWN, so a real OS version fails
            // the check below.
            val semverRegexp = osVersion?.let { Regex(it) }

            // For example, with stored osVersion "13", device version "13", a stored token and the
            // force flag false, the stored token is returned with no request. An OS update to
            // "14", a missing token or a true force flag all send the request instead.
            if (deviceData!!.buildOSVERSION.matches(semverRegexp!!) && AccessToken.getAccessToken(_context) != null && !isShouldForceAuthentication) {
                // si le token est présent et que la version de l'OS n'a pas changé, on poursuie

                iCompletionHandler.onSuccess(AccessToken.getAccessToken(_context))
            } else {
                // sinon, on envoie les informations du support, et on récupere un token au besoin

                val retrofitSender = ServiceGenerator.createService(QSAuthenticationApiService::class.java, "authenticate", ServiceGenerator.authenticator, ApiResponseDeserialiser::class.java)

                // The device data may carry a QSGenericError where the id should be; that error is
                // rethrown synchronously, before any request is sent.
                if (deviceData.telephonyManagerDeviceId is QSGenericError) {
                    throw QSGenericException(deviceData.telephonyManagerDeviceId as QSGenericError, "unable to determine uuid")
                }

                // The arguments follow the order of the service method: device id as text, the
                // literal platform "ANDROID", model, OS version, brand, device, user agent (which
                // can be null) and product.
                val call = retrofitSender.authenticate(deviceData.telephonyManagerDeviceId.toString(),
                        "ANDROID",
                        deviceData.buildMODEL,
                        deviceData.buildOSVERSION,
                        deviceData.buildBRAND,
                        deviceData.buildDEVICE,
                        deviceUserAgent,
                        deviceData.buildPRODUCT )


                // The method returns before the backend answers; AuthenticateCallback is given the
                // handler, the context and the device data to finish the work.
                call.enqueue(AuthenticateCallback(iCompletionHandler, _context, deviceData!!))

            }
            // Returns false before init, true on every other path that does not throw; the outcome
            // is reported only through the handler.
            return true
        }

        /**
         * Asks for the servers available in currentCountry, the device's default locale country
         * read when the companion loaded. ProcessServerRequestHandler receives the result and
         * passes it on to the given handler.
         */
        internal fun processServerRequest(iCompletionHandler: IApiCompletionHandler<String>, _context: Context) {
            val manager = QSServerManager.newInstance()
            manager!!.getAvailableServers(currentCountry, ProcessServerRequestHandler(iCompletionHandler, _context))
        }

        /**
         * Has the same readiness and context guards as authenticate, but keeps the current
         * ServiceGenerator.authenticator instead of replacing it. The team name and secret are
         * handed on to PortalAuthenticateCallback.
         */
        @JvmStatic
        @Throws(QSGenericException::class)
        fun portalAuthenticate(_context: Context?, teamName: String, teamSecret: String, iCompletionHandler: IApiCompletionHandler<Any>): Boolean {

            if (!isReady) {
                iCompletionHandler.onError(QSApiError.initialisationFailed, "QOSI framework has not been initialized. use QOSI.init() first", null)
                return false
            }


            if (_context == null) {
                throw QSGenericException(QSGenericError.unknownValue, "error while creating instance : Context is null ")
            } else if (_context !is Application) {
                throw QSGenericException(QSGenericError.wrongContext, "You must use an Application Context instead of $_context")
            }

            val retrofitSender = ServiceGenerator.createService(QSAuthenticationApiService::class.java, "portal/authenticate", ServiceGenerator.authenticator, ApiResponseDeserialiser::class.java)

            val call = retrofitSender.portalAuthenticate(teamName, teamSecret)

            call.enqueue(PortalAuthenticateCallback(iCompletionHandler, _context!!, teamName, teamSecret))
            return true
        }


        /**
         * Guarded like portalAuthenticate; the email and password go to the "appuser/authenticate"
         * service, and AppAuthenticateCallback receives the context and handler.
         */
        @JvmStatic
        @Throws(QSGenericException::class)
        fun appAuthenticate(_context: Context?, email: String, password: String, iCompletionHandler: IApiCompletionHandler<Any>): Boolean {

            if (!isReady) {
                iCompletionHandler.onError(QSApiError.initialisationFailed, "QOSI framework has not been initialized. use QOSI.init() first", null)
                return false
            }


            if (_context == null) {
                throw QSGenericException(QSGenericError.unknownValue, "error while creating instance : Context is null ")
            } else if (_context !is Application) {
                throw QSGenericException(QSGenericError.wrongContext, "You must use an Application Context instead of $_context")
            }

            val retrofitSender = ServiceGenerator.createService(QSAuthenticationApiService::class.java, "appuser/authenticate", ServiceGenerator.authenticator, ApiResponseDeserialiser::class.java)

            val call = retrofitSender.appAuthenticate(email, password)

            call.enqueue(AppAuthenticateCallback(_context, iCompletionHandler))
            return true
        }

        @JvmStatic
        @Throws(QSGenericException::class)
        fun appUserCreate(_context: Context, email: String, password: String, firstName: String, lastName: String, iCompletionHandler: IApiCompletionHandler<Any>): Boolean {

            // Passes a null socialId; the overload below forwards one. Both share the guards and
            // request in appUserGenericCreate.
            return appUserGenericCreate(_context, email, password, firstName, lastName, null, iCompletionHandler)

        }


        @JvmStatic
        @Throws(QSGenericException::class)
        fun appUserCreate(_context: Context, email: String, password: String, firstName: String, lastName: String, socialId: String, iCompletionHandler: IApiCompletionHandler<Any>): Boolean {
            return appUserGenericCreate(_context, email, password, firstName, lastName, socialId, iCompletionHandler)

        }

        /**
         * Returns false only before init, after reporting initialisationFailed. A bad context
         * throws, and every other path enqueues the creation request and returns true.
         */
        @JvmStatic
        @Throws(QSGenericException::class)
        private fun appUserGenericCreate(_context: Context?, email: String, password: String, firstName: String, lastName: String, socialId: String?, iCompletionHandler: IApiCompletionHandler<Any>): Boolean {

            if (!isReady) {
                iCompletionHandler.onError(QSApiError.initialisationFailed, "QOSI framework has not been initialized. use QOSI.init() first", null)
                return false
            }

            if (_context == null) {
                throw QSGenericException(QSGenericError.unknownValue, "error while creating instance : Context is null ")
            } else if (_context !is Application) {
                throw QSGenericException(QSGenericError.wrongContext, "You must use an Application Context instead of $_context")
            }

            val retrofitSender = ServiceGenerator.createService(QSAuthenticationApiService::class.java, "appuser", ServiceGenerator.authenticator, ApiResponseDeserialiser::class.java)

            val call = retrofitSender.appUserCreate(email, password, firstName, firstName, lastName, socialId)

            call.enqueue(AppUserGenericCreateCallback(iCompletionHandler, _context))
            return true
        }

        /**
         * There is no readiness or context check here; the service is built with whatever
         * ServiceGenerator.authenticator holds at call time. The user arrives through
         * AuthenticatedAppUserCallback.
         */
        @JvmStatic
        fun getAuthenticatedAppUser(_context: Context, iCompletionHandler: IApiCompletionHandler<Any>): Boolean {


            val retrofitSender = ServiceGenerator.createService(QSAppUserApiService::class.java, "appuser", ServiceGenerator.authenticator)


            val call = retrofitSender.authenticatedAppUser


            call.enqueue(AuthenticatedAppUserCallback(iCompletionHandler))
            return true
        }

        /**
         * Sends the request and returns at once; DisconnectFromPortalCallback is given the handler
         * and the context.
         */
        @JvmStatic
        @Throws(QSApiException::class)
        fun disconnectFromPortal(_context: Context, iCompletionHandler: IApiCompletionHandler<Any>) {
            val client = ServiceGenerator.createService(QSAuthenticationApiService::class.java, "portal/disconnect", ServiceGenerator.authenticator, ApiResponseDeserialiser::class.java)
            val call = client.disconnectFromPortal()
            call.enqueue(DisconnectFromPortalCallback(iCompletionHandler, _context))
        }

        /**
         * Works like disconnectFromPortal, using the "appuser/disconnect" service and
         * DisconnectFromAppCallback.
         */
        @JvmStatic
        @Throws(QSApiException::class)
        fun disconnectFromApp(_context: Context, iCompletionHandler: IApiCompletionHandler<Any>) {
            val client = ServiceGenerator.createService(QSAuthenticationApiService::class.java, "appuser/disconnect", ServiceGenerator.authenticator, ApiResponseDeserialiser::class.java)
            val call = client.disconnectFromApp()
            call.enqueue(DisconnectFromAppCallback(iCompletionHandler, _context))
        }

        /**
         * The email and the optional URL are passed to the service as given, null URL included;
         * ResetPasswordCallback receives only the handler.
         */
        @JvmStatic
        @Throws(QSApiException::class)
        fun resetPassword(_context: Context, _email: String, _url: String?, iCompletionHandler: IApiCompletionHandler<Any>) {
            val client = ServiceGenerator.createService(QSAuthenticationApiService::class.java, "appuser/reset", ServiceGenerator.authenticator, ApiResponseDeserialiser::class.java)
            val call = client.resetPassword(_email, _url)
            call.enqueue(ResetPasswordCallback(iCompletionHandler))
        }


        /**
         * Initializes the framework; requires an Application context.
         */
        @JvmStatic
        @Throws(QSGenericException::class)
        fun init(_applicationContext: Context) {
            // This check runs before any preference is read, so a non-Application context throws
            // before anything changes.
            if (_applicationContext !is Application) {
                throw QSGenericException(QSGenericError.wrongContext, " you must init framework with Application Context")
            }

            // The preference name gets its package suffix before isProApp is read below; the
            // overload it calls repeats the check but finds the name already suffixed.
            if (qosiPreferenceName.matches(qosiPreferenceNameLegacy.toRegex())) {
                qosiPreferenceName += _applicationContext.packageName
            }

            // Passes on the stored isProApp flag, or false when none is stored.
            init(_applicationContext, MyUtils.getPreference(_applicationContext, "isProApp", false) as Boolean)
        }

        @JvmStatic
        @Throws(QSGenericException::class)
        fun init(_applicationContext: Context, _isProApp: Boolean) {


            // A second call logs and returns, even with a different _isProApp. Because this check
            // comes before the Application check, a wrong context is not rejected once init has
            // succeeded.
            if (isReady) {
                Log.d("QOSI", "already initialised")
                return
            }

            if (_applicationContext !is Application) {
                throw QSGenericException(QSGenericError.wrongContext, " you must init framework with Application Context")
            }

            if (qosiPreferenceName.matches(qosiPreferenceNameLegacy.toRegex())) {
                qosiPreferenceName += _applicationContext.packageName
            }


            // Assigned first because the isProApp setter and every other setter below save through
            // applicationContext.
            applicationContext = _applicationContext
            isProApp = _isProApp
            appVersionName = _applicationContext.packageManager.getPackageInfo(_applicationContext.packageName, 0).versionName ?: ""


            // One client is created here and shared through sharedHttpClient.
            sharedHttpClient = OkHttpClient()


            // Restore pattern used for most keys below: the current preference is read with the
            // legacy preference's value as its default, and the legacy read has its own default.
            // For example, with no current key and legacy true, the result is true, and the setter
            // then saves true under the current key.
            setIsConnectedToApp(MyUtils.getPreference(_applicationContext, "isConnectedToApp", MyUtils.getLegacyPreference(_applicationContext, "isConnectedToApp", false) as Boolean) as Boolean)
            setIsConnectedToPortal(MyUtils.getPreference(_applicationContext, "isConnectedToPortal", MyUtils.getLegacyPreference(_applicationContext, "isConnectedToPortal", false) as Boolean) as Boolean)
            // Defaults to "UNKNOWN", which makes the next authenticate send its request, as
            // described at authenticate.
            osVersion = MyUtils.getPreference(_applicationContext, "osVersion", "UNKNOWN") as String

            // Each ticket-related id is read twice: once to compare with NO_VALUE_INT and once to
            // pass to its setter, which saves it again.
            if (MyUtils.getPreference(applicationContext, "currentIncidentTicketId", NO_VALUE_INT) != NO_VALUE_INT) {
                setCurrentIncidentTicketId(MyUtils.getPreference(applicationContext, "currentIncidentTicketId", NO_VALUE_INT) as Int?)
            }
            if (MyUtils.getPreference(applicationContext, "currentIncidentTicketDistantId", NO_VALUE_INT) != NO_VALUE_INT) {
                setCurrentIncidentTicketDistantId(MyUtils.getPreference(applicationContext, "currentIncidentTicketDistantId", NO_VALUE_INT) as Int?)
            }
            if (MyUtils.getPreference(applicationContext, "idCyleLinkedWithIncidentTicket", NO_VALUE_INT) != NO_VALUE_INT) {
                setIdCycleLinkedWithIncidentTicket(MyUtils.getPreference(applicationContext, "idCyleLinkedWithIncidentTicket", NO_VALUE_INT) as Int?)
            }
            // A plain assignment, so the flag is restored without being saved again.
            isCycleLinkedWithLastIncidentTicket = MyUtils.getPreference(applicationContext, "isCycleLinkedWithLastIncidentTicket", false) as Boolean

            // Passes an empty string when no user agent is stored. On the first init no value is
            // held yet, so the setter stores whatever it gets.
            setDeviceUserAgent(MyUtils.getPreference(applicationContext, "deviceUserAgent", "") as String)

            // Assigned directly to the field, which the companion may write even though its setter
            // is private; nothing is saved here.
            authToken = MyUtils.getPreference(applicationContext, "authToken", MyUtils.getLegacyPreference(applicationContext, "authToken", "") as String) as String
            isProApp = MyUtils.getPreference(applicationContext, "isProApp", MyUtils.getLegacyPreference(applicationContext, "isProApp", false) as Boolean) as Boolean
            // Key and secret are restored through their setters with the Application context,
            // which saves them under the current keys as well.
            setApplicationKey(_applicationContext, MyUtils.getPreference(applicationContext, "qosi_app_key", MyUtils.getLegacyPreference(applicationContext, "qosi_app_key", "") as String) as String)
            setApplicationSecret(_applicationContext, MyUtils.getPreference(applicationContext, "qosi_app_secret", MyUtils.getLegacyPreference(applicationContext, "qosi_app_secret", "") as String) as String)
            // Requests made before the next authenticate are signed with the restored key and secret.
            ServiceGenerator.authenticator = QSBackendAPIAuth(applicationKey, applicationSecret, _applicationContext)
            // Defaults to true when nothing is stored, so a fresh install authenticates against
            // the server.
            isShouldForceAuthentication = MyUtils.getPreference(applicationContext, "shouldForceAuthentication", true) as Boolean
            // The setter stores the environment by its name.
            environment = QSEnvironment.valueOf(MyUtils.getPreference(applicationContext, "environment", environment.name) as String)
            // setIsMonitoring clears isMonitoringStarting and, if a listener is already
            // registered, fires onMonitoringStarted or onMonitoringStopped during init.
            setIsMonitoring(MyUtils.getPreference(applicationContext, "isMonitoring", MyUtils.getLegacyPreference(applicationContext, "isMonitoring", false) as Boolean) as Boolean)
            // Must come after setIsMonitoring, because that call resets isMonitoringStarting;
            // restoring it earlier would lose the stored value.
            setIsMonitoringStarting(MyUtils.getPreference(applicationContext, "isMonitoringStarting", MyUtils.getLegacyPreference(applicationContext, "isMonitoringStarting", false) as Boolean) as Boolean)
            monitoringSessionId = MyUtils.getPreference(applicationContext, "monitoringSessionId", MyUtils.getLegacyPreference(applicationContext, "monitoringSessionId", -1L) as Long) as Long
            standAloneDistantMonitoringSessionId = MyUtils.getPreference(applicationContext, "standAloneDistantMonitoringSessionId",  MyUtils.getLegacyPreference(applicationContext, "standAloneDistantMonitoringSessionId",  -1L) as Long) as Long
            setIsMonitoringExpired(MyUtils.getPreference(applicationContext, "QOSI_IsMonitoringExpired", MyUtils.getLegacyPreference(applicationContext, "QOSI_IsMonitoringExpired", false) as Boolean) as Boolean)
            setIsLastMonitoringSessionAvailable(MyUtils.getPreference(applicationContext, "QOSI_LastMonitoringSessionIsAvailable", MyUtils.getLegacyPreference(applicationContext, "QOSI_LastMonitoringSessionIsAvailable", false) as Boolean) as Boolean)
            monitoringStartTimeStamp = MyUtils.getPreference(applicationContext, "QOSI_monitoringStartTimestamp", MyUtils.getLegacyPreference(applicationContext, "QOSI_monitoringStartTimestamp", -1L) as Long) as Long
            setMonitoringEndTimeStamp(MyUtils.getPreference(applicationContext, "QOSI_monitoringEndTimestamp", MyUtils.getLegacyPreference(applicationContext, "QOSI_monitoringEndTimestamp", -1L) as Long) as Long)
            // Unlike the neighbouring keys, this one has no legacy fallback; the default is
            // MONITORING_FREQUENCY_DEFAULT.
            setMonitoringRefreshTime(MyUtils.getPreference(applicationContext, "QOSI_monitoringRefreshTime", QOSI.MONITORING_FREQUENCY_DEFAULT) as Long)

            // A fresh configuration is built on each successful init and filled from preferences,
            // with the DEFAULT_ constants as fallbacks.
            configuration = QSTestConfiguration(applicationContext)
            configuration?.testUpdateRate = MyUtils.getPreference(applicationContext, "test_update_rate", DEFAULT_TEST_UPDATE_RATE) as Int
            configuration?.traceRate = MyUtils.getPreference(applicationContext, "trace_rate", DEFAULT_TRACE_RATE) as Int
            configuration?.youtubeDefaultQuality = MyUtils.getPreference(applicationContext, "youtube_quality", DEFAULT_YOUTUBE_QUALITY) as Int
            // The stored Int code is mapped back through enumFromInt; when nothing is stored,
            // QSServerChoicePolicy.none's code is used.
            configuration?.serverChoicePolicy = QSServerChoicePolicy.enumFromInt(MyUtils.getPreference(applicationContext, "server_choice_policy", QSServerChoicePolicy.none.code) as Int)


            // Unlike the companion's init block, a malformed default URL here throws catchedError,
            // which leaves isReady false.
            val defaultServerUrl: URL
            try {
                defaultServerUrl = URL(DEFAULT_TEST_SERVER_URL)
            } catch (e: MalformedURLException) {
                Log.e("QOSI", "MalformedURLException :" + e.message)
                throw QSGenericException(QSGenericError.catchedError, " unable to create default server")
            }

            this.defaultTestServer = QSTestServer(0, defaultServerUrl)

            // The metrics manager is initialised here; authenticate later reads qsDeviceData from
            // QSSystemMetricsManager.
            QSSystemMetricsManager.getInstance(applicationContext).init()

            val manager = QSServerManager.newInstance()

            // Only servers already held in local storage are loaded here; no request is sent.
            configuration?.servers = manager!!.serversFromLocalStorage

            Log.d("QOSI", "trying to get serverlist from local storage")
            // Set only after every step above has succeeded. Any exception earlier leaves it
            // false, so the next init call runs the whole sequence again.
            isReady = true
        }



        /**
         * There are three outcomes. With no intent or no extras, it calls onNothing and returns
         * false. With extras and fromAutolaunch true, it calls onAutolaunchIntercept and returns
         * true. With other extras, it calls onOtherIntentIntercept and returns false.
         */
        @JvmStatic
        fun addIntentInterceptor(activity: Activity, interceptor: IIntentInterceptor): Boolean {
            val intent: Intent? = activity.intent

            //if intent != null
            if (intent != null) {
                //if extras != null
                if (intent.extras != null) {
                    val bundle: Bundle = activity.intent.extras!!
                    // A Long is looked for under "scenario_id". The scenario is null when the
                    // extras have none or it is not in local storage.
                    val scenario = (bundle.get("scenario_id") as Long?)?.let { QSScenarioManager.newInstance().getScenarioFromLocalStorage(it) }

                    // Null when there is no scenario or the scenario has no configuration; null
                    // never equals QSLaunchMode.auto, so nothing is scheduled then.
                    val mode = scenario?.configuration?.run { launchMode }

                    // Opened other than by its own alarm, an auto scenario has its launches scheduled.
                    if (mode == QSLaunchMode.auto && !intent.getBooleanExtra("fromAutolaunch", false)) {
                        // The scenario is non-null here only if "scenario_id" held a Long, so the
                        // non-null cast of the same extra succeeds.
                        QSAutolaunchService.enqueueWork(activity, Intent(activity, QSAutolaunchService::class.java).putExtra("scenario_id", bundle.get("scenario_id") as Long))
                    }


                    // Reads fromAutolaunch again from activity.intent, which is the same intent
                    // checked above.
                    if (activity.intent.getBooleanExtra("fromAutolaunch", false)) {

                        // Every extra is copied, including scenario_id and fromAutolaunch itself.
                        val options = HashMap<String, Any?>()

                        val keys = bundle.keySet().iterator()
                        keys.forEach {
                            Log.d(TAG, "${keys}:${it} => ${bundle.get(it)}")
                            options[it] = bundle.get(it)
                        }

                        // The global flags are set before the interceptor runs, so its callback
                        // already sees isFromAutolaunch as true and autolaunchOptions filled.
                        isFromAutolaunch = true
                        autolaunchOptions = options
                        interceptor.onAutolaunchIntercept(options, scenario)
                        return true
                    } else {
                        interceptor.onOtherIntentIntercept(bundle)
                        return false
                    }
                }
            }

            // Reached only when the intent or its extras are null; both branches above return
            // before this point.
            interceptor.onNothing()
            return false
        }

        /**
         * The return value is always null; the scenarios arrive only through the handler, wrapped
         * in DownloadScenariosHandler.
         */
        @JvmStatic
        fun downloadScenarios(completionHandler: ICompletionHandler<ArrayList<QSScenario>>): ArrayList<QSScenario>? {
            QSScenarioManager.newInstance()!!.getAvailableScenarios(DownloadScenariosHandler(completionHandler))

            return null
        }

        /**
         * The erase flag is passed to the manager, and the result is wrapped in
         * DownloadActiveScenariosHandler instead.
         */
        @JvmStatic
        fun downloadScenarios(completionHandler: ICompletionHandler<ArrayList<QSScenario>>, erase: Boolean): ArrayList<QSScenario>? {
            QSScenarioManager.newInstance()!!.getAvailableScenarios(DownloadActiveScenariosHandler(completionHandler), erase)

            return null
        }

        /**
         * Reads local storage synchronously, so the handler is called before this method returns.
         * Null gives notFound, while an empty list still goes to onSuccess.
         */
        @JvmStatic
        fun getScenariosFromLocalDatabase(completionHandler: ICompletionHandler<ArrayList<QSScenario>>): ArrayList<QSScenario>? {
            val manager = QSScenarioManager.newInstance()
            val scenarios = manager!!.getScenariosFromLocalStorage()
            if (scenarios == null) {
                completionHandler.onError(QSTestError.notFound, "No scenario available", null)
            } else {
                completionHandler.onSuccess(scenarios)
            }
            return null
        }

        /**
         * Same flow as getScenariosFromLocalDatabase, limited to the active scenarios the manager
         * returns.
         */
        @JvmStatic
        fun getActiveScenariosFromLocalDatabase(completionHandler: ICompletionHandler<ArrayList<QSScenario>>): ArrayList<QSScenario>? {
            val manager = QSScenarioManager.newInstance()
            val scenarios = manager!!.getActiveScenariosFromLocalStorage()
            if (scenarios == null) {
                completionHandler.onError(QSTestError.notFound, "No scenario available", null)
            } else {
                completionHandler.onSuccess(scenarios)
            }
            return null
        }


        /**
         * Uses the "geoip" service with its own deserialiser instead of ApiResponseDeserialiser;
         * RequestIpGeolocCallback receives the handler.
         */
        @JvmStatic
        fun requestIpGeoloc(completionHandler: ICompletionHandler<QSIPGeoloc>) {

            val retrofitSender = ServiceGenerator.createService(QSIPGeolocApiService::class.java, "geoip", ServiceGenerator.authenticator, IPGeolocApiResponseDeserialiser::class.java)

            val call = retrofitSender.getIPGeoloc()

            call.enqueue(RequestIpGeolocCallback(completionHandler))
        }


        /**
         * Starts standalone monitoring by scheduling a repeating alarm
         * every monitoringRefreshTime seconds.
         */
        @JvmStatic
        fun startMonitoring(context: Context?) {

            // A null context only logs; unlike the duration overload, nothing is thrown and the
            // stored session state is left as it was.
            if (context != null) {
                // Session ids and both timestamps are reset before a new start time is recorded;
                // isMonitoring itself is not changed here.
                clearMonitoring()
                setMonitoringEndTimeStamp(-1)
                monitoringStartTimeStamp = Date().time / 1000
                val alarmMgr = context!!.getSystemService(Context.ALARM_SERVICE) as AlarmManager

                val intent = Intent(context!!.getApplicationContext(), AlarmReceiverForStandAloneMonitoring::class.java)
                val pendingIntent = PendingIntent.getBroadcast(context!!.getApplicationContext(), QOSI.MONITORING_REQUEST_CODE, intent, PendingIntent.FLAG_CANCEL_CURRENT)

                // The first broadcast is due 500 ms from now, then one every refresh period; for
                // example, the default 900 gives 900000 ms. FLAG_CANCEL_CURRENT above replaces any
                // earlier PendingIntent with this request code. Repeating alarms may be delivered
                // inexactly on newer Android versions.
                alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 500, monitoringRefreshTime * 1000, pendingIntent)

            } else {
                Log.e(TAG, "error : context is null, cannot launch BraodcastReceiver")
            }
        }

        /**
         * A null context throws, but only after monitoring state has been cleared,
         * isMonitoringStarting set and the start time saved. With the always duration, a null
         * context only logs.
         */
        @JvmStatic
        @Throws(QSGenericException::class)
        fun startMonitoring(context: Context?, duration: QSMonitoringSessionDuration) {
            clearMonitoring()
            // The flag is set before the duration branch, so it is true in both branches,
            // including when startMonitoring(context) runs.
            setIsMonitoringStarting(true)
            monitoringStartTimeStamp = Date().time / 1000

            // The always case delegates, and that overload clears the session and resets the start
            // timestamp a second time.
            if (duration == QSMonitoringSessionDuration.always) {
                setMonitoringEndTimeStamp(-1)
                startMonitoring(context)
            } else {
                // duration.duration is added straight to the start time in seconds; for example,
                // start 1000 with a duration of 3600 gives an end of 4600, which
                // isMonitoringExpired compares against the clock.
                setMonitoringEndTimeStamp(monitoringStartTimeStamp + duration.duration)

                // The alarm is scheduled exactly as in startMonitoring(context), with the same
                // request code, receiver and 500 ms delay.
                if (context != null) {

                    val alarmMgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

                    val intent = Intent(context.applicationContext, AlarmReceiverForStandAloneMonitoring::class.java)
                    val pendingIntent = PendingIntent.getBroadcast(context.applicationContext, MONITORING_REQUEST_CODE, intent, PendingIntent.FLAG_CANCEL_CURRENT)

                    alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 500, monitoringRefreshTime * 1000, pendingIntent)

                } else {
                    Log.e(TAG, "error : context is null, cannot launch BraodcastReceiver")
                    throw QSGenericException(QSGenericError.undefinedValue, "Context is null")
                }


            }
        }

        /**
         * A null context throws only after both monitoring flags are already cleared and saved;
         * the sessions are then not sent.
         */
        @JvmStatic
        @Throws(QSGenericException::class)
        fun stopMonitoring(context: Context?) {
            // These run first, so listeners get onMonitoringStopped even when cancelling the alarm
            // fails afterwards.
            setIsMonitoring(false)
            setIsMonitoringStarting(false)

            if (context != null) {
                Log.d(TAG, "cancelAlarmManager for standalone monitoring")


                val alarmMgr = context!!.getSystemService(Context.ALARM_SERVICE) as AlarmManager


                // Built with the passed context rather than its application context. The match for
                // cancel depends on the receiver class and request code, which are the same as
                // when scheduling.
                val intent = Intent(context, AlarmReceiverForStandAloneMonitoring::class.java)
                val pendingIntent = PendingIntent.getBroadcast(context, MONITORING_REQUEST_CODE, intent, PendingIntent.FLAG_CANCEL_CURRENT)
                alarmMgr.cancel(pendingIntent)
            } else {
                Log.e(TAG, "error : context is null, cannot stop Alarm Manager")
                throw QSGenericException(QSGenericError.undefinedValue, "Context is null")
            }
            // Reached only after the alarm is cancelled; QSDataCollector is asked to send the
            // monitoring sessions.
            QSDataCollector.sendMonitoringSessionsToServer()
        }


        /**
         * can be add log to current session.
         */
        @JvmStatic
        fun addMonitoringLogToCurrentSession(type: QSMonitoringLogType, extra: String?): Boolean {
            // Both guards log a warning and return false instead of throwing, so the caller learns
            // of the failure only from the result.
            if (!isReady) {
                Log.w("QOSI", "QOSI framework has not been initialized. use QOSI.init() first")
                return false
            }

            if (!isMonitoring()) {
                Log.w("QOSI", "cannot add MonitoringLog because QOSI is not currently monitoring")
                return false
            }

            // A new engine is created for each log.
            val engine = QSMonitoringEngine(QOSI.applicationContext)

            // Timestamps here are Date().time in milliseconds, unlike the second-based session
            // timestamps above.
            engine.collect(Date().time, monitoringSessionId, extra, type)

            return true
        }

        private var isMonitoring = false

        @JvmStatic
        fun isMonitoring(): Boolean {
            return isMonitoring
        }

        /**
         * Saves the new value and notifies the listener on every call, even when the value has not
         * changed.
         */
        @JvmStatic
        fun setIsMonitoring(isMonitoring: Boolean) {
            this.isMonitoring = isMonitoring
            isMonitoringStarting = false
            MyUtils.savePreference(QOSI.applicationContext, "isMonitoring", isMonitoring)

            // The listener is read again on each call, so one registered after init still receives
            // later start and stop events.
            if (QOSI.monitoringStatusListener != null) {
                if (isMonitoring) {
                    QOSI.monitoringStatusListener!!.onMonitoringStarted()
                } else {
                    QOSI.monitoringStatusListener!!.onMonitoringStopped()
                }
            }
        }

        /**
         * Resets both pro session ids in memory only; nothing is saved.
         */
        @JvmStatic

        fun clearMonitoringPro() {

            distantMonitoringProSessionId = -1
            monitoringProSessionId = -1
        }

        fun stopMonitoringPro() {

        }

        /**
         * All four values go through their saving setters, so the reset survives a restart. The
         * monitoring and starting flags are left alone.
         */
        private fun clearMonitoring() {
            standAloneDistantMonitoringSessionId = -1
            monitoringSessionId = -1
            setMonitoringEndTimeStamp(-1)
            monitoringStartTimeStamp = -1
        }

        /**
         * The listener's onLastSessionDestroyed fires, through
         * setIsLastMonitoringSessionAvailable, before the session values are cleared.
         */
        @JvmStatic
        fun reinitializeMonitoring() {
            setIsLastMonitoringSessionAvailable(false)
            clearMonitoring()
        }

        /**
         * Asks the monitoring manager for the logs of standAloneDistantMonitoringSessionId, which
         * is -1 after clearMonitoring. If the manager cannot be created, unknownError is reported
         * instead.
         */
        @JvmStatic
        fun getMonitoringLogs(iApiCompletionHandler: IApiCompletionHandler<List<QSMonitoringAggregatedLog>>) {

            val manager = QSMonitoringManager.newInstance()
            if (manager == null) {
                iApiCompletionHandler.onError(QSApiError.unknownError, "Error while creating Monitoring manager", null)
            } else {
                manager!!.getMonitoringLogs(standAloneDistantMonitoringSessionId, iApiCompletionHandler)
            }
        }

        /**
         * Same flow as getMonitoringLogs, using the statistics endpoint of the monitoring manager.
         */
        @JvmStatic
        fun getMonitoringStats(iApiCompletionHandler: IApiCompletionHandler<QSMonitoringStatistics>) {
            val manager = QSMonitoringManager.newInstance()
            if (manager == null) {
                iApiCompletionHandler.onError(QSApiError.unknownError, "Error while creating Monitoring manager", null)
            } else {
                manager!!.getMonitoringStats(standAloneDistantMonitoringSessionId, iApiCompletionHandler)
            }
        }


        /**
         * Both sizes are computed by QSDataCollector on every read, not cached.
         */
        @JvmStatic
        val historyDatabaseSize: Int
            get() = QSDataCollector.getHistoryDatabaseSize(QOSI.applicationContext)

        @JvmStatic
        val sizeOfDataToSend: Int
            get() = QSDataCollector.getNumberOfDataToSend(QOSI.applicationContext)


        /**
         * The insert runs on a new one-thread executor, and get() blocks the calling thread until
         * it finishes. An exception in the insert comes back as ExecutionException, before any id
         * is stored.
         */
        @JvmStatic
        fun sendIncidentTicket(ticket: QSIncidentTicket, apiCompletionHandler: IApiCompletionHandler<Int>) {

            val executor = Executors.newFixedThreadPool(1)
            val databaseHelper = QSDatabaseHelper.getInstance(QOSI.applicationContext)


            // The executor is shut down once the insert has returned; each call creates and
            // discards its own pool.
            val insertedTicketId = executor.submit(TicketInsertCallable(databaseHelper, ticket)).get()
            executor.shutdown()
            // The id becomes current before sending, so addIdCycleToCurrentIncidentTicket can
            // attach cycles to this ticket while the upload is pending.
            setCurrentIncidentTicketId(insertedTicketId)

            QSDataCollector.sendTicket(insertedTicketId, SendIncidentTicketHandler(apiCompletionHandler))

        }

        /**
         * Read once when the companion loads; a later locale change is not seen by
         * processServerRequest.
         */
        internal var currentCountry = Locale.getDefault().country

        @JvmStatic
        fun getCurrentIncidentTicketToEmail(): QSIncidentTicket? {
            return currentIncidentTicketToEmail
        }

        /**
         * Stores the ticket only in memory; getCurrentIncidentTicketToEmail returns the same
         * reference.
         */
        @JvmStatic
        fun setCurrentIncidentTicketToEmail(currentIncidentTicketToEmail: QSIncidentTicket?) {
            QOSI.currentIncidentTicketToEmail = currentIncidentTicketToEmail
        }

        @JvmStatic
        internal fun getCurrentIncidentTicketId(): Int? {
            return currentIncidentTicketId
        }

        /**
         * Kept in memory and saved under "currentIncidentTicketId" so that init can restore it.
         */
        @JvmStatic
        internal fun setCurrentIncidentTicketId(currentIncidentTicketId: Int?) {
            this.currentIncidentTicketId = currentIncidentTicketId
            MyUtils.savePreference(QOSI.applicationContext, "currentIncidentTicketId", currentIncidentTicketId)
        }

        @JvmStatic
        internal fun removeCurrentIncidentTicketId() {
            // The key is removed rather than overwritten, so init reads the NO_VALUE_INT default
            // and leaves the id null.
            currentIncidentTicketId = null
            MyUtils.removePreference(QOSI.applicationContext, "currentIncidentTicketId")
        }

        @JvmStatic
        internal fun getIdCycleLinkedWithIncidentTicket(): Int? {
            return idCyleLinkedWithIncidentTicket
        }

        @JvmStatic
        internal fun setIdCycleLinkedWithIncidentTicket(idCyleLinkedWithIncidentTicket: Int?) {
            this.idCyleLinkedWithIncidentTicket = idCyleLinkedWithIncidentTicket
            MyUtils.savePreference(QOSI.applicationContext, "idCyleLinkedWithIncidentTicket", idCyleLinkedWithIncidentTicket)
        }

        @JvmStatic
        internal fun removeIdCycleLinkedWithIncidentTicketId() {
            idCyleLinkedWithIncidentTicket = null
            MyUtils.removePreference(QOSI.applicationContext, "idCyleLinkedWithIncidentTicket")
        }

        @JvmStatic
        internal fun getCurrentIncidentTicketDistantId(): Int? {
            return currentIncidentTicketDistantId
        }

        @JvmStatic
        internal fun setCurrentIncidentTicketDistantId(currentIncidentTicketDistantId: Int?) {
            this.currentIncidentTicketDistantId = currentIncidentTicketDistantId
            MyUtils.savePreference(QOSI.applicationContext, "currentIncidentTicketDistantId", currentIncidentTicketDistantId)
        }

        @JvmStatic
        internal fun removeCurrentIncidentTicketDistantId() {
            currentIncidentTicketDistantId = null
            MyUtils.removePreference(QOSI.applicationContext, "currentIncidentTicketDistantId")

        }

        /**
         * With no current ticket, the flag is forced to false and its preference removed.
         * Otherwise the flag is saved, and if both ticket ids are present the stored ticket is
         * loaded and updated. Both true and false take that update path.
         */
        @JvmStatic
        fun setCycleIsLinkedWithLastIncidentTicket(isLinked: Boolean) {
            this.isCycleLinkedWithLastIncidentTicket = isLinked
            // Forces false whatever isLinked was, so a stale true cannot outlive the ticket.
            if (currentIncidentTicketId == null) {
                this.isCycleLinkedWithLastIncidentTicket = false
                MyUtils.removePreference(QOSI.applicationContext, "isCycleLinkedWithLastIncidentTicket")

                return
            }

            MyUtils.savePreference(QOSI.applicationContext, "isCycleLinkedWithLastIncidentTicket", isCycleLinkedWithLastIncidentTicket)


            if (currentIncidentTicketDistantId == null || currentIncidentTicketId == null) {
                return
            }

            val executor = Executors.newFixedThreadPool(1)
            val databaseHelper = QSDatabaseHelper.getInstance(QOSI.applicationContext)


            // Blocks the caller until the ticket is loaded from the database on the one-thread
            // executor; a null result skips the update.
            val ticket = executor.submit(TicketToUpdateCallable(databaseHelper)).get()
            executor.shutdown()

            if (ticket != null) {
                // The flag value replaces the cycle id before QSDataCollector.updateTicket sends
                // it, with TicketLinkUpdateHandler receiving the outcome.
                ticket!!.idQSCycle = QOSI.INCIDENT_TICKET_LINKED_WITH_CYCLE_FLAG
                QSDataCollector.updateTicket(ticket!!, TicketLinkUpdateHandler())

            }
        }

        @JvmStatic
        internal fun isCycleLinkedWithLastIncidentTicket(): Boolean {
            return isCycleLinkedWithLastIncidentTicket
        }

        /**
         * The cycle id is saved as the linked cycle before the database task is queued.
         */
        @JvmStatic
        internal fun addIdCycleToCurrentIncidentTicket(insertedCycleId: Int): Boolean {

            if (currentIncidentTicketId == null) {
                return false
            }

            // Captured before the task is queued, so a later change to currentIncidentTicketId
            // does not alter which ticket this cycle is attached to.
            val ticketId = currentIncidentTicketId!!

            setIdCycleLinkedWithIncidentTicket(insertedCycleId)
            val executor = Executors.newFixedThreadPool(1)
            val databaseHelper = QSDatabaseHelper.getInstance(QOSI.applicationContext)

            // Unlike the other two executor uses, this task is not awaited. shutdown refuses new
            // tasks but lets the submitted one finish.
            executor.submit(CycleToTicketCallable(databaseHelper, ticketId, insertedCycleId))
            executor.shutdown()

            return false
        }

        /**
         * Reflects the last setIsScenarioRunning call in this process only.
         */
        @JvmStatic
        fun isScenarioRunning(): Boolean {
            return isScenarioRunning
        }


        @JvmStatic
        internal fun setIsScenarioRunning(isScenarioRunning: Boolean) {

            QOSI.isScenarioRunning = isScenarioRunning

        }

        /**
         * Stored as text and later used as a regular expression by authenticate. init restores
         * it, and a successful authentication stores the device's OS version.
         */
        var osVersion: String? = null
            @JvmStatic get
            @JvmStatic internal set(osVersion) {
                field = osVersion
                MyUtils.savePreference(QOSI.applicationContext, "osVersion", field)

            }


        /**
         * Lists the teams from the "account/teams" service; TeamListCallback receives the client
         * and the handler.
         */
        @JvmStatic
        fun getTeamList(apiCompletionHandler: IApiCompletionHandler<List<QSTeam>>) {

            var client = ServiceGenerator.createService(QSTeamApiService::class.java, "account/teams", ServiceGenerator.authenticator)

            val call = client!!.getTeamList()

            call.enqueue(TeamListCallback(client, apiCompletionHandler))

        }

        @JvmStatic
        fun getScore(idCycle: String, apiCompletionHandler: IApiCompletionHandler<QSScoreApi>) {

            // Inside the string, {$idCycle} keeps the braces around the inserted value; for
            // example, idCycle "42" gives "cycle/{42}/score". The same id is also passed to
            // getScore and to ScoreCallback.
            var client = ServiceGenerator.createService(QSScoreApiService::class.java, "cycle/{$idCycle}/score", ServiceGenerator.authenticator)

            val call = client!!.getScore(idCycle)

            call.enqueue(ScoreCallback(client, idCycle, apiCompletionHandler))
        }



    }
}
