/*
 * Tracks the device's cellular state for observers: it reads the telephony and connectivity
 * services, keeps the results in a QSCellularData and a QSTelephonyStateData, and pushes changes
 * through java.util.Observable. The constructor takes a first snapshot via init. Afterwards
 * callers must call addPhoneStateListener, and optionally addCarrierAggregationListener, to
 * receive updates, and the matching remove methods to stop them. The two inner listeners run on
 * platform callbacks, write into the shared qsCellularData, recompute the network technology and
 * call setObjectChanged, mostly only when a value differs from the stored one.
 */
package melnenix.SystemMetrics.Managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Observable;
import java.util.Observer;

import melnenix.SystemMetrics.Interfaces.IObservableProtocole;
import melnenix.SystemMetrics.Job.QSCellularData;
import melnenix.SystemMetrics.Job.QSCellularSignalStrength;
import melnenix.SystemMetrics.Job.QSTelephonyStateData;
import melnenix.TestModule.Interfaces.IQSEventListener;
import melnenix.TestModule.Model.Exceptions.QSGenericError;
import melnenix.TestModule.Model.QSNetworkTechno;

public class QSCellularManager extends Observable implements IObservableProtocole {

    //region Attributs

    static final String TAG = "QSCellularManager";
    Context mContext;
    private ConnectivityManager mConnectivityManager;
    private TelephonyManager mTelephonyManager;
    private NetworkInfo mNetworkInfo;
    /**
     * Shared mutable state, written by init and by both inner listeners and handed out by
     * reference through getQsCellularData.
     */
    QSCellularData qsCellularData;
    private MyPhoneStateListener myPhoneStateListener;
    /**
     * Registration flags, so that registering again first tears down the previous listener instead
     * of stacking a second one.
     */
    private boolean isPhoneStateListenerRegistered = false;
    private boolean isCAListenerRegistered = false;
    /**
     * Null until the first registration, and null again after a successful unregistration.
     */
    private CarrierAggregationBroadcastReceiver myCarrierAggregationListener = null;
    private QSTelephonyStateData qsTelephonyStateData;
    private IQSEventListener eventListener = null;

    //endregion

    //region Constructeur
    public QSCellularManager(Context context) {
        // Both services are fetched before init, which reads from them, so init must run last.
        this.mContext = context;
        this.mTelephonyManager = (TelephonyManager) this.mContext.getSystemService(Context.TELEPHONY_SERVICE);
        this.mConnectivityManager = (ConnectivityManager) this.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.qsTelephonyStateData=new QSTelephonyStateData();
        this.qsCellularData=new QSCellularData();
        this.init();
    }
    //endregion

    //region eventListener
    public IQSEventListener getEventListener() { return eventListener; }

    public void setEventListener(IQSEventListener eventListener) { this.eventListener = eventListener;    }

    /**
     * Returns true only if a listener was set, so callers can tell whether anything was removed.
     */
    public boolean removeEventListener() {
        if(this.eventListener!=null) {
            this.eventListener=null;
            return true;
        }else {
            return false;
        }
    }
    //endregion

    //region Listener
    public void addPhoneStateListener() { registerPhoneStateListener(); }

    public void addCarrierAggregationListener() { registerCarrierAggregationListener(); }

