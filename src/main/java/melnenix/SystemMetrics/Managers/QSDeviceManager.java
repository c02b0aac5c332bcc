/*
 * Gathers a one-time snapshot of device information into a QSDeviceData record, which callers read
 * through getQsDeviceData. The record holds build constants, telephony details and battery state.
 * The constructor gets the telephony service and the sticky battery-changed broadcast, creates the
 * record, then runs init, which fills each field in a fixed order. Build values are also cached in
 * fields here, so the public getters return them without touching the record. Identifier queries
 * depend on QOSI.isProApp and on runtime permissions, and failures are stored as QSGenericError
 * markers instead of being thrown. An optional listener can be attached for tracing.
 */
package melnenix.SystemMetrics.Managers;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import melnenix.QOSI;
import melnenix.SystemMetrics.Job.QSDeviceData;
import melnenix.TestModule.Interfaces.IQSEventListener;
import melnenix.TestModule.Model.Exceptions.QSGenericError;
import melnenix.TestModule.Model.QSBatteryPluggedSource;
import melnenix.TestModule.Model.QSBatteryStatus;
import melnenix.Utils.MyUtils;

public class QSDeviceManager {

    static final String TAG = "QSDeviceManager";

    /**
     * Obtained once in the constructor and used by every telephony setter, which read from it only
     * during init or a later call to setTelephonyEntities.
     */
    TelephonyManager mTelephonyManager;

    Context mContext;

    /**
     * The shared output record. Every private setter in this class writes into it, and
     * getQsDeviceData hands out this same instance.
     */
    QSDeviceData qsDeviceData;


    private String buildBOARD;  // 	The name of the underlying board, like "goldfish".
    private String buildBOOTLOADER;   // 	The system bootloader version number.
    private String buildBRAND;          // 	The consumer-visible brand with which the product/hardware will be associated, if any.
    private String buildDEVICE; // 	The name of the industrial design.
    private String buildDISPLAY;        // 	A build ID string meant for displaying to the user.
    private String buildFINGERPRINT;
    private String buildHARDWARE;       // 	The name of the hardware (from the kernel command line or /proc).
    private String buildHOST;
    private String buildID; //	Either a changelist number, or a label like "M4-rc20".
    private String buildMODEL;
    private String buildMANUFACTURER;
    private String buildPRODUCT;
    private String buildSERIAL;
    private String buildTAGS;
    private String buildTYPE;
    private int buildOSVERSION;
    private String buildOSVersionRelease;
    private String userAgent;


    /**
     * Stays null until setEventListener is called. traceEvent checks for null before using it, so
     * having no listener only produces a log line.
     */
    private IQSEventListener eventListener = null;

    public IQSEventListener getEventListener() {
        return eventListener;
    }

