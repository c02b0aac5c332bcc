/*
 * Stores QSTrace objects in the SQLite table `QSTrace` through Room and reads them back, one row
 * per trace holding cellular, LTE, location, network and Wi-Fi readings plus an id_test column
 * that the read query filters on. The constructor builds two statement adapters that share one
 * fixed 56-column order: the insert adapter binds parameters 1 to 56, and the update adapter binds
 * the same 56 and then the id again as parameter 57 for its WHERE clause. insert and update each
 * run their adapter inside a transaction on the shared RoomDatabase, while getAllTracesFromIdTest
 * runs a plain query and rebuilds each cursor row into a QSTrace one field at a time. Date and
 * enum-like fields pass through the converter classes in both directions, and nullable Booleans
 * are stored as NULL, 0 or 1.
 */
package melnenix.Database.room.Dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import melnenix.Database.room.Converters.DateConverter;
import melnenix.Database.room.Converters.NetworkFamilyConverter;
import melnenix.Database.room.Converters.NetworkInfoStateConverter;
import melnenix.Database.room.Converters.NetworkTypeConverter;
import melnenix.Database.room.Converters.QSLocationConverter;
import melnenix.Database.room.Entities.QSTrace;

/**
 * Implements QSTraceDao on top of one RoomDatabase. Every SQL statement here names its columns
 * explicitly, so the column list in each query string, the bind positions in both adapters and the
 * column lookups in the read method must all change together when a field is added, removed or
 * reordered. If they drift apart, values land in the wrong columns or getColumnIndexOrThrow throws
 * at read time.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class QSTraceDao_Impl implements QSTraceDao {
  // The database shared by all three operations; it supplies the transactions for writes and the
  // cursor for reads.
  private final RoomDatabase __db;

  // Compiles and binds the INSERT statement once per use; insert relies on it to report the new
  // row id.
  private final EntityInsertionAdapter<QSTrace> __insertionAdapterOfQSTrace;

  // Binds the UPDATE statement and reports how many rows it changed; the update method sums that
  // count.
  private final EntityDeletionOrUpdateAdapter<QSTrace> __updateAdapterOfQSTrace;

  // Builds both adapters against the same database. Their createQuery strings and bind methods are
  // kept side by side so the parameter numbering of each can be checked against its own column
  // list.
  public QSTraceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The anonymous adapter pairs the INSERT text with a bind method; Room asks for the query and
    // then calls bind for each entity it writes.
    this.__insertionAdapterOfQSTrace = new EntityInsertionAdapter<QSTrace>(__db) {
      @Override
      public String createQuery() {
        // Lists 56 columns and 56 placeholders, in the order the bind method below fills them. OR
        // ABORT makes a constraint violation, such as a duplicate id, stop the statement and
        // surface as an exception instead of replacing or skipping the row.
        return "INSERT OR ABORT INTO `QSTrace`(`id`,`date`,`eventName`,`tag`,`cellularCid`,`cellularLac`,`cellularMccmnc`,`signalDbm`,`signalQuality`,`lteRsrp`,`lteRsrq`,`lteRssnr`,`lteCqi`,`locationGpsEnabled`,`locationLatitude`,`locationLongitude`,`locationSpeed`,`locationAccuracy`,`locationProvider`,`networkTechno`,`networkType`,`networkTechnoEnum`,`networkTypeEnum`,`networkGlobalDLTraffic`,`networkGlobalULTraffic`,`testTraffic`,`networkInternalIP`,`networkIsConnected`,`networkIsAvailable`,`networkState`,`networkIsRoaming`,`wifiEnabled`,`wifiSSID`,`wifiBSSID`,`wifiRssi`,`wifiLinkSpeed`,`wifiLinkSpeedUnit`,`wifiChannelFrequency`,`wifiDeviceMac`,`wifiRouterMac`,`wifiHiddenSsid`,`wifiNetworkId`,`wifiSecurityKey`,`wifiVenueName`,`wifiCenterFreq0`,`wifiCenterFreq1`,`wifiCarrierName`,`wifiBandWidth`,`wifiDhcpDns1`,`wifiDhcpDns2`,`wifiDhcpDefaultGateway`,`wifiDhcpIpAdress`,`wifiDhcpLeaseDuration`,`wifiDhcpNetMask`,`wifiDhcpServerAdress`,`id_test`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills parameters 1 to 56 in column order. Each nullable getter is tested first and bound
      // as SQL NULL when absent, because the typed bind calls take primitives and unboxing a null
      // wrapper would throw.
      @Override
      public void bind(SupportSQLiteStatement stmt, QSTrace value) {
        // A null id is bound as NULL rather than skipped, so the parameter count stays fixed at 56
        // whatever the entity holds.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        final Long _tmp;
        // The date is turned into a Long by DateConverter, and that Long, not the date object, is
        // tested for null; the read method reverses this with longToDate on the same column.
        _tmp = DateConverter.dateToLong(value.getDate());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        // Text fields use bindString, which takes the value as given; an empty string stays an
        // empty string and only null becomes NULL.
        if (value.getEventName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEventName());
        }
        if (value.getTag() == null) {
          stmt.bindNull(4);
        } else {
          // Integer-valued fields such as tag are widened to long for bindLong; the read method
          // narrows them back with getInt, so values written here from an Integer fit on the way
          // back.
          stmt.bindLong(4, value.getTag());
        }
        if (value.getCellularCid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getCellularCid());
        }
        if (value.getCellularLac() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getCellularLac());
        }
        if (value.getCellularMccmnc() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCellularMccmnc());
        }
        if (value.getSignalDbm() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getSignalDbm());
        }
        if (value.getSignalQuality() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getSignalQuality());
        }
        if (value.getLteRsrp() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getLteRsrp());
        }
        if (value.getLteRsrq() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getLteRsrq());
        }
        if (value.getLteRssnr() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getLteRssnr());
        }
        if (value.getLteCqi() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getLteCqi());
        }
        final Integer _tmp_1;
        // A nullable Boolean becomes three states: null stays NULL, true becomes 1, false becomes
        // 0. For example a trace whose GPS flag was never set stores NULL, which reads back as
        // null rather than false.
        if (value.getLocationGpsEnabled() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getLocationGpsEnabled() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_1);
        }
        if (value.getLocationLatitude() == null) {
          stmt.bindNull(15);
        } else {
          // Coordinates, speed and accuracy are bound as doubles and read back with getDouble,
          // keeping their floating-point values.
          stmt.bindDouble(15, value.getLocationLatitude());
        }
        if (value.getLocationLongitude() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindDouble(16, value.getLocationLongitude());
        }
        if (value.getLocationSpeed() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindDouble(17, value.getLocationSpeed());
        }
        if (value.getLocationAccuracy() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindDouble(18, value.getLocationAccuracy());
        }
        final String _tmp_2;
        // The location provider is stored as the text that QSLocationConverter produces; whatever
        // that converter returns, a null result is written as NULL.
        _tmp_2 = QSLocationConverter.qsLocationToString(value.getLocationProvider());
        if (_tmp_2 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmp_2);
        }
        final String _tmp_3;
        // The networkTechno column takes its text from NetworkTypeConverter.networkTechnoToString;
        // the read method must use the matching stringToNetworkTechno so the value round-trips.
        _tmp_3 = NetworkTypeConverter.networkTechnoToString(value.getNetworkTechno());
        if (_tmp_3 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_3);
        }
        final String _tmp_4;
        // The networkType column is filled from NetworkFamilyConverter, and read back with its
        // stringToNetworkFamily counterpart.
        _tmp_4 = NetworkFamilyConverter.networkFamilyToString(value.getNetworkType());
        if (_tmp_4 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmp_4);
        }
        // The two ...Enum columns hold plain integers bound directly, separate from the converted
        // text columns above; nothing here keeps the integer and the text form in step.
        if (value.getNetworkTechnoEnum() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, value.getNetworkTechnoEnum());
        }
        if (value.getNetworkTypeEnum() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getNetworkTypeEnum());
        }
        // Traffic counters are already Long values and are bound without narrowing.
        if (value.getNetworkGlobalDLTraffic() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, value.getNetworkGlobalDLTraffic());
        }
        if (value.getNetworkGlobalULTraffic() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, value.getNetworkGlobalULTraffic());
        }
        if (value.getTestTraffic() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, value.getTestTraffic());
        }
        if (value.getNetworkInternalIP() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getNetworkInternalIP());
        }
        final Integer _tmp_5;
        if (value.getNetworkIsConnected() == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = value.getNetworkIsConnected() ? 1 : 0;
        }
        if (_tmp_5 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindLong(28, _tmp_5);
        }
        final Integer _tmp_6;
        if (value.getNetworkIsAvailable() == null) {
          _tmp_6 = null;
        } else {
          _tmp_6 = value.getNetworkIsAvailable() ? 1 : 0;
        }
        if (_tmp_6 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindLong(29, _tmp_6);
        }
        final String _tmp_7;
        // The network state is stored as converter text, handled like the other converted columns:
        // NULL when the converter yields null.
        _tmp_7 = NetworkInfoStateConverter.networkInfoStateToString(value.getNetworkState());
        if (_tmp_7 == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, _tmp_7);
        }
        final Integer _tmp_8;
        if (value.getNetworkIsRoaming() == null) {
          _tmp_8 = null;
        } else {
          _tmp_8 = value.getNetworkIsRoaming() ? 1 : 0;
        }
        if (_tmp_8 == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindLong(31, _tmp_8);
        }
        final int _tmp_9;
        // wifiEnabled has no null branch: the getter's result is used directly in the condition,
        // so this column always receives 0 or 1, never NULL.
        _tmp_9 = value.getWifiEnabled() ? 1 : 0;
        stmt.bindLong(32, _tmp_9);
        if (value.getWifiSSID() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getWifiSSID());
        }
        if (value.getWifiBSSID() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getWifiBSSID());
        }
        if (value.getWifiRssi() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindLong(35, value.getWifiRssi());
        }
        if (value.getWifiLinkSpeed() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindLong(36, value.getWifiLinkSpeed());
        }
        if (value.getWifiLinkSpeedUnit() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getWifiLinkSpeedUnit());
        }
        if (value.getWifiChannelFrequency() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindLong(38, value.getWifiChannelFrequency());
        }
        if (value.getWifiDeviceMac() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getWifiDeviceMac());
        }
        if (value.getWifiRouterMac() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getWifiRouterMac());
        }
        // Same three-state encoding as the other nullable Booleans: NULL, 1 or 0.
        final Integer _tmp_10;
        if (value.getWifiHiddenSsid() == null) {
          _tmp_10 = null;
        } else {
          _tmp_10 = value.getWifiHiddenSsid() ? 1 : 0;
        }
        if (_tmp_10 == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindLong(41, _tmp_10);
        }
        if (value.getWifiNetworkId() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindLong(42, value.getWifiNetworkId());
        }
        if (value.getWifiSecurityKey() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.getWifiSecurityKey());
        }
        if (value.getWifiVenueName() == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, value.getWifiVenueName());
        }
        if (value.getWifiCenterFreq0() == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindLong(45, value.getWifiCenterFreq0());
        }
        if (value.getWifiCenterFreq1() == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindLong(46, value.getWifiCenterFreq1());
        }
        if (value.getWifiCarrierName() == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindString(47, value.getWifiCarrierName());
        }
        if (value.getWifiBandWidth() == null) {
          stmt.bindNull(48);
        } else {
          stmt.bindLong(48, value.getWifiBandWidth());
        }
        if (value.getWifiDhcpDns1() == null) {
          stmt.bindNull(49);
        } else {
          stmt.bindString(49, value.getWifiDhcpDns1());
        }
        if (value.getWifiDhcpDns2() == null) {
          stmt.bindNull(50);
        } else {
          stmt.bindString(50, value.getWifiDhcpDns2());
        }
        if (value.getWifiDhcpDefaultGateway() == null) {
          stmt.bindNull(51);
        } else {
          stmt.bindString(51, value.getWifiDhcpDefaultGateway());
        }
        if (value.getWifiDhcpIpAdress() == null) {
          stmt.bindNull(52);
        } else {
          stmt.bindString(52, value.getWifiDhcpIpAdress());
        }
        if (value.getWifiDhcpLeaseDuration() == null) {
          stmt.bindNull(53);
        } else {
          stmt.bindString(53, value.getWifiDhcpLeaseDuration());
        }
        if (value.getWifiDhcpNetMask() == null) {
          stmt.bindNull(54);
        } else {
          stmt.bindString(54, value.getWifiDhcpNetMask());
        }
        if (value.getWifiDhcpServerAdress() == null) {
          stmt.bindNull(55);
        } else {
          stmt.bindString(55, value.getWifiDhcpServerAdress());
        }
        // id_test is the last column, position 56; getAllTracesFromIdTest filters on this value,
        // so a trace bound with NULL here is never returned by that query.
        if (value.getIdTest() == null) {
          stmt.bindNull(56);
        } else {
          stmt.bindLong(56, value.getIdTest());
        }
      }
    };
    // The update adapter reuses the insert's column order for its SET list and adds one more
    // parameter for the row to target.
    this.__updateAdapterOfQSTrace = new EntityDeletionOrUpdateAdapter<QSTrace>(__db) {
      @Override
      public String createQuery() {
        // Sets all 56 columns, id included, then matches the row by id in parameter 57. OR ABORT
        // turns a constraint violation into an exception instead of a silent conflict resolution.
        return "UPDATE OR ABORT `QSTrace` SET `id` = ?,`date` = ?,`eventName` = ?,`tag` = ?,`cellularCid` = ?,`cellularLac` = ?,`cellularMccmnc` = ?,`signalDbm` = ?,`signalQuality` = ?,`lteRsrp` = ?,`lteRsrq` = ?,`lteRssnr` = ?,`lteCqi` = ?,`locationGpsEnabled` = ?,`locationLatitude` = ?,`locationLongitude` = ?,`locationSpeed` = ?,`locationAccuracy` = ?,`locationProvider` = ?,`networkTechno` = ?,`networkType` = ?,`networkTechnoEnum` = ?,`networkTypeEnum` = ?,`networkGlobalDLTraffic` = ?,`networkGlobalULTraffic` = ?,`testTraffic` = ?,`networkInternalIP` = ?,`networkIsConnected` = ?,`networkIsAvailable` = ?,`networkState` = ?,`networkIsRoaming` = ?,`wifiEnabled` = ?,`wifiSSID` = ?,`wifiBSSID` = ?,`wifiRssi` = ?,`wifiLinkSpeed` = ?,`wifiLinkSpeedUnit` = ?,`wifiChannelFrequency` = ?,`wifiDeviceMac` = ?,`wifiRouterMac` = ?,`wifiHiddenSsid` = ?,`wifiNetworkId` = ?,`wifiSecurityKey` = ?,`wifiVenueName` = ?,`wifiCenterFreq0` = ?,`wifiCenterFreq1` = ?,`wifiCarrierName` = ?,`wifiBandWidth` = ?,`wifiDhcpDns1` = ?,`wifiDhcpDns2` = ?,`wifiDhcpDefaultGateway` = ?,`wifiDhcpIpAdress` = ?,`wifiDhcpLeaseDuration` = ?,`wifiDhcpNetMask` = ?,`wifiDhcpServerAdress` = ?,`id_test` = ? WHERE `id` = ?";
      }

      // Binds positions 1 to 56 exactly as the insert adapter does, then binds the id a second
      // time for the WHERE clause.
      @Override
      public void bind(SupportSQLiteStatement stmt, QSTrace value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        final Long _tmp;
        _tmp = DateConverter.dateToLong(value.getDate());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        if (value.getEventName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEventName());
        }
        if (value.getTag() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getTag());
        }
        if (value.getCellularCid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getCellularCid());
        }
        if (value.getCellularLac() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getCellularLac());
        }
        if (value.getCellularMccmnc() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCellularMccmnc());
        }
        if (value.getSignalDbm() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getSignalDbm());
        }
        if (value.getSignalQuality() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getSignalQuality());
        }
        if (value.getLteRsrp() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getLteRsrp());
        }
        if (value.getLteRsrq() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getLteRsrq());
        }
        if (value.getLteRssnr() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getLteRssnr());
        }
        if (value.getLteCqi() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getLteCqi());
        }
        final Integer _tmp_1;
        if (value.getLocationGpsEnabled() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getLocationGpsEnabled() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_1);
        }
        if (value.getLocationLatitude() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindDouble(15, value.getLocationLatitude());
        }
        if (value.getLocationLongitude() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindDouble(16, value.getLocationLongitude());
        }
        if (value.getLocationSpeed() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindDouble(17, value.getLocationSpeed());
        }
        if (value.getLocationAccuracy() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindDouble(18, value.getLocationAccuracy());
        }
        final String _tmp_2;
        _tmp_2 = QSLocationConverter.qsLocationToString(value.getLocationProvider());
        if (_tmp_2 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = NetworkTypeConverter.networkTechnoToString(value.getNetworkTechno());
        if (_tmp_3 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = NetworkFamilyConverter.networkFamilyToString(value.getNetworkType());
        if (_tmp_4 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmp_4);
        }
        if (value.getNetworkTechnoEnum() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, value.getNetworkTechnoEnum());
        }
        if (value.getNetworkTypeEnum() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getNetworkTypeEnum());
        }
        if (value.getNetworkGlobalDLTraffic() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, value.getNetworkGlobalDLTraffic());
        }
        if (value.getNetworkGlobalULTraffic() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, value.getNetworkGlobalULTraffic());
        }
        if (value.getTestTraffic() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, value.getTestTraffic());
        }
        if (value.getNetworkInternalIP() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getNetworkInternalIP());
        }
        final Integer _tmp_5;
        if (value.getNetworkIsConnected() == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = value.getNetworkIsConnected() ? 1 : 0;
        }
        if (_tmp_5 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindLong(28, _tmp_5);
        }
        final Integer _tmp_6;
        if (value.getNetworkIsAvailable() == null) {
          _tmp_6 = null;
        } else {
          _tmp_6 = value.getNetworkIsAvailable() ? 1 : 0;
        }
        if (_tmp_6 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindLong(29, _tmp_6);
        }
        final String _tmp_7;
        _tmp_7 = NetworkInfoStateConverter.networkInfoStateToString(value.getNetworkState());
        if (_tmp_7 == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, _tmp_7);
        }
        final Integer _tmp_8;
        if (value.getNetworkIsRoaming() == null) {
          _tmp_8 = null;
        } else {
          _tmp_8 = value.getNetworkIsRoaming() ? 1 : 0;
        }
        if (_tmp_8 == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindLong(31, _tmp_8);
        }
        final int _tmp_9;
        // As on insert, wifiEnabled is always written as 0 or 1.
        _tmp_9 = value.getWifiEnabled() ? 1 : 0;
        stmt.bindLong(32, _tmp_9);
        if (value.getWifiSSID() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getWifiSSID());
        }
        if (value.getWifiBSSID() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getWifiBSSID());
        }
        if (value.getWifiRssi() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindLong(35, value.getWifiRssi());
        }
        if (value.getWifiLinkSpeed() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindLong(36, value.getWifiLinkSpeed());
        }
        if (value.getWifiLinkSpeedUnit() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getWifiLinkSpeedUnit());
        }
        if (value.getWifiChannelFrequency() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindLong(38, value.getWifiChannelFrequency());
        }
        if (value.getWifiDeviceMac() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getWifiDeviceMac());
        }
        if (value.getWifiRouterMac() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getWifiRouterMac());
        }
        final Integer _tmp_10;
        if (value.getWifiHiddenSsid() == null) {
          _tmp_10 = null;
        } else {
          _tmp_10 = value.getWifiHiddenSsid() ? 1 : 0;
        }
        if (_tmp_10 == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindLong(41, _tmp_10);
        }
        if (value.getWifiNetworkId() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindLong(42, value.getWifiNetworkId());
        }
        if (value.getWifiSecurityKey() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.getWifiSecurityKey());
        }
        if (value.getWifiVenueName() == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, value.getWifiVenueName());
        }
        if (value.getWifiCenterFreq0() == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindLong(45, value.getWifiCenterFreq0());
        }
        if (value.getWifiCenterFreq1() == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindLong(46, value.getWifiCenterFreq1());
        }
        if (value.getWifiCarrierName() == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindString(47, value.getWifiCarrierName());
        }
        if (value.getWifiBandWidth() == null) {
          stmt.bindNull(48);
        } else {
          stmt.bindLong(48, value.getWifiBandWidth());
        }
        if (value.getWifiDhcpDns1() == null) {
          stmt.bindNull(49);
        } else {
          stmt.bindString(49, value.getWifiDhcpDns1());
        }
        if (value.getWifiDhcpDns2() == null) {
          stmt.bindNull(50);
        } else {
          stmt.bindString(50, value.getWifiDhcpDns2());
        }
        if (value.getWifiDhcpDefaultGateway() == null) {
          stmt.bindNull(51);
        } else {
          stmt.bindString(51, value.getWifiDhcpDefaultGateway());
        }
        if (value.getWifiDhcpIpAdress() == null) {
          stmt.bindNull(52);
        } else {
          stmt.bindString(52, value.getWifiDhcpIpAdress());
        }
        if (value.getWifiDhcpLeaseDuration() == null) {
          stmt.bindNull(53);
        } else {
          stmt.bindString(53, value.getWifiDhcpLeaseDuration());
        }
        if (value.getWifiDhcpNetMask() == null) {
          stmt.bindNull(54);
        } else {
          stmt.bindString(54, value.getWifiDhcpNetMask());
        }
        if (value.getWifiDhcpServerAdress() == null) {
          stmt.bindNull(55);
        } else {
          stmt.bindString(55, value.getWifiDhcpServerAdress());
        }
        // id_test again sits at position 56, directly before the WHERE parameter.
        if (value.getIdTest() == null) {
          stmt.bindNull(56);
        } else {
          stmt.bindLong(56, value.getIdTest());
        }
        // Parameter 57 selects the row to change. A null id binds NULL, and since `id = NULL` is
        // never true in SQL, such an update matches no row and reports 0.
        if (value.getId() == null) {
          stmt.bindNull(57);
        } else {
          stmt.bindLong(57, value.getId());
        }
      }
    };
  }

  // Writes one trace and returns the row id SQLite reports for it. A failing insert, such as an OR
  // ABORT conflict, propagates as an exception and nothing is returned.
  @Override
  public long insert(QSTrace trace) {
    // The write runs in its own transaction; if the caller is already inside one, this nests
    // within it.
    __db.beginTransaction();
    try {
      // Binds the trace through the insertion adapter and executes it, yielding the new row id.
      long _result = __insertionAdapterOfQSTrace.insertAndReturnId(trace);
      // Marked successful only after the insert returned; if it threw, this line is skipped and
      // the transaction ends without commit.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Always runs, so the transaction is closed on both paths: committed after
      // setTransactionSuccessful, rolled back otherwise.
      __db.endTransaction();
    }
  }

  // Updates the stored row whose id equals the trace's id and returns how many rows changed,
  // normally 1 for an existing id and 0 when no row has that id.
  @Override
  public int update(QSTrace trace) {
    __db.beginTransaction();
    try {
      // The total starts at 0 so the method returns 0 if handle matches nothing.
      int _total = 0;
      // handle binds the trace and runs the UPDATE; its row count is added to the total.
      _total += __updateAdapterOfQSTrace.handle(trace);
      // Only reached when the update did not throw, so a failed update is rolled back by the
      // finally block.
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Returns every trace whose id_test equals the argument, oldest first by the stored date value.
  // It runs without an explicit transaction and returns an empty list, never null, when no row
  // matches.
  @Override
  public List<QSTrace> getAllTracesFromIdTest(long idTest) {
    // Sorting happens in SQLite on the numeric date column, so the list order follows the Long
    // values DateConverter wrote; SQLite places NULL dates first in ascending order.
    final String _sql = "SELECT * from QSTrace WHERE id_test = ? ORDER BY date ASC";
    // Takes a pooled statement sized for one argument; it must be released after the cursor is
    // done, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The single placeholder is bound by index 1, the first and only parameter.
    _statement.bindLong(_argIndex, idTest);
    // Runs the query immediately and keeps the cursor open until the finally block closes it.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up by name once, before the loop, so each row reuses them.
      // getColumnIndexOrThrow throws if a name is absent, which catches a schema that no longer
      // matches these names before any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("eventName");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      final int _cursorIndexOfCellularCid = _cursor.getColumnIndexOrThrow("cellularCid");
      final int _cursorIndexOfCellularLac = _cursor.getColumnIndexOrThrow("cellularLac");
      final int _cursorIndexOfCellularMccmnc = _cursor.getColumnIndexOrThrow("cellularMccmnc");
      final int _cursorIndexOfSignalDbm = _cursor.getColumnIndexOrThrow("signalDbm");
      final int _cursorIndexOfSignalQuality = _cursor.getColumnIndexOrThrow("signalQuality");
      final int _cursorIndexOfLteRsrp = _cursor.getColumnIndexOrThrow("lteRsrp");
      final int _cursorIndexOfLteRsrq = _cursor.getColumnIndexOrThrow("lteRsrq");
      final int _cursorIndexOfLteRssnr = _cursor.getColumnIndexOrThrow("lteRssnr");
      final int _cursorIndexOfLteCqi = _cursor.getColumnIndexOrThrow("lteCqi");
      final int _cursorIndexOfLocationGpsEnabled = _cursor.getColumnIndexOrThrow("locationGpsEnabled");
      final int _cursorIndexOfLocationLatitude = _cursor.getColumnIndexOrThrow("locationLatitude");
      final int _cursorIndexOfLocationLongitude = _cursor.getColumnIndexOrThrow("locationLongitude");
      final int _cursorIndexOfLocationSpeed = _cursor.getColumnIndexOrThrow("locationSpeed");
      final int _cursorIndexOfLocationAccuracy = _cursor.getColumnIndexOrThrow("locationAccuracy");
      final int _cursorIndexOfLocationProvider = _cursor.getColumnIndexOrThrow("locationProvider");
      final int _cursorIndexOfNetworkTechno = _cursor.getColumnIndexOrThrow("networkTechno");
      final int _cursorIndexOfNetworkType = _cursor.getColumnIndexOrThrow("networkType");
      final int _cursorIndexOfNetworkTechnoEnum = _cursor.getColumnIndexOrThrow("networkTechnoEnum");
      final int _cursorIndexOfNetworkTypeEnum = _cursor.getColumnIndexOrThrow("networkTypeEnum");
      final int _cursorIndexOfNetworkGlobalDLTraffic = _cursor.getColumnIndexOrThrow("networkGlobalDLTraffic");
      final int _cursorIndexOfNetworkGlobalULTraffic = _cursor.getColumnIndexOrThrow("networkGlobalULTraffic");
      final int _cursorIndexOfTestTraffic = _cursor.getColumnIndexOrThrow("testTraffic");
      final int _cursorIndexOfNetworkInternalIP = _cursor.getColumnIndexOrThrow("networkInternalIP");
      final int _cursorIndexOfNetworkIsConnected = _cursor.getColumnIndexOrThrow("networkIsConnected");
      final int _cursorIndexOfNetworkIsAvailable = _cursor.getColumnIndexOrThrow("networkIsAvailable");
      final int _cursorIndexOfNetworkState = _cursor.getColumnIndexOrThrow("networkState");
      final int _cursorIndexOfNetworkIsRoaming = _cursor.getColumnIndexOrThrow("networkIsRoaming");
      final int _cursorIndexOfWifiEnabled = _cursor.getColumnIndexOrThrow("wifiEnabled");
      final int _cursorIndexOfWifiSSID = _cursor.getColumnIndexOrThrow("wifiSSID");
      final int _cursorIndexOfWifiBSSID = _cursor.getColumnIndexOrThrow("wifiBSSID");
      final int _cursorIndexOfWifiRssi = _cursor.getColumnIndexOrThrow("wifiRssi");
      final int _cursorIndexOfWifiLinkSpeed = _cursor.getColumnIndexOrThrow("wifiLinkSpeed");
      final int _cursorIndexOfWifiLinkSpeedUnit = _cursor.getColumnIndexOrThrow("wifiLinkSpeedUnit");
      final int _cursorIndexOfWifiChannelFrequency = _cursor.getColumnIndexOrThrow("wifiChannelFrequency");
      final int _cursorIndexOfWifiDeviceMac = _cursor.getColumnIndexOrThrow("wifiDeviceMac");
      final int _cursorIndexOfWifiRouterMac = _cursor.getColumnIndexOrThrow("wifiRouterMac");
      final int _cursorIndexOfWifiHiddenSsid = _cursor.getColumnIndexOrThrow("wifiHiddenSsid");
      final int _cursorIndexOfWifiNetworkId = _cursor.getColumnIndexOrThrow("wifiNetworkId");
      final int _cursorIndexOfWifiSecurityKey = _cursor.getColumnIndexOrThrow("wifiSecurityKey");
      final int _cursorIndexOfWifiVenueName = _cursor.getColumnIndexOrThrow("wifiVenueName");
      final int _cursorIndexOfWifiCenterFreq0 = _cursor.getColumnIndexOrThrow("wifiCenterFreq0");
      final int _cursorIndexOfWifiCenterFreq1 = _cursor.getColumnIndexOrThrow("wifiCenterFreq1");
      final int _cursorIndexOfWifiCarrierName = _cursor.getColumnIndexOrThrow("wifiCarrierName");
      final int _cursorIndexOfWifiBandWidth = _cursor.getColumnIndexOrThrow("wifiBandWidth");
      final int _cursorIndexOfWifiDhcpDns1 = _cursor.getColumnIndexOrThrow("wifiDhcpDns1");
      final int _cursorIndexOfWifiDhcpDns2 = _cursor.getColumnIndexOrThrow("wifiDhcpDns2");
      final int _cursorIndexOfWifiDhcpDefaultGateway = _cursor.getColumnIndexOrThrow("wifiDhcpDefaultGateway");
      final int _cursorIndexOfWifiDhcpIpAdress = _cursor.getColumnIndexOrThrow("wifiDhcpIpAdress");
      final int _cursorIndexOfWifiDhcpLeaseDuration = _cursor.getColumnIndexOrThrow("wifiDhcpLeaseDuration");
      final int _cursorIndexOfWifiDhcpNetMask = _cursor.getColumnIndexOrThrow("wifiDhcpNetMask");
      final int _cursorIndexOfWifiDhcpServerAdress = _cursor.getColumnIndexOrThrow("wifiDhcpServerAdress");
      final int _cursorIndexOfIdTest = _cursor.getColumnIndexOrThrow("id_test");
      // Presized to the row count to avoid growth while filling; an empty cursor gives an empty
      // list.
      final List<QSTrace> _result = new ArrayList<QSTrace>(_cursor.getCount());
      // moveToNext advances one row per pass and returns false after the last row, ending the
      // loop.
      while(_cursor.moveToNext()) {
        final QSTrace _item;
        // Each row gets a fresh QSTrace, so no state carries over between rows.
        _item = new QSTrace();
        final Long _tmpId;
        // The isNull check comes first because getLong on a NULL cell would not give null; testing
        // it keeps an absent id as null in the object.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDate);
        }
        // The stored Long, or null, is handed to DateConverter.longToDate, the inverse of the
        // conversion used when binding.
        _item.setDate(DateConverter.longToDate(_tmp));
        // Text columns are read with getString and set without an isNull check, taking whatever
        // the cursor returns for that cell.
        _item.setEventName(_cursor.getString(_cursorIndexOfEventName));
        final Integer _tmpTag;
        if (_cursor.isNull(_cursorIndexOfTag)) {
          _tmpTag = null;
        } else {
          // Integer fields are read with getInt, matching the Integer values that were widened to
          // long on write.
          _tmpTag = _cursor.getInt(_cursorIndexOfTag);
        }
        _item.setTag(_tmpTag);
        final Long _tmpCellularCid;
        if (_cursor.isNull(_cursorIndexOfCellularCid)) {
          _tmpCellularCid = null;
        } else {
          // The cell id and area code are read as Long, so they are not narrowed to int.
          _tmpCellularCid = _cursor.getLong(_cursorIndexOfCellularCid);
        }
        _item.setCellularCid(_tmpCellularCid);
        final Long _tmpCellularLac;
        if (_cursor.isNull(_cursorIndexOfCellularLac)) {
          _tmpCellularLac = null;
        } else {
          _tmpCellularLac = _cursor.getLong(_cursorIndexOfCellularLac);
        }
        _item.setCellularLac(_tmpCellularLac);
        _item.setCellularMccmnc(_cursor.getString(_cursorIndexOfCellularMccmnc));
        final Integer _tmpSignalDbm;
        if (_cursor.isNull(_cursorIndexOfSignalDbm)) {
          _tmpSignalDbm = null;
        } else {
          _tmpSignalDbm = _cursor.getInt(_cursorIndexOfSignalDbm);
        }
        _item.setSignalDbm(_tmpSignalDbm);
        final Integer _tmpSignalQuality;
        if (_cursor.isNull(_cursorIndexOfSignalQuality)) {
          _tmpSignalQuality = null;
        } else {
          _tmpSignalQuality = _cursor.getInt(_cursorIndexOfSignalQuality);
        }
        _item.setSignalQuality(_tmpSignalQuality);
        final Integer _tmpLteRsrp;
        if (_cursor.isNull(_cursorIndexOfLteRsrp)) {
          _tmpLteRsrp = null;
        } else {
          _tmpLteRsrp = _cursor.getInt(_cursorIndexOfLteRsrp);
        }
        _item.setLteRsrp(_tmpLteRsrp);
        final Integer _tmpLteRsrq;
        if (_cursor.isNull(_cursorIndexOfLteRsrq)) {
          _tmpLteRsrq = null;
        } else {
          _tmpLteRsrq = _cursor.getInt(_cursorIndexOfLteRsrq);
        }
        _item.setLteRsrq(_tmpLteRsrq);
        final Integer _tmpLteRssnr;
        if (_cursor.isNull(_cursorIndexOfLteRssnr)) {
          _tmpLteRssnr = null;
        } else {
          _tmpLteRssnr = _cursor.getInt(_cursorIndexOfLteRssnr);
        }
        _item.setLteRssnr(_tmpLteRssnr);
        final Integer _tmpLteCqi;
        if (_cursor.isNull(_cursorIndexOfLteCqi)) {
          _tmpLteCqi = null;
        } else {
          _tmpLteCqi = _cursor.getInt(_cursorIndexOfLteCqi);
        }
        _item.setLteCqi(_tmpLteCqi);
        final Integer _tmp_1;
        // Nullable Booleans are read in two steps: the raw integer or null first, then the
        // Boolean.
        if (_cursor.isNull(_cursorIndexOfLocationGpsEnabled)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfLocationGpsEnabled);
        }
        final Boolean _tmpLocationGpsEnabled;
        if(_tmp_1 == null) {
          _tmpLocationGpsEnabled = null;
        } else {
          // Any nonzero value decodes to true, not only 1; a stored 2 would give true, and 0 gives
          // false.
          _tmpLocationGpsEnabled = _tmp_1 != 0;
        }
        _item.setLocationGpsEnabled(_tmpLocationGpsEnabled);
        final Double _tmpLocationLatitude;
        if (_cursor.isNull(_cursorIndexOfLocationLatitude)) {
          _tmpLocationLatitude = null;
        } else {
          // Each double column keeps its own null check, so a missing latitude stays null rather
          // than 0.0.
          _tmpLocationLatitude = _cursor.getDouble(_cursorIndexOfLocationLatitude);
        }
        _item.setLocationLatitude(_tmpLocationLatitude);
        final Double _tmpLocationLongitude;
        if (_cursor.isNull(_cursorIndexOfLocationLongitude)) {
          _tmpLocationLongitude = null;
        } else {
          _tmpLocationLongitude = _cursor.getDouble(_cursorIndexOfLocationLongitude);
        }
        _item.setLocationLongitude(_tmpLocationLongitude);
        final Double _tmpLocationSpeed;
        if (_cursor.isNull(_cursorIndexOfLocationSpeed)) {
          _tmpLocationSpeed = null;
        } else {
          _tmpLocationSpeed = _cursor.getDouble(_cursorIndexOfLocationSpeed);
        }
        _item.setLocationSpeed(_tmpLocationSpeed);
        final Double _tmpLocationAccuracy;
        if (_cursor.isNull(_cursorIndexOfLocationAccuracy)) {
          _tmpLocationAccuracy = null;
        } else {
          _tmpLocationAccuracy = _cursor.getDouble(_cursorIndexOfLocationAccuracy);
        }
        _item.setLocationAccuracy(_tmpLocationAccuracy);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfLocationProvider);
        // The stored text is passed to the converter without a null check, leaving the converter
        // to decide what a NULL column becomes.
        _item.setLocationProvider(QSLocationConverter.textToQSLocationProvider(_tmp_2));
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfNetworkTechno);
        // Uses stringToNetworkTechno, the reverse of the networkTechnoToString call used on write.
        _item.setNetworkTechno(NetworkTypeConverter.stringToNetworkTechno(_tmp_3));
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfNetworkType);
        // Uses stringToNetworkFamily, the reverse of networkFamilyToString on write.
        _item.setNetworkType(NetworkFamilyConverter.stringToNetworkFamily(_tmp_4));
        final Integer _tmpNetworkTechnoEnum;
        if (_cursor.isNull(_cursorIndexOfNetworkTechnoEnum)) {
          _tmpNetworkTechnoEnum = null;
        } else {
          // The integer ...Enum columns come back as plain Integers, with no converter involved.
          _tmpNetworkTechnoEnum = _cursor.getInt(_cursorIndexOfNetworkTechnoEnum);
        }
        _item.setNetworkTechnoEnum(_tmpNetworkTechnoEnum);
        final Integer _tmpNetworkTypeEnum;
        if (_cursor.isNull(_cursorIndexOfNetworkTypeEnum)) {
          _tmpNetworkTypeEnum = null;
        } else {
          _tmpNetworkTypeEnum = _cursor.getInt(_cursorIndexOfNetworkTypeEnum);
        }
        _item.setNetworkTypeEnum(_tmpNetworkTypeEnum);
        final Long _tmpNetworkGlobalDLTraffic;
        if (_cursor.isNull(_cursorIndexOfNetworkGlobalDLTraffic)) {
          _tmpNetworkGlobalDLTraffic = null;
        } else {
          // Traffic counters are read as Long, matching the bindLong used on write.
          _tmpNetworkGlobalDLTraffic = _cursor.getLong(_cursorIndexOfNetworkGlobalDLTraffic);
        }
        _item.setNetworkGlobalDLTraffic(_tmpNetworkGlobalDLTraffic);
        final Long _tmpNetworkGlobalULTraffic;
        if (_cursor.isNull(_cursorIndexOfNetworkGlobalULTraffic)) {
          _tmpNetworkGlobalULTraffic = null;
        } else {
          _tmpNetworkGlobalULTraffic = _cursor.getLong(_cursorIndexOfNetworkGlobalULTraffic);
        }
        _item.setNetworkGlobalULTraffic(_tmpNetworkGlobalULTraffic);
        final Long _tmpTestTraffic;
        if (_cursor.isNull(_cursorIndexOfTestTraffic)) {
          _tmpTestTraffic = null;
        } else {
          _tmpTestTraffic = _cursor.getLong(_cursorIndexOfTestTraffic);
        }
        _item.setTestTraffic(_tmpTestTraffic);
        _item.setNetworkInternalIP(_cursor.getString(_cursorIndexOfNetworkInternalIP));
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfNetworkIsConnected)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfNetworkIsConnected);
        }
        final Boolean _tmpNetworkIsConnected;
        if(_tmp_5 == null) {
          _tmpNetworkIsConnected = null;
        } else {
          _tmpNetworkIsConnected = _tmp_5 != 0;
        }
        _item.setNetworkIsConnected(_tmpNetworkIsConnected);
        final Integer _tmp_6;
        if (_cursor.isNull(_cursorIndexOfNetworkIsAvailable)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getInt(_cursorIndexOfNetworkIsAvailable);
        }
        final Boolean _tmpNetworkIsAvailable;
        if(_tmp_6 == null) {
          _tmpNetworkIsAvailable = null;
        } else {
          _tmpNetworkIsAvailable = _tmp_6 != 0;
        }
        _item.setNetworkIsAvailable(_tmpNetworkIsAvailable);
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfNetworkState);
        // The network state goes back through NetworkInfoStateConverter, mirroring the write side.
        _item.setNetworkState(NetworkInfoStateConverter.stringToNetworkInfoState(_tmp_7));
        final Integer _tmp_8;
        if (_cursor.isNull(_cursorIndexOfNetworkIsRoaming)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getInt(_cursorIndexOfNetworkIsRoaming);
        }
        final Boolean _tmpNetworkIsRoaming;
        if(_tmp_8 == null) {
          _tmpNetworkIsRoaming = null;
        } else {
          _tmpNetworkIsRoaming = _tmp_8 != 0;
        }
        _item.setNetworkIsRoaming(_tmpNetworkIsRoaming);
        final boolean _tmpWifiEnabled;
        final int _tmp_9;
        // wifiEnabled is read with no isNull test, matching the write side where this column is
        // always given 0 or 1.
        _tmp_9 = _cursor.getInt(_cursorIndexOfWifiEnabled);
        // Any nonzero value is true; 0 is false.
        _tmpWifiEnabled = (_tmp_9 != 0);
        _item.setWifiEnabled(_tmpWifiEnabled);
        _item.setWifiSSID(_cursor.getString(_cursorIndexOfWifiSSID));
        _item.setWifiBSSID(_cursor.getString(_cursorIndexOfWifiBSSID));
        final Integer _tmpWifiRssi;
        if (_cursor.isNull(_cursorIndexOfWifiRssi)) {
          _tmpWifiRssi = null;
        } else {
          _tmpWifiRssi = _cursor.getInt(_cursorIndexOfWifiRssi);
        }
        _item.setWifiRssi(_tmpWifiRssi);
        final Integer _tmpWifiLinkSpeed;
        if (_cursor.isNull(_cursorIndexOfWifiLinkSpeed)) {
          _tmpWifiLinkSpeed = null;
        } else {
          _tmpWifiLinkSpeed = _cursor.getInt(_cursorIndexOfWifiLinkSpeed);
        }
        _item.setWifiLinkSpeed(_tmpWifiLinkSpeed);
        _item.setWifiLinkSpeedUnit(_cursor.getString(_cursorIndexOfWifiLinkSpeedUnit));
        final Integer _tmpWifiChannelFrequency;
        if (_cursor.isNull(_cursorIndexOfWifiChannelFrequency)) {
          _tmpWifiChannelFrequency = null;
        } else {
          _tmpWifiChannelFrequency = _cursor.getInt(_cursorIndexOfWifiChannelFrequency);
        }
        _item.setWifiChannelFrequency(_tmpWifiChannelFrequency);
        _item.setWifiDeviceMac(_cursor.getString(_cursorIndexOfWifiDeviceMac));
        _item.setWifiRouterMac(_cursor.getString(_cursorIndexOfWifiRouterMac));
        final Integer _tmp_10;
        if (_cursor.isNull(_cursorIndexOfWifiHiddenSsid)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getInt(_cursorIndexOfWifiHiddenSsid);
        }
        final Boolean _tmpWifiHiddenSsid;
        if(_tmp_10 == null) {
          _tmpWifiHiddenSsid = null;
        } else {
          // Same decoding as the other nullable flags: null stays null, nonzero becomes true.
          _tmpWifiHiddenSsid = _tmp_10 != 0;
        }
        _item.setWifiHiddenSsid(_tmpWifiHiddenSsid);
        final Integer _tmpWifiNetworkId;
        if (_cursor.isNull(_cursorIndexOfWifiNetworkId)) {
          _tmpWifiNetworkId = null;
        } else {
          _tmpWifiNetworkId = _cursor.getInt(_cursorIndexOfWifiNetworkId);
        }
        _item.setWifiNetworkId(_tmpWifiNetworkId);
        _item.setWifiSecurityKey(_cursor.getString(_cursorIndexOfWifiSecurityKey));
        _item.setWifiVenueName(_cursor.getString(_cursorIndexOfWifiVenueName));
        final Integer _tmpWifiCenterFreq0;
        if (_cursor.isNull(_cursorIndexOfWifiCenterFreq0)) {
          _tmpWifiCenterFreq0 = null;
        } else {
          _tmpWifiCenterFreq0 = _cursor.getInt(_cursorIndexOfWifiCenterFreq0);
        }
        _item.setWifiCenterFreq0(_tmpWifiCenterFreq0);
        final Integer _tmpWifiCenterFreq1;
        if (_cursor.isNull(_cursorIndexOfWifiCenterFreq1)) {
          _tmpWifiCenterFreq1 = null;
        } else {
          _tmpWifiCenterFreq1 = _cursor.getInt(_cursorIndexOfWifiCenterFreq1);
        }
        _item.setWifiCenterFreq1(_tmpWifiCenterFreq1);
        _item.setWifiCarrierName(_cursor.getString(_cursorIndexOfWifiCarrierName));
        final Integer _tmpWifiBandWidth;
        if (_cursor.isNull(_cursorIndexOfWifiBandWidth)) {
          _tmpWifiBandWidth = null;
        } else {
          _tmpWifiBandWidth = _cursor.getInt(_cursorIndexOfWifiBandWidth);
        }
        _item.setWifiBandWidth(_tmpWifiBandWidth);
        _item.setWifiDhcpDns1(_cursor.getString(_cursorIndexOfWifiDhcpDns1));
        _item.setWifiDhcpDns2(_cursor.getString(_cursorIndexOfWifiDhcpDns2));
        _item.setWifiDhcpDefaultGateway(_cursor.getString(_cursorIndexOfWifiDhcpDefaultGateway));
        _item.setWifiDhcpIpAdress(_cursor.getString(_cursorIndexOfWifiDhcpIpAdress));
        _item.setWifiDhcpLeaseDuration(_cursor.getString(_cursorIndexOfWifiDhcpLeaseDuration));
        _item.setWifiDhcpNetMask(_cursor.getString(_cursorIndexOfWifiDhcpNetMask));
        _item.setWifiDhcpServerAdress(_cursor.getString(_cursorIndexOfWifiDhcpServerAdress));
        final Long _tmpIdTest;
        if (_cursor.isNull(_cursorIndexOfIdTest)) {
          _tmpIdTest = null;
        } else {
          // id_test is read back as Long; for rows from this query it equals the idTest argument.
          _tmpIdTest = _cursor.getLong(_cursorIndexOfIdTest);
        }
        _item.setIdTest(_tmpIdTest);
        // Rows are appended in cursor order, which is the ascending date order set by the query.
        _result.add(_item);
      }
      // The list is built fully before the cursor closes, so it stays usable after this method
      // returns.
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled statement run even when a column lookup or
      // converter throws, so neither is leaked.
      _cursor.close();
      _statement.release();
    }
  }
}
