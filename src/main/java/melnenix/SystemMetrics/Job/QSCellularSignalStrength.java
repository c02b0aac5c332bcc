/*
 * Converts an Android SignalStrength snapshot into a value object with one reading per radio
 * technology, using QSGenericError.undefinedValue wherever the platform reports no reading.
 * buildQSCellularSignalStrength is the entry point. On Android Q and later it reads LTE and
 * TD-SCDMA values from the per-technology CellSignalStrength list, and on older releases it parses
 * them out of the space-separated toString text. In both cases it reads GSM, CDMA and EVDO values
 * from the legacy getters, then derives the GSM dBm value through getGsmDbm. equals and hashCode
 * cover the same fields, so two snapshots compare by value.
 */
package melnenix.SystemMetrics.Job;

import android.os.Build;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.SignalStrength;

import java.util.List;

import melnenix.TestModule.Model.Exceptions.QSGenericError;

/**
 * Every reading is typed Object because it holds either an Integer or the undefinedValue marker,
 * or on the pre-Q path a String for tdScdmaRscp, so callers must check the type before doing
 * arithmetic on it.
 */
public class QSCellularSignalStrength implements Comparable {

    //region attributes

    //from CellSignalStrengthGsm
    Object gsmSignalStrength;
    Object gsmBitErrorRate;

    //from CellSignalStrengthCdma
    Object cdmaDbm;
    Object cdmaEcio;

    //from CellSignalStrengthEvdo
    Object evdoDbm;
    Object evdoEcio;
    Object evdoSnr;

    //from CellSignalStrengthLte
    Object lteSignalStrength;
    Object lteRsrp;
    Object lteRsrq;
    Object lteRssnr;
    Object lteCqi;

    //from CellSignalStrengthTdscdma
    Object tdScdmaRscp;

    //various
    Object gsmDbm;

    //inner
    Boolean isGsm;

    /**
     * Compared against each reading so that a reading equal to Integer.MAX_VALUE is stored as
     * undefinedValue instead of the number.
     */
    private static int INVALID_ = Integer.MAX_VALUE;

    //endregion

    //region constructor, builder, and helpers

    public QSCellularSignalStrength(Object gsmSignalStrength, Object gsmBitErrorRate, Object cdmaDbm, Object cdmaEcio, Object evdoDbm, Object evdoEcio, Object evdoSnr, Object lteSignalStrength, Object lteRsrp, Object lteRsrq, Object lteRssnr, Object lteCqi, Object tdScdmaRscp, Object gsmDbm, boolean isGsm) {
        // Stores the arguments as given, with no validation or conversion; equals calls equals on
        // every field of this instance, so none of them should be null.
        this.gsmSignalStrength=gsmSignalStrength;
        this.gsmBitErrorRate=gsmBitErrorRate;
        this.cdmaDbm=cdmaDbm;
        this.cdmaEcio=cdmaEcio;
        this.evdoDbm=evdoDbm;
        this.evdoEcio=evdoEcio;
        this.evdoSnr=evdoSnr;
        this.lteSignalStrength=lteSignalStrength;
        this.lteRsrp = lteRsrp;
        this.lteRsrq = lteRsrq;
        this.lteRssnr = lteRssnr;
        this.lteCqi = lteCqi;
        this.tdScdmaRscp = tdScdmaRscp;
        this.gsmDbm = gsmDbm;
        this.isGsm = isGsm;
    }

    /**
     * Every LTE and TD-SCDMA reading starts as undefinedValue, so any value that neither branch
     * below finds stays undefined.
     */
    public static QSCellularSignalStrength buildQSCellularSignalStrength(SignalStrength signalStrength) {

        // The text form is captured up front but only parsed on the pre-Q path below.
        String ss=signalStrength.toString();
        Object lteSignalStrength = QSGenericError.undefinedValue;
        Object lteRsrp = QSGenericError.undefinedValue;
        Object lteRsrq = QSGenericError.undefinedValue;
        Object lteRssnr = QSGenericError.undefinedValue;
        Object lteCqi = QSGenericError.undefinedValue;
        Object tdScdmaRscp = QSGenericError.undefinedValue;

        // From Android Q the per-technology list replaces text parsing, and each getter result
        // equal to INVALID_ becomes undefinedValue. If the list holds several LTE entries, the
        // last one wins because each match overwrites the earlier values; with no LTE entry the
        // LTE fields keep their undefined defaults.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            List<CellSignalStrength> cellSignalStrengths = signalStrength.getCellSignalStrengths ();
            for (int i = 0; i < cellSignalStrengths.size(); i++) {
                if (cellSignalStrengths.get(i) instanceof CellSignalStrengthLte) {
                    lteSignalStrength = (((CellSignalStrengthLte) cellSignalStrengths.get(i)).getRssi() != INVALID_ ? ((CellSignalStrengthLte) cellSignalStrengths.get(i)).getRssi() : QSGenericError.undefinedValue);
                    lteRsrp = (((CellSignalStrengthLte) cellSignalStrengths.get(i)).getRsrp() != INVALID_ ? ((CellSignalStrengthLte) cellSignalStrengths.get(i)).getRsrp() : QSGenericError.undefinedValue);
                    lteRsrq = (((CellSignalStrengthLte) cellSignalStrengths.get(i)).getRsrq() != INVALID_ ? ((CellSignalStrengthLte) cellSignalStrengths.get(i)).getRsrq() : QSGenericError.undefinedValue);
                    lteRssnr = (((CellSignalStrengthLte) cellSignalStrengths.get(i)).getRssnr() != INVALID_ ? ((CellSignalStrengthLte) cellSignalStrengths.get(i)).getRssnr() : QSGenericError.undefinedValue);
                    lteCqi = (((CellSignalStrengthLte) cellSignalStrengths.get(i)).getCqi() != INVALID_ ? ((CellSignalStrengthLte) cellSignalStrengths.get(i)).getCqi() : QSGenericError.undefinedValue);
                } else if (cellSignalStrengths.get(i) instanceof CellSignalStrengthTdscdma) {
                    tdScdmaRscp = (((CellSignalStrengthTdscdma) cellSignalStrengths.get(i)).getRscp() != INVALID_ ? ((CellSignalStrengthTdscdma) cellSignalStrengths.get(i)).getRscp() : QSGenericError.undefinedValue);
                }
            }
        }

