/*
 * Maps QSMonitoringLog objects to rows of the QSMonitoringLog table and back. Insert and update go
 * through adapters built in the constructor, each binding the log's 24 columns in the same order,
 * with converters turning the date into epoch milliseconds and the two network enums into constant
 * names, and the sent flag stored as 1 or 0; update binds the id once more for its WHERE clause.
 * getBddSize counts a session's unsent rows, and getAllMonitoringLogsFromIdMonitoringSession reads
 * all of a session's rows by ascending date, undoing each conversion. The unsentLogs helper and
 * MonitoringSessionMarkSentTask in Collector build on these reads and updates.
 */
package melnenix.Database.room.Dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import melnenix.Database.room.Converters.DateConverter;
import melnenix.Database.room.Converters.NetworkFamilyConverter;
import melnenix.Database.room.Converters.NetworkTypeConverter;
import melnenix.Database.room.Entities.QSMonitoringLog;
import melnenix.TestModule.Model.QSNetworkFamily;
import melnenix.TestModule.Model.QSNetworkTechno;

/**
 * Reads and writes QSMonitoringLog rows through Room. Each write runs in its own transaction on
 * __db.
 */
public final class QSMonitoringLogDao_Impl implements QSMonitoringLogDao {
  /**
   * The database on which every query and transaction of this class runs.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor; holds the INSERT statement together with the binder that fills
   * it from a log.
   */
  private final EntityInsertionAdapter<QSMonitoringLog> __insertionAdapterOfQSMonitoringLog;

