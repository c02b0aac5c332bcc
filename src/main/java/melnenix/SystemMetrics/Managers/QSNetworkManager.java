/*
 * Tracks the device's connectivity: at construction and on each connectivity broadcast it reads
 * the active network through ConnectivityManager and writes its state, family, technology and
 * reason into one QSNetworkData. It also records a local IP address and a traffic snapshot. Two
 * broadcast receivers registered on the caller's Context drive the java.util.Observable side:
 * connectivity changes publish an integer code and airplane-mode changes publish a one-entry map.
 * Observers attach through setObserver, callers read results through getQsNetworkData, and
 * stopTracking releases the receivers.
 */
package melnenix.SystemMetrics.Managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import melnenix.SystemMetrics.Interfaces.IObservableProtocole;
import melnenix.SystemMetrics.Job.QSNetworkData;
import melnenix.SystemMetrics.Job.QSTrafficsData;
import melnenix.SystemMetrics.Utils.QSGlobalTraffic;
import melnenix.TestModule.Interfaces.IQSEventListener;
import melnenix.TestModule.Model.Exceptions.QSGenericError;
import melnenix.TestModule.Model.QSNetworkFamily;
import melnenix.TestModule.Model.QSNetworkTechno;
import melnenix.Utils.MyUtils;

public class QSNetworkManager extends Observable implements IObservableProtocole {
    static String TAG = QSNetworkManager.class.getSimpleName() ;
    private ConnectivityManager mConnectivityManager ;
    private NetworkChangeReceiver myNetworkChangeListener;
    /**
     * Active network as last read by init; null when there is no active network or the lookup
     * threw, and the broadcast code is chosen from it.
     */
    private NetworkInfo mNetworkInfo;
    private NetworkInfo networkInfoWifi;
    /**
     * Every network the platform reports, not just the active one; may be null if the lookup
     * failed.
     */
    NetworkInfo[] allNetworkInfo;
    /**
     * Pipe-separated summary of connected networks; keeps its previous text when the lookup
     * returns null or an empty array.
     */
    private String allConnectedNetworkInfoType = "";
    private AirPlaneBroadcastReceiver mAirPlaneBroadcastReceiver;
    /**
     * Guards against registering a second airplane receiver on the same Context when registration
     * runs again.
     */
    private boolean isAirplaneModeBroadcastRegistered = false;
    Context mContext ;
    private boolean isNetworkChangeListenerRegistered = false;
    private boolean isAirplaneMode = false;
    private TelephonyManager mTelephonyManager ;
    /**
     * Created once and refilled in place by each init call, so a reference returned by
     * getQsNetworkData sees later updates.
     */
    private QSNetworkData qsNetworkData;
    private QSTrafficsData qsTrafficsData ;
    private IQSEventListener eventListener  = null ;


    /**
     * Both receivers stay registered on the given Context until stopTracking.
     */
    public QSNetworkManager(Context context) {
        // The Context must outlive this manager, since both receivers stay registered on it until
        // stopTracking.
        this.mContext = context ;
        this.qsNetworkData = new QSNetworkData() ;
        this.qsTrafficsData = new QSTrafficsData();
        // Runs before the receivers are registered so the snapshot holds values before any
        // broadcast can trigger a reload.
        init() ;
        registerAirPlaneBroadcastReceiver();
        registerNetworkChangeListener();
    }




// listener management
    public IQSEventListener getEventListener() {
        return this.eventListener;
    }
    public void setEventListener(IQSEventListener eventListener) {
        this.eventListener = eventListener;
    }
    /**
     * Returns true only when a listener was actually cleared, false if none was set.
     */
    public boolean removeEventListener(){
        if(eventListener == null){
            return false ;
        }else{
            this.eventListener = null ;
            return true ;
        }
    }

// getters
    public QSTrafficsData getQsTrafficsData() {
        // Builds a fresh snapshot from QSGlobalTraffic on each call instead of returning the value
        // stored by init.
        return QSGlobalTraffic.getAllBytes();
    }