    public void setEventListener(IQSEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Reports whether a listener was actually present: false means there was nothing to remove,
     * true means one was cleared.
     */
    public boolean removeEventListener() {
        if (eventListener == null) {
            return false;
        } else {
            eventListener = null;
            return true;
        }
    }

    public QSDeviceManager(Context context) {

        mContext = context;


        mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

        // With a null receiver, registerReceiver registers nothing and returns the current sticky
        // ACTION_BATTERY_CHANGED intent. The battery getters therefore read values frozen at
        // construction time, not live ones.
        batteryStatusIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        qsDeviceData = new QSDeviceData();

        // init must run after the two lines above. Its setters write into qsDeviceData, and
        // setBatteryEntities reads batteryStatusIntent, so moving this call earlier would
        // dereference null fields.
        init();
    }

    /**
     * Fills build data first, then telephony, then battery. userAgent is not set here, so it stays
     * null in the record until setUserAgent is called.
     */
    private void init() {
        setBuildBOARD();
        setBuildBOOTLOADER();
        setBuildBRAND();
        setBuildDEVICE();
        setBuildDISPLAY();
        setBuildFINGERPRINT();
        setBuildHARDWARE();
        setBuildHOST();
        setBuildID();
        setBuildMANUFACTURER();
        setBuildMODEL();
        setBuildPRODUCT();
        setBuildSERIAL();
        setBuildTAGS();
        setBuildTYPE();
        setBuildOSVERSION();

        setBuildOsVersionRelease();

        setTelephonyEntities();
        setBatteryEntities();
    }

    /**
     * Package-private, so it can be rerun to refresh the telephony fields. The telephony calls
     * themselves sit inside try/catch, so a query that fails writes an error marker into its own
     * field and the following setters still run.
     */
    void setTelephonyEntities() {
        setTelephonyManagerDeviceId();
        setTelephonyManagerDeviceSoftwareVersion();
        setTelephonyManagerLine1Number();
        setTelephonyManagerPhoneType();
        setTelephonyManagerSimCountryIso();
        setTelephonyManagerSimOperator();
        setTelephonyManagerSimOperatorName();
        setTelephonyManagerSimSerialNumber();
        setTelephonyManagerSimState();
        setTelephonyManagerSubscriberId();
        setTelephonyManagerVoiceMailAlphaTag();
        setTelephonyManagerVoiceMailNumber();
        setTelephonyManagerHasIccCard();
        setTelephonyManagerNetworkOperator();
        setTelephonyManagerNetworkOperatorName();
        setTelephonyManagerNetworkCountryIso();
    }

    /**
     * Each reading comes from the same snapshot intent. Calling this again gives identical values
     * unless batteryStatusIntent is replaced first.
     */
    void setBatteryEntities() {
        qsDeviceData.setBatteryLevel(getBatteryLevel());
        qsDeviceData.setBatteryStatus(getBatteryStatus());
        qsDeviceData.setBatteryPluggedSource(getBatteryPluggedSource());
    }


    // <editor-fold desc="build getters and setters">


    public QSDeviceData getQsDeviceData() {
        // Returns the live record rather than a copy, so a later setUserAgent call is visible to
        // whoever already holds it.
        return qsDeviceData;
    }

    public String getBuildBOARD() {
        return buildBOARD;
    }

    private void setBuildBOARD() {
        // The assignment expression caches Build.BOARD in the field and passes the same value to
        // the record in one step. The build setters below follow the same pattern, keeping getter
        // and record in agreement.
        this.qsDeviceData.setBuildBOARD(this.buildBOARD = android.os.Build.BOARD);
    }

    public String getBuildBOOTLOADER() {
        return buildBOOTLOADER;
    }

    private void setBuildBOOTLOADER() {
        this.qsDeviceData.setBuildBOOTLOADER(this.buildBOOTLOADER = android.os.Build.BOOTLOADER);
    }

    public String getBuildBRAND() {
        return buildBRAND;
    }

    private void setBuildBRAND() {
        this.qsDeviceData.setBuildBRAND(this.buildBRAND = android.os.Build.BRAND);
    }

    public String getBuildDEVICE() {
        return buildDEVICE;
    }

    private void setBuildDEVICE() {
        this.qsDeviceData.setBuildDEVICE(this.buildDEVICE = android.os.Build.DEVICE);
    }

    public String getBuildDISPLAY() {
        return buildDISPLAY;
    }

    private void setBuildDISPLAY() {
        this.qsDeviceData.setBuildDISPLAY(this.buildDISPLAY = android.os.Build.DISPLAY);
    }

    public String getBuildFINGERPRINT() {
        return buildFINGERPRINT;
    }

    private void setBuildFINGERPRINT() {
        this.qsDeviceData.setBuildFINGERPRINT(this.buildFINGERPRINT = android.os.Build.FINGERPRINT);
    }

    public String getBuildHARDWARE() {
        return buildHARDWARE;
    }

    private void setBuildHARDWARE() {
        this.qsDeviceData.setBuildHARDWARE(this.buildHARDWARE = android.os.Build.HARDWARE);
    }

    public String getBuildHOST() {
        return buildHOST;
    }

    private void setBuildHOST() {
        this.qsDeviceData.setBuildHOST(this.buildHOST = android.os.Build.HOST);
    }

    public String getBuildID() {
        return buildID;
    }

    private void setBuildID() {
        this.qsDeviceData.setBuildID(this.buildID = android.os.Build.ID);
    }

    public String getBuildMANUFACTURER() {
        return buildMANUFACTURER;
    }

    private void setBuildMANUFACTURER() {
        this.qsDeviceData.setBuildMANUFACTURER(this.buildMANUFACTURER = android.os.Build.MANUFACTURER);
    }

    public String getBuildMODEL() {
        return buildMODEL;
    }

    private void setBuildMODEL() {
        this.qsDeviceData.setBuildMODEL(this.buildMODEL = android.os.Build.MODEL);
    }

    public String getBuildPRODUCT() {
        return buildPRODUCT;
    }

    private void setBuildPRODUCT() {
        this.qsDeviceData.setBuildPRODUCT(this.buildPRODUCT = android.os.Build.PRODUCT);
    }

    public String getBuildSERIAL() {
        return buildSERIAL;
    }

    private void setBuildSERIAL() {
        this.qsDeviceData.setBuildSERIAL(this.buildSERIAL = android.os.Build.SERIAL);
    }

    public String getBuildTAGS() {
        return buildTAGS;
    }

    private void setBuildTAGS() {
        this.qsDeviceData.setBuildTAGS(this.buildTAGS = android.os.Build.TAGS);
    }

    public String getBuildTYPE() {
        return buildTYPE;
    }

    private void setBuildTYPE() {
        this.qsDeviceData.setBuildTYPE(this.buildTYPE = android.os.Build.TYPE);
    }

    public int getBuildOSVERSION() {
        return buildOSVERSION;
    }

    private void setBuildOSVERSION() {
        // Kept as an int for getBuildOSVERSION, while the record receives its string form. For
        // example, SDK_INT 29 is stored as "29".
        this.buildOSVERSION = android.os.Build.VERSION.SDK_INT;
        this.qsDeviceData.setBuildOSVERSION(""+buildOSVERSION);
    }

    private void setBuildOsVersionRelease() {
        this.buildOSVersionRelease = android.os.Build.VERSION.RELEASE;
        this.qsDeviceData.setBuildOsVersionRelease(buildOSVersionRelease);
    }

    public String getBuildOsVersionRelease() {
        return buildOSVersionRelease;
    }

    public String getUserAgent() {
        return userAgent;
    }

    /**
     * Updates both the cached field and the record, so the value is the same whichever one a
     * caller reads.
     */
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        this.qsDeviceData.setUserAgent(userAgent);
    }