  /**
   * Holds the UPDATE statement; its binder fills the same 24 columns as the insert and then the id
   * for the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter<QSMonitoringLog> __updateAdapterOfQSMonitoringLog;

  public QSMonitoringLogDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfQSMonitoringLog = new EntityInsertionAdapter<QSMonitoringLog>(__db) {
      @Override
      public String createQuery() {
        // Position 1 wraps the id in nullif(?, 0): a new log whose id is still 0 goes in as NULL
        // so the table picks its key, while a nonzero id is stored as given and OR ABORT fails the
        // statement if that id already exists.
        return "INSERT OR ABORT INTO `QSMonitoringLog`(`id`,`idMonitoringSession`,`date`,`eventName`,`typeName`,`sent`,`cellularMccmnc`,`cellularCid`,`cellularLac`,`signalDbm`,`signalQuality`,`lteRsrp`,`lteRsrq`,`networkTechno`,`networkType`,`locationLatitude`,`locationLongitude`,`locationAccuracy`,`wifiSSID`,`wifiRssi`,`cellularDLTraffic`,`cellularULTraffic`,`wifiDLTraffic`,`wifiULTraffic`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QSMonitoringLog value) {
        // Binding positions follow the column list of the query; shifting one binding shifts every
        // later column into the wrong place.
        stmt.bindLong(1, value.getId());
        // The session id is a primitive long, so it is bound directly with no null branch.
        stmt.bindLong(2, value.getIdMonitoringSession());
        final Long _tmp;
        // DateConverter gives null for a null date and milliseconds since the epoch otherwise; a
        // Date 1500 ms after the epoch is stored as 1500.
        _tmp = DateConverter.dateToLong(value.getDate());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        // Text fields become SQL NULL when unset, keeping "no value" apart from any string.
        if (value.getEventName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEventName());
        }
        if (value.getTypeName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTypeName());
        }
        final int _tmp_1;
        // sent is stored as the number 1 or 0, which is what the sent = 0 filter in getBddSize
        // compares against.
        _tmp_1 = value.getSent() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        if (value.getCellularMccmnc() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCellularMccmnc());
        }
        // Wrapper-typed numbers such as the cell id are bound only when present, so a missing
        // reading stays NULL rather than becoming 0.
        if (value.getCellularCid() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getCellularCid());
        }
        if (value.getCellularLac() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getCellularLac());
        }
        if (value.getSignalDbm() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getSignalDbm());
        }
        if (value.getSignalQuality() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getSignalQuality());
        }
        if (value.getLteRsrp() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getLteRsrp());
        }
        if (value.getLteRsrq() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getLteRsrq());
        }
        // The technology enum is stored by constant name; a null enum gives a null name and so a
        // NULL column.
        final String _tmp_2 = NetworkTypeConverter.networkTechnoToString(value.getNetworkTechno());
        if (_tmp_2 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_2);
        }
        // networkType holds a QSNetworkFamily and goes through NetworkFamilyConverter, while
        // NetworkTypeConverter serves networkTechno above.
        final String _tmp_3 = NetworkFamilyConverter.networkFamilyToString(value.getNetworkType());
        if (_tmp_3 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_3);
        }
        // Latitude, longitude and accuracy are bound as doubles; a null value leaves the column
        // NULL.
        if (value.getLocationLatitude() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindDouble(16, value.getLocationLatitude());
        }
        if (value.getLocationLongitude() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindDouble(17, value.getLocationLongitude());
        }
        if (value.getLocationAccuracy() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindDouble(18, value.getLocationAccuracy());
        }
        if (value.getWifiSSID() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getWifiSSID());
        }
        if (value.getWifiRssi() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getWifiRssi());
        }
        // The four traffic counters are bound as longs, each NULL when the log holds none.
        if (value.getCellularDLTraffic() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, value.getCellularDLTraffic());
        }
        if (value.getCellularULTraffic() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, value.getCellularULTraffic());
        }
        if (value.getWifiDLTraffic() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getWifiDLTraffic());
        }
        if (value.getWifiULTraffic() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, value.getWifiULTraffic());
        }
      }
    };
    this.__updateAdapterOfQSMonitoringLog = new EntityDeletionOrUpdateAdapter<QSMonitoringLog>(__db) {
      @Override
      public String createQuery() {
        // Every column is written, id set to its own value, and the row is chosen by id; a log
        // whose id matches no row changes nothing.
        return "UPDATE OR ABORT `QSMonitoringLog` SET `id` = ?,`idMonitoringSession` = ?,`date` = ?,`eventName` = ?,`typeName` = ?,`sent` = ?,`cellularMccmnc` = ?,`cellularCid` = ?,`cellularLac` = ?,`signalDbm` = ?,`signalQuality` = ?,`lteRsrp` = ?,`lteRsrq` = ?,`networkTechno` = ?,`networkType` = ?,`locationLatitude` = ?,`locationLongitude` = ?,`locationAccuracy` = ?,`wifiSSID` = ?,`wifiRssi` = ?,`cellularDLTraffic` = ?,`cellularULTraffic` = ?,`wifiDLTraffic` = ?,`wifiULTraffic` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QSMonitoringLog value) {
        // Positions 1 to 24 repeat the insert binder exactly; a column added to one binder must be
        // added to the other at the same position.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getIdMonitoringSession());
        final Long _tmp;
        _tmp = DateConverter.dateToLong(value.getDate());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        if (value.getEventName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEventName());
        }
        if (value.getTypeName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTypeName());
        }
        final int _tmp_1;
        // MonitoringSessionMarkSentTask sets sent on each log and calls update, so a log marked
        // sent is written here as 1.
        _tmp_1 = value.getSent() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        if (value.getCellularMccmnc() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCellularMccmnc());
        }
        if (value.getCellularCid() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getCellularCid());
        }
        if (value.getCellularLac() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getCellularLac());
        }
        if (value.getSignalDbm() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getSignalDbm());
        }
        if (value.getSignalQuality() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getSignalQuality());
        }
        if (value.getLteRsrp() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getLteRsrp());
        }
        if (value.getLteRsrq() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getLteRsrq());
        }
        final String _tmp_2 = NetworkTypeConverter.networkTechnoToString(value.getNetworkTechno());
        if (_tmp_2 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_2);
        }
        // As in the insert binder, the family enum in networkType is written by
        // NetworkFamilyConverter.
        final String _tmp_3 = NetworkFamilyConverter.networkFamilyToString(value.getNetworkType());
        if (_tmp_3 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_3);
        }
        if (value.getLocationLatitude() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindDouble(16, value.getLocationLatitude());
        }
        if (value.getLocationLongitude() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindDouble(17, value.getLocationLongitude());
        }
        if (value.getLocationAccuracy() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindDouble(18, value.getLocationAccuracy());
        }
        if (value.getWifiSSID() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getWifiSSID());
        }
        if (value.getWifiRssi() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getWifiRssi());
        }
        if (value.getCellularDLTraffic() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, value.getCellularDLTraffic());
        }
        if (value.getCellularULTraffic() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, value.getCellularULTraffic());
        }
        if (value.getWifiDLTraffic() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getWifiDLTraffic());
        }
        if (value.getWifiULTraffic() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, value.getWifiULTraffic());
        }
        // Position 25 is the WHERE id and reuses getId, the same value as position 1, so an update
        // never moves a log to another id.
        stmt.bindLong(25, value.getId());
      }
    };
  }

  @Override
  public long insert(final QSMonitoringLog log) {
    // The insert runs in its own transaction; if the adapter throws, setTransactionSuccessful is
    // skipped and endTransaction rolls the insert back.
    __db.beginTransaction();
    try {
      // insertAndReturnId gives the row id of the new row, which differs from the log's id when
      // that was 0.
      long _result = __insertionAdapterOfQSMonitoringLog.insertAndReturnId(log);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final QSMonitoringLog log) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle returns the rows changed for this one log, so update returns 0 when the id matches
      // no row.
      _total +=__updateAdapterOfQSMonitoringLog.handle(log);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      // Ending in finally closes the transaction even when binding or the statement throws.
      __db.endTransaction();
    }
  }

  @Override
  public int getBddSize(final long idMonitoringSession) {
    // Counts only the session's rows with sent = 0; a session with 5 logs of which 2 were marked
    // sent gives 3.
    final String _sql = "SELECT COUNT(*) from QSMonitoringLog WHERE idMonitoringSession = ? AND sent = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, idMonitoringSession);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT(*) yields one row; the 0 fallback covers a cursor that has none.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released in finally, even when reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<QSMonitoringLog> getAllMonitoringLogsFromIdMonitoringSession(final long idMonitoringSession) {
    // Returns every log of the session, sent or not, sorted by date; unsentLogs filters out sent
    // ones afterwards. Rows with a NULL date come first, since SQLite sorts NULL lowest in
    // ascending order.
    final String _sql = "SELECT * from QSMonitoringLog WHERE idMonitoringSession = ? order by date ASC";
    // acquire takes a pooled query with one argument slot, filled by the session id below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, idMonitoringSession);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once before the loop; getColumnIndexOrThrow throws
      // if the table lacks one of these columns.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfIdMonitoringSession = _cursor.getColumnIndexOrThrow("idMonitoringSession");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("eventName");
      final int _cursorIndexOfTypeName = _cursor.getColumnIndexOrThrow("typeName");
      final int _cursorIndexOfSent = _cursor.getColumnIndexOrThrow("sent");
      final int _cursorIndexOfCellularMccmnc = _cursor.getColumnIndexOrThrow("cellularMccmnc");
      final int _cursorIndexOfCellularCid = _cursor.getColumnIndexOrThrow("cellularCid");
      final int _cursorIndexOfCellularLac = _cursor.getColumnIndexOrThrow("cellularLac");
      final int _cursorIndexOfSignalDbm = _cursor.getColumnIndexOrThrow("signalDbm");
      final int _cursorIndexOfSignalQuality = _cursor.getColumnIndexOrThrow("signalQuality");
      final int _cursorIndexOfLteRsrp = _cursor.getColumnIndexOrThrow("lteRsrp");
      final int _cursorIndexOfLteRsrq = _cursor.getColumnIndexOrThrow("lteRsrq");
      final int _cursorIndexOfNetworkTechno = _cursor.getColumnIndexOrThrow("networkTechno");
      final int _cursorIndexOfNetworkType = _cursor.getColumnIndexOrThrow("networkType");
      final int _cursorIndexOfLocationLatitude = _cursor.getColumnIndexOrThrow("locationLatitude");
      final int _cursorIndexOfLocationLongitude = _cursor.getColumnIndexOrThrow("locationLongitude");
      final int _cursorIndexOfLocationAccuracy = _cursor.getColumnIndexOrThrow("locationAccuracy");
      final int _cursorIndexOfWifiSSID = _cursor.getColumnIndexOrThrow("wifiSSID");
      final int _cursorIndexOfWifiRssi = _cursor.getColumnIndexOrThrow("wifiRssi");
      final int _cursorIndexOfCellularDLTraffic = _cursor.getColumnIndexOrThrow("cellularDLTraffic");
      final int _cursorIndexOfCellularULTraffic = _cursor.getColumnIndexOrThrow("cellularULTraffic");
      final int _cursorIndexOfWifiDLTraffic = _cursor.getColumnIndexOrThrow("wifiDLTraffic");
      final int _cursorIndexOfWifiULTraffic = _cursor.getColumnIndexOrThrow("wifiULTraffic");
      // Sized by the row count so the list need not grow while filling; a session with no logs
      // gives an empty list, never null.
      final List<QSMonitoringLog> _result = new ArrayList<QSMonitoringLog>(_cursor.getCount());
      // The cursor starts before the first row, so each pass of moveToNext reads exactly one row.
      while(_cursor.moveToNext()) {
        final QSMonitoringLog _item;
        _item = new QSMonitoringLog();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpIdMonitoringSession;
        _tmpIdMonitoringSession = _cursor.getLong(_cursorIndexOfIdMonitoringSession);
        _item.setIdMonitoringSession(_tmpIdMonitoringSession);
        final Date _tmpDate;
        final Long _tmp;
        // A NULL date stays null through DateConverter; otherwise milliseconds become a Date, so
        // 1500 reads back as the Date 1500 ms after the epoch.
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDate);
        }
        _tmpDate = DateConverter.longToDate(_tmp);
        _item.setDate(_tmpDate);
        final String _tmpEventName;
        _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
        _item.setEventName(_tmpEventName);
        final String _tmpTypeName;
        _tmpTypeName = _cursor.getString(_cursorIndexOfTypeName);
        _item.setTypeName(_tmpTypeName);
        final boolean _tmpSent;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSent);
        // Any nonzero stored value reads as sent and 0 as not sent, matching the 1 or 0 the
        // binders write.
        _tmpSent = _tmp_1 != 0;
        _item.setSent(_tmpSent);
        final String _tmpCellularMccmnc;
        _tmpCellularMccmnc = _cursor.getString(_cursorIndexOfCellularMccmnc);
        _item.setCellularMccmnc(_tmpCellularMccmnc);
        final Long _tmpCellularCid;
        // isNull is checked first so a missing cell id comes back as null rather than as a number.
        if (_cursor.isNull(_cursorIndexOfCellularCid)) {
          _tmpCellularCid = null;
        } else {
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
        final QSNetworkTechno _tmpNetworkTechno;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfNetworkTechno);
        // A technology name with no matching constant reads back as notAvailable, and a NULL
        // column as null.
        _tmpNetworkTechno = NetworkTypeConverter.stringToNetworkTechno(_tmp_2);
        _item.setNetworkTechno(_tmpNetworkTechno);
        final QSNetworkFamily _tmpNetworkType;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfNetworkType);
        // networkType is read through NetworkFamilyConverter to match how it was written; an
        // unknown family name reads back as unknownFamily.
        _tmpNetworkType = NetworkFamilyConverter.stringToNetworkFamily(_tmp_3);
        _item.setNetworkType(_tmpNetworkType);
        final Double _tmpLocationLatitude;
        // Location values keep NULL as null and otherwise read as doubles, matching the bindDouble
        // calls used on write.
        if (_cursor.isNull(_cursorIndexOfLocationLatitude)) {
          _tmpLocationLatitude = null;
        } else {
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
        final Double _tmpLocationAccuracy;
        if (_cursor.isNull(_cursorIndexOfLocationAccuracy)) {
          _tmpLocationAccuracy = null;
        } else {
          _tmpLocationAccuracy = _cursor.getDouble(_cursorIndexOfLocationAccuracy);
        }
        _item.setLocationAccuracy(_tmpLocationAccuracy);
        final String _tmpWifiSSID;
        _tmpWifiSSID = _cursor.getString(_cursorIndexOfWifiSSID);
        _item.setWifiSSID(_tmpWifiSSID);
        final Integer _tmpWifiRssi;
        if (_cursor.isNull(_cursorIndexOfWifiRssi)) {
          _tmpWifiRssi = null;
        } else {
          // The Wi-Fi signal value is an Integer, so it is read with getInt after the null check.
          _tmpWifiRssi = _cursor.getInt(_cursorIndexOfWifiRssi);
        }
        _item.setWifiRssi(_tmpWifiRssi);
        final Long _tmpCellularDLTraffic;
        if (_cursor.isNull(_cursorIndexOfCellularDLTraffic)) {
          _tmpCellularDLTraffic = null;
        } else {
          _tmpCellularDLTraffic = _cursor.getLong(_cursorIndexOfCellularDLTraffic);
        }
        _item.setCellularDLTraffic(_tmpCellularDLTraffic);
        final Long _tmpCellularULTraffic;
        if (_cursor.isNull(_cursorIndexOfCellularULTraffic)) {
          _tmpCellularULTraffic = null;
        } else {
          _tmpCellularULTraffic = _cursor.getLong(_cursorIndexOfCellularULTraffic);
        }
        _item.setCellularULTraffic(_tmpCellularULTraffic);
        final Long _tmpWifiDLTraffic;
        if (_cursor.isNull(_cursorIndexOfWifiDLTraffic)) {
          _tmpWifiDLTraffic = null;
        } else {
          _tmpWifiDLTraffic = _cursor.getLong(_cursorIndexOfWifiDLTraffic);
        }
        _item.setWifiDLTraffic(_tmpWifiDLTraffic);
        final Long _tmpWifiULTraffic;
        if (_cursor.isNull(_cursorIndexOfWifiULTraffic)) {
          _tmpWifiULTraffic = null;
        } else {
          _tmpWifiULTraffic = _cursor.getLong(_cursorIndexOfWifiULTraffic);
        }
        _item.setWifiULTraffic(_tmpWifiULTraffic);
        // Each row becomes a new log object; nothing is cached, so changes to a returned log reach
        // the table only through update.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Releasing the query in finally returns it to the pool after both normal and failed reads.
      _statement.release();
    }
  }
}