    private void init(){
        // Both service handles are fetched again on every reload because init is also the
        // broadcast handler's refresh step.
        mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

        // Every setter below accepts null and falls back to a default, so a missing active network
        // still leaves each QSNetworkData field set.
        mNetworkInfo = this.getCurrentActiveNetworkInfo();
        setActiveNetworkExtraInfo(this.mNetworkInfo);
        setActiveNetworkInfoDetailedState(this.mNetworkInfo);
        setActiveNetworkInfoState(this.mNetworkInfo);
        setActiveNetworkIsAvailable(this.mNetworkInfo);
        setActiveNetworkIsConnected(this.mNetworkInfo);
        setActiveNetworkIsConnectedOrConnecting(this.mNetworkInfo);
        setActiveNetworkIsFailover(this.mNetworkInfo);
        setActiveNetworkIsRoaming(this.mNetworkInfo);
        setActiveNetworkReason(this.mNetworkInfo);
        setActiveNetworkSubtype(this.mNetworkInfo);
        setActiveNetworkType(this.mNetworkInfo);
        setInternalIp();
        // Uses the deprecated all-networks query so networks other than the active one appear in
        // the connected-types summary.
        allNetworkInfo = this.getCurrentAllNetworkInfo();
        setAllConnectedNetworkInfoType(allNetworkInfo);
        qsTrafficsData = QSGlobalTraffic.getAllBytes() ;
    }

    private void registerAirPlaneBroadcastReceiver(){
        // Re-registration first drops the old receiver so only one instance listens for
        // airplane-mode changes.
        if(this.isAirplaneModeBroadcastRegistered){
            unregisterAirPlaneBroadcastReceiver();
        }
        mAirPlaneBroadcastReceiver = new AirPlaneBroadcastReceiver();
        IntentFilter airPlaneIntentFilter = new IntentFilter();
        airPlaneIntentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        mContext.registerReceiver(mAirPlaneBroadcastReceiver, airPlaneIntentFilter);
        // Flag is set only after registerReceiver returns, so a failed registration leaves it
        // false.
        this.isAirplaneModeBroadcastRegistered = true ;
    }
    private void unregisterAirPlaneBroadcastReceiver(){
        mContext.unregisterReceiver(mAirPlaneBroadcastReceiver);
    }

    private void registerNetworkChangeListener(){
        // Same guard as the airplane receiver, keeping a single connectivity listener on the
        // Context.
        if(this.isNetworkChangeListenerRegistered){
            unregisterNetworkChangeListener() ;
        }
        myNetworkChangeListener = new NetworkChangeReceiver() ;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(myNetworkChangeListener, filter);
        this.isNetworkChangeListenerRegistered = true ;
    }
    private void unregisterNetworkChangeListener(){
        mContext.unregisterReceiver(myNetworkChangeListener);
    }

    private NetworkInfo getCurrentActiveNetworkInfo(){
        NetworkInfo networkInfo = null ;
        try{
            // Any exception, for example a SecurityException when network-state permission is
            // missing, is swallowed and yields null, which callers treat like having no network.
            networkInfo = mConnectivityManager.getActiveNetworkInfo() ;
        }catch (Exception e){
        }
        return networkInfo ;
    }

    @Override
    public void setObserver(Observer observer) {
        this.addObserver(observer);
    }

    @Override
    public void removeObserver(Observer observer) {
        this.deleteObserver(observer);
    }

    @Override
    public void setObjectChanged(Object o) {
        // Observable skips notifyObservers unless the changed flag is set, and notifyObservers
        // clears it again, so each published object needs this pair.
        setChanged();
        notifyObservers(o);
    }

