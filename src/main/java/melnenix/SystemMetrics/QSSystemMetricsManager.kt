/*
 * Gathers device, network, traffic, cellular, Wi-Fi and GPS readings behind one process-wide
 * instance and passes the events of its sub-managers on to its own observers. getInstance builds
 * it with an Application context, and its constructor runs init to fetch system services, create
 * the sub-managers and pull their first values. Each sub-manager gets this object as its observer.
 * update() then refreshes the cached data that matches the sub-manager that fired, adjusts fields
 * for certain codes and forwards the same argument through setObjectChanged. Most data getters
 * re-read their sub-manager on every access and throw QSGenericException when that manager is
 * absent. Location tracking is opt-in through addLocationTracker, and its start and pause calls
 * act only after onLocationTrackerReady(true).
 */
package melnenix.SystemMetrics

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.ScanResult
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager
import android.util.Log

import androidx.core.content.ContextCompat

import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationRequest

import java.util.Observable
import java.util.Observer

import melnenix.QOSI
import melnenix.SystemMetrics.Interfaces.IObservableProtocole
import melnenix.SystemMetrics.Interfaces.LocationTrackerCallback
import melnenix.SystemMetrics.Job.QSCellularData
import melnenix.SystemMetrics.Job.QSDeviceData
import melnenix.SystemMetrics.Job.QSGPSData
import melnenix.SystemMetrics.Job.QSLocationProvider
import melnenix.SystemMetrics.Job.QSNetworkData
import melnenix.SystemMetrics.Job.QSTrafficsData
import melnenix.SystemMetrics.Job.QSWifiData
import melnenix.SystemMetrics.Managers.QSCellularManager
import melnenix.SystemMetrics.Managers.QSDeviceManager
import melnenix.SystemMetrics.Managers.QSLocationManager
import melnenix.SystemMetrics.Managers.QSNetworkManager
import melnenix.SystemMetrics.Managers.QSWifiManager
import melnenix.TestModule.Interfaces.ICompletionHandler
import melnenix.TestModule.Interfaces.IQSEventListener
import melnenix.TestModule.Model.Exceptions.QSGenericError
import melnenix.TestModule.Model.Exceptions.QSGenericException
import melnenix.TestModule.Model.Exceptions.QSTestError
import melnenix.TestModule.Model.QSLocationPlace
import melnenix.TestModule.Model.QSNetworkFamily
import melnenix.TestModule.Model.QSNetworkTechno
import melnenix.Utils.MyUtils

/**
 * Acts as an Observable toward callers and as an Observer of its own sub-managers, while
 * LocationTrackerCallback delivers the readiness of the location tracker.
 */
class QSSystemMetricsManager : Observable, Observer, LocationTrackerCallback, IObservableProtocole {

    /**
     * Null until addNetworkManager runs, and set back to null by removeNetworkTracker, after which
     * the network and traffic getters throw.
     */
    private var mQSNetworkManager: QSNetworkManager? = null

    private var mQSWifiManager: QSWifiManager? = null

    private var mQSCellularManager: QSCellularManager? = null

    private var mQSDeviceManager: QSDeviceManager? = null

    /**
     * Created only by addLocationTracker, never by init, and set back to null by
     * removeLocationTracker.
     */
    private var mQSLocationManager: QSLocationManager? = null

    private var mWifiInfo: WifiInfo? = null

    private var mConnectivityManager: ConnectivityManager? = null

    private var mNetworkInfo: NetworkInfo? = null

    private var mTelephonyManager: TelephonyManager? = null

    /**
     * Assigning it forwards the listener to each sub-manager that exists at that moment; managers
     * created later are not given it by this setter.
     */
    internal var eventListener: IQSEventListener? = null

        set(_eventListener: IQSEventListener?) {
            field = _eventListener
            Log.d("smmg", "setting eventlistener " + _eventListener)
            mQSLocationManager?.setEventListener(_eventListener)
            mQSNetworkManager?.setEventListener(_eventListener)
            mQSDeviceManager?.setEventListener(_eventListener)
            mQSCellularManager?.setEventListener(_eventListener)
            mQSWifiManager?.setEventListener(_eventListener)
        }