        // Legacy getters: a GSM reading of 99 and any other reading of -1 are stored as
        // undefinedValue, and everything else is boxed as an Integer; for example getCdmaDbm()
        // returning -95 is stored as Integer -95.
        Object gsmSignalStrength = (signalStrength.getGsmSignalStrength() == 99 ? QSGenericError.undefinedValue : signalStrength.getGsmSignalStrength());
        Object gsmBitErrorRate = (signalStrength.getGsmBitErrorRate() == -1 ? QSGenericError.undefinedValue : signalStrength.getGsmBitErrorRate());
        Object cdmaDbm = (signalStrength.getCdmaDbm() == -1 ? QSGenericError.undefinedValue : signalStrength.getCdmaDbm());
        Object cdmaEcio = (signalStrength.getCdmaEcio() == -1 ? QSGenericError.undefinedValue : signalStrength.getCdmaEcio());
        Object evdoDbm = (signalStrength.getEvdoDbm() == -1 ? QSGenericError.undefinedValue : signalStrength.getEvdoDbm());
        Object evdoEcio = (signalStrength.getEvdoEcio() == -1 ? QSGenericError.undefinedValue : signalStrength.getEvdoEcio());
        Object evdoSnr = (signalStrength.getEvdoSnr() == -1 ? QSGenericError.undefinedValue : signalStrength.getEvdoSnr());
        Boolean isGsm = signalStrength.isGsm();