    /**
     * Unregisters both receivers; call it once, after construction, because Android rejects
     * unregistering a receiver that is no longer registered.
     */
    public void stopTracking(){
        unregisterAirPlaneBroadcastReceiver();
        unregisterNetworkChangeListener();
    }
    private class AirPlaneBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // Broadcasts without extras or without the "state" key are ignored, leaving
            // isAirplaneMode and observers untouched.
            if (intent.getExtras() != null) {
                if(intent.hasExtra("state")){
                    isAirplaneMode = intent.getBooleanExtra("state",false);
                    // Observers receive a map with the single key MyUtils.AIRPLANE_MODE_CHANGED,
                    // e.g. true when airplane mode was just switched on.
                    Map<String,Boolean> map = new HashMap<>(2);
                    map.put(MyUtils.AIRPLANE_MODE_CHANGED,isAirplaneMode);
                    setObjectChanged(map);
                }
            }
        }
    }


    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // reload all values  and notify
            init();
            // One code per broadcast: the type code of the active network, 112 when there is none.
            if(mNetworkInfo == null)
            {
                setObjectChanged(112);
            }else
                {
                    // WIFI and WIMAX share code 111, matching their shared wifi family in
                    // setActiveNetworkType; e.g. an active Ethernet network yields 116, an
                    // unlisted type yields 112.
                    switch (mNetworkInfo.getType()){
                        case ConnectivityManager.TYPE_MOBILE:
                            setObjectChanged(110);
                            break;
                        case ConnectivityManager.TYPE_WIFI:
                            setObjectChanged(111);
                            break;
                        case ConnectivityManager.TYPE_WIMAX:
                            setObjectChanged(111);
                            break;
                        case ConnectivityManager.TYPE_ETHERNET:
                            setObjectChanged(116);
                            break;
                        default:
                            setObjectChanged(112);
                            break;

                    }

                }
        }
    }

    private void setActiveNetworkExtraInfo(NetworkInfo networkInfo){
        if(networkInfo != null){
            try{
                // Extra info is copied as the platform reports it; if the read throws, the
                // catchedError marker is stored instead.
                qsNetworkData.setNetworkExtraInfo(networkInfo.getExtraInfo());
            }catch (Exception e){
                qsNetworkData.setNetworkExtraInfo(QSGenericError.catchedError);
            }
        }else{
            qsNetworkData.setNetworkExtraInfo(null);
        }
    }

    private void setActiveNetworkInfoDetailedState(NetworkInfo networkInfo) {
        if(networkInfo!= null){
            try{
                NetworkInfo.DetailedState state = networkInfo.getDetailedState();
                // Stores the enum ordinal rather than the enum, so the number depends on the
                // declaration order of NetworkInfo.DetailedState.
                qsNetworkData.setNetworkInfoDetailedState(state.ordinal());
            }catch (Exception e){
                qsNetworkData.setNetworkInfoDetailedState(QSGenericError.catchedError);
            }
        }else{
            // No active network is recorded as undefinedValue, distinct from catchedError, which
            // marks a failed read.
            qsNetworkData.setNetworkInfoDetailedState(QSGenericError.undefinedValue);
        }
    }

    @Deprecated
    private NetworkInfo[] getCurrentAllNetworkInfo(){
        try{
            return mConnectivityManager.getAllNetworkInfo();
        }catch (Exception e){
            return null ;
        }
    }

    private void setAllConnectedNetworkInfoType(NetworkInfo[] networkInfos){
        // Clears the summary only when there is something to scan; with no connected entries the
        // result is an empty string.
        if(networkInfos != null && networkInfos.length >= 1){
            this.allConnectedNetworkInfoType = "" ;
            for (NetworkInfo info:
                    networkInfos) {
                if(info.isConnected()){
                    // Each connected entry appends subtype name, subtype number in parentheses and
                    // a pipe, e.g. a connected LTE link adds "LTE(13)|".
                    this.allConnectedNetworkInfoType += info.getSubtypeName();
                    this.allConnectedNetworkInfoType += "("+String.valueOf(info.getSubtype())+")";
                    this.allConnectedNetworkInfoType+="|";
                }

            }
        }
    }

    private void setActiveNetworkInfoState(NetworkInfo networkInfo) {
        if(networkInfo!= null){
            try{
                NetworkInfo.State state = networkInfo.getState();
                qsNetworkData.setNetworkInfoState(state);
            }catch (Exception e){
                qsNetworkData.setNetworkInfoState(QSGenericError.catchedError);
                // The stored state becomes the catchedError marker followed by a space and the
                // exception text, so the failure cause is kept.
                qsNetworkData.setNetworkInfoState(qsNetworkData.getNetworkInfoState() +" " + e.toString());
            }
        }else{
            qsNetworkData.setNetworkInfoState(null);
        }
    }

    private void setActiveNetworkIsAvailable(NetworkInfo networkInfo) {
        if(networkInfo != null){
            try{
                boolean isAvailable = networkInfo.isAvailable();
                qsNetworkData.setAvailable(isAvailable);
            }catch (Exception e){
                // Failures and a missing network both report false, so false here does not tell
                // whether the read failed.
                qsNetworkData.setAvailable(false);
            }
        }else{
            qsNetworkData.setAvailable(false);
        }
    }

    private void setActiveNetworkIsConnected(NetworkInfo networkInfo) {
        if(networkInfo != null){
            try{
                boolean isConnected = networkInfo.isConnected();
                qsNetworkData.setConnected(isConnected);
            }catch (Exception e){
                qsNetworkData.setConnected(false);
            }
        }else{
            qsNetworkData.setConnected(false);
        }
    }

    private void setActiveNetworkIsConnectedOrConnecting(NetworkInfo networkInfo) {
        if(networkInfo != null){
            try{
                boolean isConnectedOrConnecting = networkInfo.isConnectedOrConnecting();
                qsNetworkData.setNetworkIsConnectedOrConnecting(isConnectedOrConnecting);
            }catch (Exception e){
                qsNetworkData.setNetworkIsConnectedOrConnecting(false);
            }
        }else{
            qsNetworkData.setNetworkIsConnectedOrConnecting(false);
        }
    }

    private void setActiveNetworkIsFailover(NetworkInfo networkInfo) {
        if(networkInfo != null){
            try{
                boolean isFailover = networkInfo.isFailover();
                qsNetworkData.setNetworkIsFailover(isFailover);
            }catch (Exception e){
                qsNetworkData.setNetworkIsFailover(false);
            }
        }else{
            qsNetworkData.setNetworkIsFailover(false);
        }

    }


    private void setActiveNetworkIsRoaming(NetworkInfo networkInfo) {
        if(networkInfo != null){
            try{
                boolean isRoaming = networkInfo.isRoaming();
                qsNetworkData.setNetworkIsRoaming(isRoaming);
            }catch (Exception e){
                qsNetworkData.setNetworkIsRoaming(false);
            }
        }else{
            qsNetworkData.setNetworkIsRoaming(false);
        }
    }

    private void setActiveNetworkType(NetworkInfo networkInfo) {
        if(networkInfo != null){
            try{
                int typeValue = networkInfo.getType();
                switch (typeValue) {
                    case ConnectivityManager.TYPE_MOBILE:
                        qsNetworkData.setType(QSNetworkFamily.cellularFamily);
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        qsNetworkData.setType(QSNetworkFamily.wifiFamily);
                        break;
                    // WIMAX is counted in the wifi family; the broadcast handler uses the same
                    // grouping for its codes.
                    case ConnectivityManager.TYPE_WIMAX:
                        qsNetworkData.setType(QSNetworkFamily.wifiFamily);
                        break;
                    case ConnectivityManager.TYPE_ETHERNET:
                        qsNetworkData.setType(QSNetworkFamily.ethernetFamily);
                        break;
                    default:
                        qsNetworkData.setType(QSNetworkFamily.unknownFamily);
                        break;
                }
            }catch (Exception e){
                qsNetworkData.setType(QSNetworkFamily.unknownFamily);
            }
        }else{
            qsNetworkData.setType(QSNetworkFamily.unknownFamily);
        }
    }

    private void setActiveNetworkSubtype(NetworkInfo networkInfo) {
        if(networkInfo != null){
            try{
                // Only mobile networks get a technology mapped from the Android subtype; Wi-Fi,
                // Ethernet and others record notAvailable.
                QSNetworkTechno techno = networkInfo.getType() == ConnectivityManager.TYPE_MOBILE ? QSNetworkTechno.getQSTechnoFromAndroidTechno(networkInfo.getSubtype()) : QSNetworkTechno.notAvailable;
                qsNetworkData.setTechno(techno);
            }catch (Exception e){
                qsNetworkData.setTechno(QSNetworkTechno.notAvailable);
            }
        }else{
            qsNetworkData.setTechno(QSNetworkTechno.notAvailable);
        }
    }

    private void setActiveNetworkReason(NetworkInfo networkInfo) {
        if(networkInfo!= null){
            try{
                String reason = networkInfo.getReason();
                qsNetworkData.setNetworkReason(reason);
            }catch (Exception e){
                qsNetworkData.setNetworkReason(QSGenericError.catchedError);
                // Same pattern as the state setter: the catchedError marker plus a space plus the
                // exception text.
                qsNetworkData.setNetworkReason(qsNetworkData.getNetworkReason() +" " + e.toString());
            }
        }else{
            qsNetworkData.setNetworkReason(QSGenericError.undefinedValue);
        }
    }

    private void setInternalIp(){
        try {
            // Walks every interface and address, overwriting the stored value each time, so the
            // last non-loopback address found wins; if a later interface lists an IPv6 then an
            // IPv4 address, the IPv4 one is kept.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        qsNetworkData.setInternalIp(inetAddress.getHostAddress().toString());
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure while enumerating interfaces replaces the stored address with the
            // catchedError marker.
            qsNetworkData.setInternalIp(QSGenericError.catchedError);
            ex.toString();
        }
    }

    private void traceEvent(String message){
        // Forwards to the listener when one is set; otherwise the message is dropped and only an
        // error log line is written.
        if(this.eventListener != null){
            this.eventListener.traceEvent(message);
        }else{
            Log.e(TAG ,"cannot trace event because listener is null");
        }
    }

    /**
     * Returns the shared instance that init refills, not a copy.
     */
    public QSNetworkData getQsNetworkData() {
        return qsNetworkData;
    }
}