    private var mWifiManager: WifiManager? = null

    private var mLocationManager: LocationManager? = null

    /**
     * Set only by onLocationTrackerReady, and it gates every start and pause call on the location
     * manager.
     */
    private var isLocationTrackerOn = false

    /**
     * Guards only the data objects and system services in init; the add and refresh steps run on
     * every init call.
     */
    private var isInit = false

    /**
     * Copied from the location manager when the tracker is added and not cleared by
     * removeLocationTracker.
     */
    private var mGoogleApiClientSingleton: GoogleApiClient? = null

    var qsgpsData: QSGPSData? = null
        private set

    var qsNetworkData: QSNetworkData? = null
        @Throws(QSGenericException::class)
        get() {
            // Every read first replaces the field with the network manager's current object, so
            // the result is only as fresh as that manager's data.
            if (mQSNetworkManager == null)
                throw QSGenericException(QSGenericError.undefinedValue, " QSNetworkManager hasn't been added yet")
            refreshNetworkDataValues()
            return field
        }
        private set

    var qsTrafficsData: QSTrafficsData? = null
        @Throws(QSGenericException::class)
        get() {
            if (mQSNetworkManager == null)
                throw QSGenericException(QSGenericError.undefinedValue, " QSNetworkManager hasn't been added yet")
            refreshTrafficsDataValues()
            return field
        }
        private set

    /**
     * Updated only by a QSNetworkManager notification whose argument is a map holding
     * MyUtils.AIRPLANE_MODE_CHANGED.
     */
    var isAirplaneMode: Boolean = false
        private set