    /**
     * Unregisters any previous receiver first. The second unregister below only runs when
     * unregisterCAListener failed and left the receiver in place; its exception is printed and
     * ignored.
     */
    private void registerCarrierAggregationListener() {
        if(this.isCAListenerRegistered) {
            unregisterCAListener();
        }
        if (myCarrierAggregationListener!=null) {
            try {
                mContext.unregisterReceiver(myCarrierAggregationListener);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        myCarrierAggregationListener =new CarrierAggregationBroadcastReceiver();
        IntentFilter filter = new IntentFilter();

        // Listens for three vendor-specific broadcast actions carrying carrier aggregation state;
        // onReceive reads the extras the same way for all of them.
        filter.addAction("com.sec.android.LTE_WIDEBAND_INFO");
        filter.addAction("com.lge.systemui.ACTION_Italy_CAT_6_CA_INDICATOR");
        filter.addAction("com.sec.android.LTE_CA_PARAMETER");


        mContext.registerReceiver(myCarrierAggregationListener, filter);
        this.isCAListenerRegistered = true;



    }

    public void removeCarrierAggregationListener() { unregisterCAListener(); }

    public void removePhoneStateListener() { unregisterPhoneStateListener(); }

    /**
     * Replaces any existing listener with a fresh MyPhoneStateListener and subscribes it to call,
     * location, service, signal and data events.
     */
    private void registerPhoneStateListener() {
        if(this.isPhoneStateListenerRegistered) {
            unregisterPhoneStateListener();
        }
        this.myPhoneStateListener=new MyPhoneStateListener();
        try {
            // Cell info events are added only on JELLY_BEAN_MR1 and later; earlier releases use
            // the same mask without LISTEN_CELL_INFO.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                this.mTelephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE
                        | PhoneStateListener.LISTEN_CELL_LOCATION
                        | PhoneStateListener.LISTEN_CELL_INFO
                        | PhoneStateListener.LISTEN_SERVICE_STATE
                        | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
                        | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE
                        | PhoneStateListener.LISTEN_DATA_ACTIVITY);
            } else {
                this.mTelephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE
                        | PhoneStateListener.LISTEN_CELL_LOCATION
                        | PhoneStateListener.LISTEN_SERVICE_STATE
                        | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
                        | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE
                        | PhoneStateListener.LISTEN_DATA_ACTIVITY);
            }
            // Requests a location update so onCellLocationChanged can fire soon after
            // registration.
            CellLocation.requestLocationUpdate();
            this.isPhoneStateListenerRegistered=true;
        }catch (Exception e){
            this.isPhoneStateListenerRegistered=false;
        }
    }

    /**
     * LISTEN_NONE detaches the listener; the flag is cleared even if that call throws, and the
     * listener object is kept until a later registration replaces it.
     */
    private void unregisterPhoneStateListener() {
        if(this.myPhoneStateListener!=null) {
            try {
                this.mTelephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            }catch(Exception e){
                e.printStackTrace();
            }
            this.isPhoneStateListenerRegistered=false;
        }else {
            this.isPhoneStateListenerRegistered=false;

        }
    }

    /**
     * The flag and the reference are cleared only after unregisterReceiver succeeds; if it throws,
     * both stay set and registerCarrierAggregationListener retries the unregistration.
     */
    private void unregisterCAListener () {
        if(this.myCarrierAggregationListener!=null) {
            try {
                mContext.unregisterReceiver(myCarrierAggregationListener);
                this.isCAListenerRegistered = false;
                this.myCarrierAggregationListener = null;
            }catch (Exception e) { e.printStackTrace(); }
        } else {
            this.isCAListenerRegistered = false;
        }
    }
    //endregion

    //region Init
    private void init () {
        // Refreshes the active network info, each telephony state value, the phone type and the
        // network technology, and notifies no observers; onCallStateChanged reruns it.
        mNetworkInfo = getCurrentActiveNetworkInfo();
        this.setTelephonyStateEntities();
        this.setCellularEntities();
    }

    private void setTelephonyStateEntities(){
        this.setTelephonyManagerInfo();
        this.setTelephonyManagerCallState();
        this.setTelephonyManagerDataActivity();
        this.setTeleponyManagerDataState();
        this.setPhoneType();
    }

    private void setPhoneType() {
        this.qsCellularData.setPhoneType(this.mTelephonyManager.getPhoneType());
    }

    /**
     * Recomputes only the network technology and returns this for chaining.
     */
    public QSCellularManager refreshCellularEntities() {
        this.setCellularEntities();
        return this;
    }

    private void setCellularEntities() {
        this.setTelephonyManagerNetworkType();
    }

    public void setTelephonyManagerNetworkType() {
        try {
            int techno = mTelephonyManager.getNetworkType();
            // LTE with carrier aggregation is reported as a dedicated techno code
            if (techno == TelephonyManager.NETWORK_TYPE_LTE && this.qsCellularData.isCA())
                techno = QSNetworkTechno.lteCA.getValue();
            // Example: NETWORK_TYPE_LTE with isCA() true is replaced by lteCA's value before
            // mapping, while with isCA() false it maps as plain LTE. Because the result depends on
            // isCA, the CA state must be set before this runs; any exception stores catchedError
            // instead.
            this.qsCellularData.setNetworkTechno(QSNetworkTechno.getQSTechnoFromAndroidTechno(techno));
        } catch (Exception e) {
            this.qsCellularData.setNetworkTechno(QSGenericError.catchedError);
        }
    }




    /**
     * Returns null when no network is active or when the lookup throws, since the exception is
     * swallowed.
     */
    private NetworkInfo getCurrentActiveNetworkInfo () {
        NetworkInfo networkInfo = null;
        try {
            networkInfo = mConnectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
        }
        return networkInfo;
    }



    //endregion

    //region Mise à jour

    private void setTelephonyManagerInfo() {
        try {
            this.qsTelephonyStateData.setTelephonyManagerInfo(this.mTelephonyManager.toString());
        }catch(Exception e) {
            // The catch stores catchedError and then overwrites it with the exception text, so
            // after a failure the stored info is e.toString().
            this.qsTelephonyStateData.setTelephonyManagerInfo(QSGenericError.catchedError);
            this.qsTelephonyStateData.setTelephonyManagerInfo(e.toString());
        }
    }

    /**
     * Each setter in this region follows the same pattern: read one TelephonyManager value and, on
     * any exception, store catchedError in its place.
     */
    private void setTelephonyManagerCallState() {
        try {
            this.qsTelephonyStateData.setTelephonyManagerCallState(this.mTelephonyManager.getCallState());
        }catch(Exception e) {
            this.qsTelephonyStateData.setTelephonyManagerCallState(QSGenericError.catchedError);
        }
    }

    private void setTelephonyManagerDataActivity() {
        try {
            this.qsTelephonyStateData.setTelephonyManagerDataActivity(this.mTelephonyManager.getDataActivity());
        }catch(Exception e) {
            this.qsTelephonyStateData.setTelephonyManagerDataActivity(QSGenericError.catchedError);
        }
    }

    private void setTeleponyManagerDataState() {
        try {
            this.qsTelephonyStateData.setTelephonyManagerDataState(this.mTelephonyManager.getDataState());
        }catch(Exception e) {
            this.qsTelephonyStateData.setTelephonyManagerDataState(QSGenericError.catchedError);
        }
    }

    //endregion

    //region Observable

    @Override
    public void setObserver(Observer obs) {
        this.addObserver(obs);
    }

    @Override
    public void removeObserver(Observer obs) {
        this.deleteObserver(obs);
    }

    @Override
    public void setObjectChanged(Object object) {
        // java.util.Observable only notifies when the changed flag is set, and notifyObservers
        // clears it again, so setChanged must come before every notification.
        this.setChanged();
        this.notifyObservers(object);
    }


    //endregion

    //region traceEvent

    private void traceEvent(String event) {
        // Without a listener the event is dropped and only an error is logged.
        if(this.eventListener!=null) {
            this.eventListener.traceEvent(event);
        }else {
            Log.e(TAG,"cannot trace event because listener is null");
        }
    }

    //endregion

    //region Permissions

    private boolean checkAccessCoarseLocationPermission() {
        // Checks the permission for the calling process or this app through
        // checkCallingOrSelfPermission.
        if(mContext.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION")== PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }
    //endregion

    //region Getters
    public QSCellularData getQsCellularData() {
        return this.qsCellularData;
    }

    public QSTelephonyStateData getQsTelephonyStateData() {
        return this.qsTelephonyStateData;
    }

    //endregion

    private class CarrierAggregationBroadcastReceiver extends BroadcastReceiver {
        // Updates the carrier aggregation state from vendor broadcasts and notifies observers
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the caindicator extra first, then 4G+, and treats a broadcast with neither
            // extra as CA off. The CA flag is set before setCellularEntities so that LTE is
            // recomputed as lteCA or plain LTE. Observers receive the integer 115 on every
            // broadcast, even when nothing changed.
            if (intent.hasExtra("caindicator")) {
                qsCellularData.setCA(intent.getBooleanExtra("caindicator", false));
                setCellularEntities();
                setObjectChanged(115);
            } else if (intent.hasExtra("4G+")) {
                qsCellularData.setCA(intent.getBooleanExtra("4G+", false));
                setCellularEntities();
                setObjectChanged(115);
            } else {
                qsCellularData.setCA(false);
                setCellularEntities();
                setObjectChanged(115);
            }
        }
    }

    private class MyPhoneStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Stores the call state, then reruns init to refresh every telephony value, without
            // notifying observers.
            qsCellularData.setCallState(state);
            init();
        }

        @Override
        public void onCellLocationChanged(final CellLocation location) {


            // The technology is recomputed on every location change; a null location is still
            // stored but not announced.
            setCellularEntities();
            qsCellularData.setCellLocation(location);
            if (location!=null) {
                setObjectChanged(location);
            }
        }

        @Override
        public void onDataActivity(int direction) {
            // Stored without notifying observers.
            qsCellularData.setDataActivity(direction);
        }

        @Override
        public void onDataConnectionStateChanged(int state, int networkType) {
            // networkType is ignored because setCellularEntities reads the type directly, and
            // observers receive the new state boxed as an Integer.
            setCellularEntities();
            // Only notify observers when the value actually changes

            if (qsCellularData.getDataConnectionState()!=state) {
                qsCellularData.setDataConnectionState(state);
                setObjectChanged(state);
            }

        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {

            setCellularEntities();

            // Only notify observers when the value actually changes

            if (qsCellularData.getServiceState()!=serviceState.getState()) {
                qsCellularData.setServiceState(serviceState.getState());
                // Observers receive the full ServiceState, but only its getState() value is stored
                // and compared, so a change in other ServiceState fields alone triggers no
                // notification.
                setObjectChanged(serviceState);
            }


        }

        @Override
        public void onSignalStrengthsChanged(final SignalStrength signalStrength) {

            // Only notify observers when the value actually changes

            if(qsCellularData.getSignalStrength()==null || !qsCellularData.getSignalStrength().equals(QSCellularSignalStrength.buildQSCellularSignalStrength(signalStrength))) {
                qsCellularData.setSignalStrength(QSCellularSignalStrength.buildQSCellularSignalStrength(signalStrength));
                setObjectChanged(114);
            }
        }
    }
}