    //</editor-fold>

    //<editor-fold desc="TelephonyManager getters and setters">

    private void setTelephonyManagerDeviceId() {

        // Pro builds query the telephony identifier under a permission check. Other builds skip
        // the system query and use MyUtils.deviceIdentifier instead.
        if (QOSI.isProApp()) {
            try {

                // The permission is checked against QOSI's application context, not mContext.
                // Without READ_PHONE_STATE the field gets the permissionDenied marker and
                // getDeviceId is never called.
                if (ActivityCompat.checkSelfPermission(QOSI.getApplicationContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    this.qsDeviceData.setTelephonyManagerDeviceId(QSGenericError.permissionDenied);
                } else {
                    this.qsDeviceData.setTelephonyManagerDeviceId(mTelephonyManager.getDeviceId());
                    // getDeviceId can return null even with the permission granted. In that case a
                    // fallback is built so the field does not stay null.
                    if (this.qsDeviceData.getTelephonyManagerDeviceId() == null) {
                        try  {
                            // The fallback concatenates the build serial with the secure
                            // ANDROID_ID, for example "ABC" and "f00d" give "ABCf00d".
                            this.qsDeviceData.setTelephonyManagerDeviceId(Build.SERIAL + Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
                        } catch (Exception ex) {
                            this.qsDeviceData.setTelephonyManagerDeviceId(QSGenericError.catchedError);
                            // Rereads the marker just stored and appends the exception text
                            // directly, with no separator, so the field reads as marker followed
                            // by exception.
                            this.qsDeviceData.setTelephonyManagerDeviceId(this.qsDeviceData.getTelephonyManagerDeviceId() + ex.toString());
                        }
                    }
                }
            } catch (Exception ex) {
                this.qsDeviceData.setTelephonyManagerDeviceId(QSGenericError.catchedError);
                // Covers failures in the permission check or in getDeviceId. The stored value is
                // the catchedError marker, a space, then the exception text.
                this.qsDeviceData.setTelephonyManagerDeviceId(this.qsDeviceData.getTelephonyManagerDeviceId() + " " + ex.toString());
            }
        } else {
            Context appContext = QOSI.getApplicationContext();
            // Falls back to the manager's own context when QOSI has no application context yet, so
            // deviceIdentifier always receives a context.
            appContext = appContext == null ? mContext : appContext;
            String deviceId = MyUtils.deviceIdentifier(appContext);
            this.qsDeviceData.setTelephonyManagerDeviceId(deviceId);
        }


    }

    private void setTelephonyManagerDeviceSoftwareVersion() {
        // Outside pro builds the field is marked permissionDenied without asking the system at
        // all. The other pro-gated setters below follow this same pattern.
        if (!QOSI.isProApp()) {
            this.qsDeviceData.setTelephonyManagerDeviceSoftwareVersion(QSGenericError.permissionDenied);
        } else {
            try {

                if (ActivityCompat.checkSelfPermission(QOSI.getApplicationContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    this.qsDeviceData.setTelephonyManagerDeviceSoftwareVersion(QSGenericError.permissionDenied);
                } else {
                    this.qsDeviceData.setTelephonyManagerDeviceSoftwareVersion(mTelephonyManager.getDeviceSoftwareVersion());
                }
            } catch (Exception ex) {
                this.qsDeviceData.setTelephonyManagerDeviceSoftwareVersion(QSGenericError.catchedError);
            }


        }
    }

    private void setTelephonyManagerLine1Number() {
        if (!QOSI.isProApp()) {
            this.qsDeviceData.setTelephonyManagerLine1Number(QSGenericError.permissionDenied);
        } else {
            try {

                // The field is denied only when all three permissions are missing. If any one of
                // them is granted, getLine1Number is attempted, and a rejection by the system
                // lands in the catch below with the exception text.
                if (ActivityCompat.checkSelfPermission(QOSI.getApplicationContext(), Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(QOSI.getApplicationContext(), Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(QOSI.getApplicationContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    this.qsDeviceData.setTelephonyManagerLine1Number(QSGenericError.permissionDenied);
                } else {
                    this.qsDeviceData.setTelephonyManagerLine1Number(mTelephonyManager.getLine1Number());
                }


            } catch (Exception ex) {
                this.qsDeviceData.setTelephonyManagerLine1Number(QSGenericError.catchedError);
                this.qsDeviceData.setTelephonyManagerLine1Number(this.qsDeviceData.getTelephonyManagerLine1Number() + " " + ex.toString());
            }
        }
    }

    private void setTelephonyManagerNetworkCountryIso() {
        try {

            // Both branches make the same call, so the stored value does not depend on the SDK
            // level. The same holds for the other version checks in this section.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                this.qsDeviceData.setTelephonyManagerNetworkCountryIso(mTelephonyManager.getNetworkCountryIso());

            } else {
                this.qsDeviceData.setTelephonyManagerNetworkCountryIso(mTelephonyManager.getNetworkCountryIso());
            }
        } catch (Exception ex) {
            this.qsDeviceData.setTelephonyManagerNetworkCountryIso(QSGenericError.catchedError);
            this.qsDeviceData.setTelephonyManagerNetworkCountryIso(this.qsDeviceData.getTelephonyManagerNetworkCountryIso() + " " + ex.toString());
        }
    }

    private void setTelephonyManagerNetworkOperator() {
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                this.qsDeviceData.setTelephonyManagerNetworkOperator(mTelephonyManager.getNetworkOperator());

            } else {
                this.qsDeviceData.setTelephonyManagerNetworkOperator(mTelephonyManager.getNetworkOperator());
            }
        } catch (Exception ex) {
            this.qsDeviceData.setTelephonyManagerNetworkOperator(QSGenericError.catchedError);
            this.qsDeviceData.setTelephonyManagerNetworkOperator(this.qsDeviceData.getTelephonyManagerNetworkOperator() + " " + ex.toString());
        }
    }

    private void setTelephonyManagerNetworkOperatorName() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.qsDeviceData.setTelephonyManagerNetworkOperatorName(mTelephonyManager.getNetworkOperatorName());
            } else {
                this.qsDeviceData.setTelephonyManagerNetworkOperatorName(mTelephonyManager.getNetworkOperatorName());
            }
        } catch (Exception ex) {
            this.qsDeviceData.setTelephonyManagerNetworkOperatorName(QSGenericError.catchedError);
            this.qsDeviceData.setTelephonyManagerNetworkOperatorName(this.qsDeviceData.getTelephonyManagerNetworkOperatorName() + " " + ex.toString());
        }
    }