    var qsDeviceData: QSDeviceData? = null
        @Throws(QSGenericException::class)
        get() {

            // In the pro app, a missing device manager is first reported as a missing
            // READ_PHONE_STATE grant, because addDeviceManager refuses to create it without that
            // grant; otherwise the generic not-added error below applies.
            if (QOSI.isProApp) {
                if (mQSDeviceManager == null) {
                    val appContext: Context = context!!
                    val hasPermission = ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_PHONE_STATE)
                    if (hasPermission != PackageManager.PERMISSION_GRANTED)
                        throw QSGenericException(QSGenericError.undefinedValue, " Missing READ_PHONE_STATE Permission. Cannot authenticate this device.")
                }
            }
            if (mQSDeviceManager == null)
                throw QSGenericException(QSGenericError.undefinedValue, " QSDeviceManager hasn't been added yet")
            refreshDeviceDataValues()
            return field
        }
        private set

    var qsCellularData: QSCellularData? = null
        get() {
            // Unlike the other getters this one never throws: with no cellular manager the refresh
            // sets the field to null.
            refreshCellularDataValues()
            return field
        }
        private set

    var qsWifiData: QSWifiData? = null
        @Throws(QSGenericException::class)
        get() {
            if (mQSWifiManager == null)
                throw QSGenericException(QSGenericError.undefinedValue, " QSWifiManager hasn't been added yet")
            refreshWifiDataValues()
            return field
        }
        private set

    private constructor(_context: Context?) {
        // The context is stored before it is checked because init below reads it through the
        // companion property.
        context = _context
        if (_context == null)
            throw QSGenericException(QSGenericError.unknownValue, "error while creating instance : Context is null ")
        else if (_context !is Application)
            throw QSGenericException(QSGenericError.wrongContext, "You must use an Application Context instead of " + _context)

        init()

    }

    /**
     * Returns false and does nothing when no listener is set. The final null assignment also goes
     * through the setter, so each existing manager also receives setEventListener(null).
     */
    internal fun removeEventListener(): Boolean {
        if (this.eventListener == null)
            return false
        mQSLocationManager?.removeEventListener()
        mQSNetworkManager?.removeEventListener()
        mQSDeviceManager?.removeEventListener()
        mQSCellularManager?.removeEventListener()
        mQSWifiManager?.removeEventListener()
        this.eventListener = null
        return true
    }

    /**
     * Returns the added location manager, or else a new QSLocationManager that is not stored, so
     * each such call made without a tracker builds a fresh one.
     */
    internal fun getmLocationManager(): QSLocationManager {
        return mQSLocationManager ?: QSLocationManager(context!!, this)
    }

    fun removeAllTrackers() {
    }

    /**
     * The device manager is added before the network, cellular and Wi-Fi managers, and the refresh
     * calls run only after all of them exist. Repeated calls do not duplicate managers because
     * each add method skips one that already exists.
     */
    fun init() {
        Log.d("SMMgr", ">>>> initialisation <<<<<")
        if (!isInit) {
            // These empty objects are replaced by the refresh calls below with whatever the
            // managers return, which may be null.
            qsgpsData = QSGPSData()
            qsNetworkData = QSNetworkData()
            qsDeviceData = QSDeviceData()
            qsCellularData = QSCellularData()
            qsWifiData = QSWifiData()
            // context!! throws if the companion context is null, which is why the constructor sets
            // it before calling init.
            mConnectivityManager = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            mWifiManager = context!!.getSystemService(Context.WIFI_SERVICE) as WifiManager
            mTelephonyManager = context!!.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            mLocationManager = context!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        }else {
            Log.d("SMMgr", ">>>> SystemMetricsManager already initialised <<<<<")
        }
        // Device data has no refresh call below because addDeviceManager refreshes it itself when
        // it creates the manager.
        addDeviceManager()
        addNetworkManager()
        addCellularManager()
        addWifiManager()

        refreshNetworkDataValues()
        refreshTrafficsDataValues()
        refreshCellularDataValues()
        refreshWifiDataValues()

        isInit = true
    }

    /**
     * Failures are reported through completionHandler.onError with QSTestError.unauthorized
     * instead of being thrown; otherwise the handler is wrapped in ScanWifiCompletionHandler
     * before it reaches the Wi-Fi manager.
     */
    fun scanWifi(completionHandler: ICompletionHandler<List<ScanResult>>) {
        if (mQSWifiManager == null)
            completionHandler.onError(QSTestError.unauthorized, "unable to scan Wifi networks, WifiManager is not initialised", null)
        else if (context == null)
            completionHandler.onError(QSTestError.unauthorized, "unable to scan Wifi networks, context is null", null)
        else
            mQSWifiManager!!.scanWifi(context!!, ScanWifiCompletionHandler(completionHandler))
    }

    private fun refreshDeviceDataValues() {
        qsDeviceData = mQSDeviceManager?.qsDeviceData
    }

    private fun refreshTrafficsDataValues() {
        qsTrafficsData = mQSNetworkManager?.qsTrafficsData
    }

    private fun refreshNetworkDataValues() {
        qsNetworkData = mQSNetworkManager?.qsNetworkData
    }

    /**
     * Asks the cellular manager to refresh its entities and takes the resulting data; a null at
     * any step of the chain leaves qsCellularData null.
     */
    private fun refreshCellularDataValues() {
        qsCellularData = mQSCellularManager?.refreshCellularEntities()?.qsCellularData
    }

    /**
     * Copies only the signal strength into the existing cached object and does nothing if
     * qsCellularData is null, whereas a full refresh replaces the object.
     */
    private fun refreshSignalStrengthValues() {

        qsCellularData?.let {

            it.signalStrength = mQSCellularManager?.qsCellularData?.signalStrength

        }


    }

    /**
     * Writes the carrier aggregation flag into the current cached cellular data, then copies that
     * object's network technology into qsNetworkData.
     */
    private fun refreshCarrierAggregationValue() {

        qsCellularData?.let {

            it.isCA = mQSCellularManager?.qsCellularData?.isCA!!
        }

        qsNetworkData?.let {

            it.techno = qsCellularData?.networkTechno
        }
    }

    private fun refreshWifiDataValues() {
        qsWifiData = mQSWifiManager?.qsWifiData
    }

    /**
     * When the pro app lacks READ_PHONE_STATE, the manager stays null and only an error is logged,
     * so later qsDeviceData reads throw. A null context also leaves it null, without a log.
     */
    fun addDeviceManager(): Unit {
        if (mQSDeviceManager == null) {
            context?.let {
                val hasPermission = ContextCompat.checkSelfPermission(it, Manifest.permission.READ_PHONE_STATE)
                if (QOSI.isProApp && hasPermission != PackageManager.PERMISSION_GRANTED) {
                    Log.e(TAG, "cannot add deviceManager because permission.READ_PHONE_STATE is not granted")
                } else {
                    mQSDeviceManager = QSDeviceManager(it)
                    refreshDeviceDataValues()
                }
            }
        }

    }

    /**
     * Registers this object as observer so cellular events reach update(). Failures to add the
     * phone-state or carrier-aggregation listener are printed and swallowed, so the manager is
     * kept either way.
     */
    fun addCellularManager() {
        if (mQSCellularManager == null) {
            mQSCellularManager = QSCellularManager(context)
            mQSCellularManager?.setObserver(this)
            try {
                addPhoneStateListener()
                Log.d("SMMgr", ">>>> addPhoneStateListener <<<<<")
            } catch (e: QSGenericException) {
                e.printStackTrace()
            }
            try {
                addCarrierAggregationListener()
            } catch (e: QSGenericException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Repeated calls return the existing manager, so there is only one network manager and one
     * observer registration.
     */
    fun addNetworkManager(): QSNetworkManager {
        if (mQSNetworkManager == null) {
            mQSNetworkManager = QSNetworkManager(context)
            mQSNetworkManager!!.setObserver(this)
        }
        return mQSNetworkManager!!
    }

    fun addWifiManager(): QSWifiManager {
        if (mQSWifiManager == null) {
            mQSWifiManager = QSWifiManager(context)
            mQSWifiManager!!.setObserver(this)
            try {
                addWifiStateListener()
            } catch (e: QSGenericException) {
                e.printStackTrace()
            }
        }
        return mQSWifiManager!!
    }

    /**
     * Throws when called before addCellularManager has created the cellular manager.
     */
    @Throws(QSGenericException::class)
    fun addPhoneStateListener() {
        if (mQSCellularManager == null)
            throw QSGenericException(QSGenericError.undefinedValue, " QSCellularManager hasn't been added yet")
        mQSCellularManager!!.addPhoneStateListener()
    }

    @Throws(QSGenericException::class)
    fun addCarrierAggregationListener() {
        if (mQSCellularManager == null)
            throw QSGenericException(QSGenericError.undefinedValue, " QSCellularManager hasn't been added yet" )
        mQSCellularManager!!.addCarrierAggregationListener()
    }

    @Throws(QSGenericException::class)
    fun addWifiStateListener() {
        if (mQSWifiManager == null)
            throw QSGenericException(QSGenericError.undefinedValue, " mQSWifiManager hasn't been added yet")
        mQSWifiManager!!.addWifiStateListener()
    }

    /**
     * Does nothing when a tracker exists. Otherwise it seeds qsgpsData.gpsEnabled from the new
     * manager, and location updates then arrive through update().
     */
    fun addLocationTracker() {
        if (mQSLocationManager == null) {
            mQSLocationManager = QSLocationManager(context!!, this)
            mQSLocationManager!!.setObserver(this)
            mGoogleApiClientSingleton = mQSLocationManager?.googleApiClient
            qsgpsData?.let {

                it.gpsEnabled = mQSLocationManager?.isGpsEnabled!!
            }
        }
    }

    /**
     * Without a tracker the error goes to the handler instead of being thrown.
     */
    fun geocode(_location: Location, iCompletionHandler: ICompletionHandler<QSLocationPlace>) {
        if (mQSLocationManager != null) {
            mQSLocationManager!!.geocode(_location, iCompletionHandler)
        } else {
            iCompletionHandler.onError(QSTestError.unauthorized, "Cannot geocode because no loactionTracker was added. Please use QSSystemMetrics.addLocationTracker() first", null)

        }
    }

    /**
     * Because addLocationTracker keeps an existing manager, calling this again applies the new
     * intervals and priority to that same tracker.
     */
    fun addLocationTracker(locationInterval: Int, locationFatestInterval: Int, priority: Int) {
        addLocationTracker()
        mQSLocationManager?.setCustomLocationParams(locationInterval, locationFatestInterval, priority)
    }

    /**
     * Receives the readiness state through LocationTrackerCallback. The flag set here is the only
     * gate for the start and pause methods below, so calls made before readiness is reported are
     * ignored.
     */
    override fun onLocationTrackerReady(isReady: Boolean) {
        if (isReady) {
            Log.v(TAG, "== Location Tracker is ON ==")
            qsgpsData?.gpsEnabled = mQSLocationManager?.isGpsEnabled!!
        } else {
            Log.v(TAG, "== Location Tracker is OFF ==")
        }
        isLocationTrackerOn = isReady
    }

    fun pauseLocationListener() {
        if (isLocationTrackerOn) mQSLocationManager?.pause()
    }

    fun startLocationListener() {
        if (isLocationTrackerOn) mQSLocationManager?.start()
    }

    fun startLocationListener(type: Int) {
        if (isLocationTrackerOn) mQSLocationManager?.start(type)
    }

    fun startLocationListener(locationRequest: LocationRequest) {
        if (isLocationTrackerOn) mQSLocationManager?.start(locationRequest)
    }

    /**
     * Besides removing the listener, this detaches this object from the cellular manager, so no
     * further cellular events reach update(); the manager itself is kept.
     */
    fun removePhoneStateListener() {
        mQSCellularManager?.removePhoneStateListener()
        Log.v(TAG, "== PhoneState Listener has been removed ==")
        mQSCellularManager?.deleteObserver(this)
    }

    /**
     * Unlike removePhoneStateListener, this leaves the observer registration in place, so cellular
     * events still arrive.
     */
    fun removeCarrierAggregationListener() {
        mQSCellularManager?.removeCarrierAggregationListener()
        Log.v(TAG, "== CarrierAggregation Listener has been removed ==")
    }

    fun removeWifiStateListener() {
        mQSWifiManager?.removeWifiStateListener()
        Log.v(TAG, "== WifiState Listener has been removed ==")
        mQSWifiManager?.deleteObserver(this)
    }

    /**
     * Nulls the manager, so qsNetworkData and qsTrafficsData throw until addNetworkManager runs
     * again.
     */
    fun removeNetworkTracker() {
        mQSNetworkManager?.stopTracking()
        mQSNetworkManager?.deleteObserver(this)
        mQSNetworkManager = null
        Log.v(TAG, "== Network Tracker has been removed ==")
    }

    /**
     * Afterwards geocode reports an error and the start and pause methods do nothing, since each
     * call goes through the null manager; isLocationTrackerOn is left unchanged.
     */
    fun removeLocationTracker() {
        mQSLocationManager?.stopLocationUpdates() // stop the updates first
        mQSLocationManager?.disconnectGoogleApiClient() // disconnect the GoogleApiClient
        mQSLocationManager?.stopTracking() // stop listening on the LocationManager
        mQSLocationManager?.deleteObserver(this)
        mQSLocationManager = null
        Log.v(TAG, "== Location Tracker has been removed ==")
    }

    /**
     * Dispatches on the type of the sub-manager that sent the notification and forwards the same
     * argument to this object's observers, so listeners receive the sub-manager's codes unchanged.
     */
    override fun update(o: Observable, arg: Any) {
        if (o is QSLocationManager) {

            if (arg is Location) {
                this.qsgpsData?.latitude = arg.latitude
                this.qsgpsData?.longitude = arg.longitude
                this.qsgpsData?.accuracy = arg.accuracy.toDouble()
                this.qsgpsData?.speed = arg.speed.toDouble()
                this.qsgpsData?.provider = QSLocationProvider.getQSLocationProviderFromString(arg.provider)
            }
            // A map from the location manager carries the GPS enabled state under the key gps.
            if (arg is Map<*, *>) {
                this.qsgpsData?.gpsEnabled = arg["gps"] as Boolean
            }
            setObjectChanged(arg)
        } else if (o is QSNetworkManager) {

            // Network data is refreshed first, then the code chooses the family and technology
            // written into it. For 110 the technology comes from freshly refreshed cellular data,
            // or is notAvailable when there is none.
            refreshNetworkDataValues()
            if (arg === 110) {
                refreshCellularDataValues()
                qsNetworkData?.connected = true
                qsNetworkData?.type = QSNetworkFamily.cellularFamily
                if (qsCellularData != null) qsNetworkData?.techno = qsCellularData!!.networkTechno
                else qsNetworkData?.techno = QSNetworkTechno.notAvailable
            } else if (arg === 111) {
                qsNetworkData?.connected = true
                qsNetworkData?.type = QSNetworkFamily.wifiFamily
                qsNetworkData?.techno = QSNetworkTechno.wifi
            }else if (arg === 116) {
                qsNetworkData?.connected = true
                qsNetworkData?.type = QSNetworkFamily.ethernetFamily
                qsNetworkData?.techno = QSNetworkTechno.ethernet
            } else if (arg === 112) {
                qsNetworkData?.connected = false
                qsNetworkData?.type = QSNetworkFamily.unknownFamily
                qsNetworkData?.techno = QSNetworkTechno.notAvailable

            } else if (arg is Map<*, *>) {
                if (arg.containsKey(MyUtils.AIRPLANE_MODE_CHANGED))
                    isAirplaneMode = arg[MyUtils.AIRPLANE_MODE_CHANGED] as Boolean
            }
            setObjectChanged(arg)

        }
        else if (o is QSCellularManager) {
            // For 115 the carrier aggregation flag is written to the previous cached object before
            // the full refresh replaces the field with the manager's data; 114 updates only the
            // signal strength.
            if (arg == 115) {
                refreshCarrierAggregationValue()
                refreshCellularDataValues()
            } else if (arg == 114) {
                refreshSignalStrengthValues()
            } else {
                refreshCellularDataValues()
            }
            setObjectChanged(arg)

        }
        else if (o is QSWifiManager) {
            // Only these six codes refresh Wi-Fi data and are forwarded; any other Wi-Fi
            // notification is dropped without reaching observers.
            if (arg == 1000 ||
                arg == 1001 ||
                arg == 1004 ||
                arg == 1002 ||
                arg == 1003 ||
                        arg == 1005 ) {
                refreshWifiDataValues()
                setObjectChanged(arg)
            }

        }

    }

    /**
     * java.util.Observable ignores notifyObservers unless setChanged was called first, and
     * notifyObservers clears that flag again.
     */
    override fun setObjectChanged(o: Any) {
        setChanged()
        notifyObservers(o)
    }


    override fun setObserver(observer: Observer) {
        this.addObserver(observer)
    }

    override fun removeObserver(observer: Observer) {
        this.deleteObserver(observer)
    }

    //<editor-fold desc="Singleton Methods">

    companion object {

        internal var TAG: String = QSSystemMetricsManager::class.java.simpleName

        /**
         * Process-wide context shared by both getInstance overloads; the constructor overwrites it
         * with the context it is given.
         */
        var context: Context? = null
            private set

        private var instance: QSSystemMetricsManager? = null

        @JvmStatic
        @Throws(QSGenericException::class)
        fun getInstance(_context: Context): QSSystemMetricsManager {
            if (context == null) {
                context = _context
            }
            if (instance != null)
                return instance!!
            instance = QSSystemMetricsManager(_context)
            return instance!!
        }

        @JvmStatic
        @Throws(QSGenericException::class)
        fun getInstance(): QSSystemMetricsManager {
            if (instance != null)
                return instance!!
            instance = QSSystemMetricsManager(context)
            return instance!!
        }
    }
    //</editor-fold>
}