        // Before Q, LTE and TD-SCDMA readings come from fixed positions in the space-separated
        // toString text, tokens 8 to 13. split is the last valid index, so each guard checks that
        // its token exists before reading it, and a shorter string leaves the later fields
        // undefined.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            String[] tokens=ss.split(" ");
            int split = tokens.length - 1;
            // Token 8 is rejected when it equals 99, like the GSM reading above, while tokens 9 to
            // 12 are rejected when they equal INVALID_.
            lteSignalStrength = ((split >= 8) && (isNumeric(tokens[8])) && (Integer.parseInt(tokens[8])!=99))?Integer.parseInt(tokens[8]):QSGenericError.undefinedValue;
            lteRsrp = ((split >= 9) && (isNumeric(tokens[9])) && (Integer.parseInt(tokens[9])!=INVALID_))?Integer.parseInt(tokens[9]):QSGenericError.undefinedValue;
            lteRsrq = ((split >= 10) && (isNumeric(tokens[10])) && (Integer.parseInt(tokens[10])!=INVALID_))?Integer.parseInt(tokens[10]):QSGenericError.undefinedValue;
            lteRssnr = ((split >= 11) && (isNumeric(tokens[11])) && (Integer.parseInt(tokens[11])!=INVALID_))?Integer.parseInt(tokens[11]):QSGenericError.undefinedValue;
            lteCqi = ((split >= 12) && (isNumeric(tokens[12])) && (Integer.parseInt(tokens[12])!=INVALID_))?Integer.parseInt(tokens[12]):QSGenericError.undefinedValue;
            // Unlike the other tokens, token 13 gets no numeric check and is stored as the raw
            // String, so on this path tdScdmaRscp holds a String rather than an Integer.
            tdScdmaRscp = ((split >= 13) && (tokens[13]!=null)) ? tokens[13] : QSGenericError.undefinedValue;
        }

        // Derived last because it needs the already filtered GSM reading.
        Object gsmDbm = getGsmDbm(gsmSignalStrength);

        return new QSCellularSignalStrength(gsmSignalStrength, gsmBitErrorRate, cdmaDbm, cdmaEcio, evdoDbm, evdoEcio, evdoSnr, lteSignalStrength, lteRsrp, lteRsrq, lteRssnr, lteCqi, tdScdmaRscp, gsmDbm, isGsm);
    }

    /**
     * Converts a GSM reading to dBm as reading*2-113; for example 20 gives 20*2-113 = -73. A
     * QSGenericError argument is treated like -1 and yields undefinedValue, as does an Integer -1,
     * and an argument that is neither type makes the cast throw ClassCastException.
     */
    public static Object getGsmDbm(Object gsmSignalStrength) {
        Integer gsmDbm = ((gsmSignalStrength instanceof QSGenericError)?-1:(Integer)gsmSignalStrength);
        return ((gsmDbm!=-1)?gsmDbm*2-113:QSGenericError.undefinedValue);
    }
    //endregion

    //region toString, equals and hashcode

    @Override
    public String toString() {
        return "QSCellularSignalStrength{" +
                "isGsm=" + isGsm +
                ", gsmSignalStrength=" + gsmSignalStrength +
                ", gsmBitErrorRate=" + gsmBitErrorRate +
                ", cdmaDbm=" + cdmaDbm +
                ", cdmaEcio=" + cdmaEcio +
                ", evdoDbm=" + evdoDbm +
                ", evdoEcio=" + evdoEcio +
                ", evdoSnr=" + evdoSnr +
                ", lteSignalStrength=" + lteSignalStrength +
                ", lteRsrp=" + lteRsrp +
                ", lteRsrq=" + lteRsrq +
                ", lteRssnr=" + lteRssnr +
                ", lteCqi=" + lteCqi +
                ", tdScdmaRscp=" + tdScdmaRscp +
                ", gsmDbm=" + gsmDbm +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        // Compares every reading with equals, so Integer 5 matches Integer 5 but an Integer never
        // matches a String. onSignalStrengthsChanged in QSCellularManager uses this to skip
        // notifications when no reading changed.
        return o instanceof  QSCellularSignalStrength
                && this.isGsm == ((QSCellularSignalStrength) o).isGsm
                && this.gsmSignalStrength.equals(((QSCellularSignalStrength) o).gsmSignalStrength)
                && this.gsmBitErrorRate.equals(((QSCellularSignalStrength) o).gsmBitErrorRate)
                && this.cdmaDbm.equals(((QSCellularSignalStrength) o).cdmaDbm)
                && this.cdmaEcio.equals(((QSCellularSignalStrength) o).cdmaEcio)
                && this.evdoDbm.equals(((QSCellularSignalStrength) o).evdoDbm)
                && this.evdoEcio.equals(((QSCellularSignalStrength) o).evdoEcio)
                && this.evdoSnr.equals(((QSCellularSignalStrength) o).evdoSnr)
                && this.lteSignalStrength.equals(((QSCellularSignalStrength) o).lteSignalStrength)
                && this.lteRsrp.equals(((QSCellularSignalStrength) o).lteRsrp)
                && this.lteRsrq.equals(((QSCellularSignalStrength) o).lteRsrq)
                && this.lteRssnr.equals(((QSCellularSignalStrength) o).lteRssnr)
                && this.lteCqi.equals(((QSCellularSignalStrength) o).lteCqi)
                && this.tdScdmaRscp.equals(((QSCellularSignalStrength) o).tdScdmaRscp)
                && this.gsmDbm.equals(((QSCellularSignalStrength) o).gsmDbm);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal snapshots get equal hash codes.
        return java.util.Objects.hash(isGsm, gsmSignalStrength, gsmBitErrorRate, cdmaDbm, cdmaEcio, evdoDbm, evdoEcio, evdoSnr,
                lteSignalStrength, lteRsrp, lteRsrq, lteRssnr, lteCqi, tdScdmaRscp, gsmDbm);
    }
    //endregion

    //region getters

    public Object getGsmSignalStrength() {
        return gsmSignalStrength;
    }

    public Object getGsmBitErrorRate() {
        return gsmBitErrorRate;
    }

    public Object getCdmaDbm() {
        return cdmaDbm;
    }

    public Object getCdmaEcio() {
        return cdmaEcio;
    }

    public Object getEvdoDbm() {
        return evdoDbm;
    }

    public Object getEvdoEcio() {
        return evdoEcio;
    }

    public Object getEvdoSnr() {
        return evdoSnr;
    }

    public Object getLteSignalStrength() {
        return lteSignalStrength;
    }

    public Object getLteRsrp() {
        return lteRsrp;
    }

    public Object getLteRsrq() {
        return lteRsrq;
    }

    public Object getLteRssnr() {
        return lteRssnr;
    }

    public Object getLteCqi() {
        return lteCqi;
    }

    public Object getTdScdmaRscp() {
        return tdScdmaRscp;
    }

    public Object getGsmDbm() {
        return gsmDbm;
    }

    public Boolean getGsm() {
        return isGsm;
    }

    public static int getInvalid() { return INVALID_; }

    /**
     * Accepts anything Double.parseDouble accepts, including decimals and exponents, and returns
     * false for null instead of throwing.
     */
    public static boolean isNumeric(String strNum) {
        try {
            Double.parseDouble(strNum);
        } catch (NumberFormatException | NullPointerException nfe) {
            return false;
        }
        return true;
    }
    @Override
    public int compareTo(Object o) {
        return 0;
    }
}