    private void setTelephonyManagerPhoneType() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.qsDeviceData.setTelephonyManagerPhoneType(mTelephonyManager.getPhoneType());
            } else {
                this.qsDeviceData.setTelephonyManagerPhoneType(mTelephonyManager.getPhoneType());
            }
        } catch (Exception ex) {
            // Unlike the string fields, phone type and SIM state store only the catchedError
            // marker on failure, without the exception text.
            this.qsDeviceData.setTelephonyManagerPhoneType(QSGenericError.catchedError);
        }
    }

    private void setTelephonyManagerSimState() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.qsDeviceData.setTelephonyManagerSimState(mTelephonyManager.getSimState());
            } else {
                this.qsDeviceData.setTelephonyManagerSimState(mTelephonyManager.getSimState());
            }
        } catch (Exception ex) {
            this.qsDeviceData.setTelephonyManagerSimState(QSGenericError.catchedError);
        }
    }

    private void setTelephonyManagerSimCountryIso() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.qsDeviceData.setTelephonyManagerSimCountryIso(mTelephonyManager.getSimCountryIso());
            } else {
                this.qsDeviceData.setTelephonyManagerSimCountryIso(mTelephonyManager.getSimCountryIso());
            }
        } catch (Exception ex) {
            this.qsDeviceData.setTelephonyManagerSimCountryIso(QSGenericError.catchedError);
            // On failure the field becomes the catchedError marker, a space, then the exception
            // text. This is the same format used by the other string-valued telephony setters.
            this.qsDeviceData.setTelephonyManagerSimCountryIso(this.qsDeviceData.getTelephonyManagerSimCountryIso() + " " + ex.toString());
        }
    }

    private void setTelephonyManagerSimOperator() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.qsDeviceData.setTelephonyManagerSimOperator(mTelephonyManager.getSimOperator());
            } else {
                this.qsDeviceData.setTelephonyManagerSimOperator(mTelephonyManager.getSimOperator());
            }
        } catch (Exception ex) {
            this.qsDeviceData.setTelephonyManagerSimOperator(QSGenericError.catchedError);
            this.qsDeviceData.setTelephonyManagerSimOperator(this.qsDeviceData.getTelephonyManagerSimOperator() + " " + ex.toString());
        }
    }

    private void setTelephonyManagerSimOperatorName() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.qsDeviceData.setTelephonyManagerSimOperatorName(mTelephonyManager.getSimOperatorName());
            } else {
                this.qsDeviceData.setTelephonyManagerSimOperatorName(mTelephonyManager.getSimOperatorName());
            }
        } catch (Exception ex) {
            this.qsDeviceData.setTelephonyManagerSimOperatorName(QSGenericError.catchedError);
            this.qsDeviceData.setTelephonyManagerSimOperatorName(this.qsDeviceData.getTelephonyManagerSimOperatorName() + " " + ex.toString());
        }
    }

    private void setTelephonyManagerSimSerialNumber() {
        if (!QOSI.isProApp()) {
            this.qsDeviceData.setTelephonyManagerSimSerialNumber(QSGenericError.permissionDenied);
        } else {
            try {
                if (ActivityCompat.checkSelfPermission(QOSI.getApplicationContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    this.qsDeviceData.setTelephonyManagerSimSerialNumber(QSGenericError.permissionDenied);
                } else {
                    this.qsDeviceData.setTelephonyManagerSimSerialNumber(mTelephonyManager.getSimSerialNumber());
                }
            } catch (Exception ex) {
                this.qsDeviceData.setTelephonyManagerSimSerialNumber(QSGenericError.catchedError);
                this.qsDeviceData.setTelephonyManagerSimSerialNumber(this.qsDeviceData.getTelephonyManagerSimSerialNumber() + " " + ex.toString());
            }
        }
    }

    private void setTelephonyManagerSubscriberId() {
        if (!QOSI.isProApp()) {
            this.qsDeviceData.setTelephonyManagerSubscriberId(QSGenericError.permissionDenied);
        } else {
            try {


                // Needs READ_PHONE_STATE, checked against QOSI's application context, as with the
                // other identifier queries.
                if (ActivityCompat.checkSelfPermission(QOSI.getApplicationContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    this.qsDeviceData.setTelephonyManagerSubscriberId(QSGenericError.permissionDenied);
                } else {
                    this.qsDeviceData.setTelephonyManagerSubscriberId(mTelephonyManager.getSubscriberId());
                }


            } catch (Exception ex) {
                this.qsDeviceData.setTelephonyManagerSubscriberId(QSGenericError.catchedError);
                this.qsDeviceData.setTelephonyManagerSubscriberId(this.qsDeviceData.getTelephonyManagerSubscriberId() + " " + ex.toString());
            }

            // Runs after both the granted and denied paths. It only changes the field when
            // getSubscriberId returned null, turning that null into the catchedError marker.
            if (this.qsDeviceData.getTelephonyManagerSubscriberId() == null) {
                this.qsDeviceData.setTelephonyManagerSubscriberId(QSGenericError.catchedError);
            }

        }
    }


    /**
     * This setter is not gated by isProApp, so free builds also query the voicemail tag when the
     * permission is granted.
     */
    private void setTelephonyManagerVoiceMailAlphaTag() {
        try {

            if (ActivityCompat.checkSelfPermission(QOSI.getApplicationContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                this.qsDeviceData.setTelephonyManagerVoiceMailAlphaTag(QSGenericError.permissionDenied);
            } else {
                this.qsDeviceData.setTelephonyManagerVoiceMailAlphaTag(mTelephonyManager.getVoiceMailAlphaTag());
            }
        } catch (Exception ex) {
            this.qsDeviceData.setTelephonyManagerVoiceMailAlphaTag(QSGenericError.catchedError);
            this.qsDeviceData.setTelephonyManagerVoiceMailAlphaTag(this.qsDeviceData.getTelephonyManagerVoiceMailAlphaTag() + " " + ex.toString());
        }
    }

    private void setTelephonyManagerVoiceMailNumber() {
        if (!QOSI.isProApp()) {
            this.qsDeviceData.setTelephonyManagerVoiceMailNumber(QSGenericError.permissionDenied);
        } else {
            try {
                if (ActivityCompat.checkSelfPermission(QOSI.getApplicationContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    this.qsDeviceData.setTelephonyManagerVoiceMailNumber(QSGenericError.permissionDenied);
                } else {
                    this.qsDeviceData.setTelephonyManagerVoiceMailNumber(mTelephonyManager.getVoiceMailNumber());
                }
            } catch (Exception ex) {
                this.qsDeviceData.setTelephonyManagerVoiceMailNumber(QSGenericError.catchedError);
                this.qsDeviceData.setTelephonyManagerVoiceMailNumber(this.qsDeviceData.getTelephonyManagerVoiceMailNumber() + " " + ex.toString());
            }
        }
    }

    private void setTelephonyManagerHasIccCard() {
        try {
            this.qsDeviceData.setTelephonyManagerHasIccCard(mTelephonyManager.hasIccCard());

        } catch (Exception ex) {
            // A failure is recorded as false, which a reader of the record cannot tell apart from
            // a device that has no ICC card.
            this.qsDeviceData.setTelephonyManagerHasIccCard(false);
        }
    }


    //</editor-fold>

    //<editor-fold desc="Battery getters and setters">

    Intent batteryStatusIntent;

    /**
     * Reads EXTRA_STATUS from the snapshot intent. A missing extra gives -1, which matches no case
     * and therefore maps to battery_status_unknown through the default branch.
     */
    public QSBatteryStatus getBatteryStatus() {
        QSBatteryStatus result;
        // Are we charging / charged?
        int status = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // The explicit unknown check leads to the same result as the switch default; both paths
        // yield battery_status_unknown.
        if (status == BatteryManager.BATTERY_STATUS_UNKNOWN) {
            result = QSBatteryStatus.battery_status_unknown;
        } else {
            switch (status) {
                case (BatteryManager.BATTERY_STATUS_CHARGING):
                    result = QSBatteryStatus.battery_status_charging;
                    break;
                case (BatteryManager.BATTERY_STATUS_DISCHARGING):
                    result = QSBatteryStatus.battery_status_discharging;
                    break;
                case (BatteryManager.BATTERY_STATUS_FULL):
                    result = QSBatteryStatus.battery_status_full;
                    break;
                case (BatteryManager.BATTERY_STATUS_NOT_CHARGING):
                    result = QSBatteryStatus.battery_status_not_charging;
                    break;
                default:
                    result = QSBatteryStatus.battery_status_unknown;
                    break;
            }
        }

        return result;
    }

    public QSBatteryPluggedSource getBatteryPluggedSource() {
        QSBatteryPluggedSource result;
        int plugged = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        // -1 means the extra was absent. Zero, which the platform uses when running on battery,
        // matches no case and also ends as battery_plugged_source_not_applicable through the
        // default.
        if (plugged == -1) {
            result = QSBatteryPluggedSource.battery_plugged_source_not_applicable;
        } else {
            switch (plugged) {
                case (BatteryManager.BATTERY_PLUGGED_AC):
                    result = QSBatteryPluggedSource.battery_plugged_source_ac;
                    break;
                case (BatteryManager.BATTERY_PLUGGED_USB):
                    result = QSBatteryPluggedSource.battery_plugged_source_usb;
                    break;
                case (BatteryManager.BATTERY_PLUGGED_WIRELESS):
                    result = QSBatteryPluggedSource.battery_plugged_source_wireless;
                    break;
                default:
                    result = QSBatteryPluggedSource.battery_plugged_source_not_applicable;
                    break;
            }
        }

        return result;
    }

    /**
     * Returns a fraction, not a percentage: level 45 with scale 100 gives 0.45. Any missing extra
     * or a zero scale yields -1 instead, so callers must treat negative values as unavailable.
     */
    public float getBatteryLevel() {
        int level = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        float result;
        // Missing or zero values give -1
        if (level == -1 || scale == -1 || scale == 0) {
            result = -1;
        } else {
            // The float cast is required, because integer division 45 / 100 would give 0 for every
            // level below full.
            result = level / (float) scale;
        }
        return result;
    }


    //</editor-fold>


    //<editor-fold desc="Event handling">

    private void traceEvent(String message){
        // Forwards the message to the listener when one is set. Otherwise it logs an error under
        // TAG, and the message is not delivered anywhere else.
        if(eventListener != null){
            eventListener.traceEvent(message);
        } else {
            Log.e(TAG, "cannot trace event because listener is null");
        }
    }



    //</editor-fold>
}
