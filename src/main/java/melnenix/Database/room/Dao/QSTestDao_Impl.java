/*
 * Maps QSTest objects to and from the QSTest table through Room. Inserts and updates hand the
 * object to a statement adapter whose bind method writes the 29 columns in a fixed order. On the
 * way it converts enums, dates, the network family and the two-part Wi-Fi SSID into storable
 * values, and the read reverses each conversion column by column. Every write, including the two
 * shared delete statements, runs in its own transaction that rolls back if the statement throws,
 * and the read closes its cursor and releases its query afterwards.
 */
package melnenix.Database.room.Dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import melnenix.Database.room.Converters.DateConverter;
import melnenix.Database.room.Converters.NetworkFamilyConverter;
import melnenix.Database.room.Converters.QSActionTypeConverter;
import melnenix.Database.room.Entities.QSTest;
import melnenix.TestModule.Model.QSActionType;
import melnenix.TestModule.Model.QSNetworkFamily;
import melnenix.TestModule.Model.QSSwitchable;
import melnenix.TestModule.Model.QSSwitchableType;
import melnenix.TestModule.Model.QSTestStatus;

/**
 * Reads and writes QSTest rows through Room. Each write runs in its own transaction on __db.
 */
public final class QSTestDao_Impl implements QSTestDao {
  private final RoomDatabase __db;

  /**
   * Compiled once and reused by each insert. Its bind order must match the column list in its
   * createQuery.
   */
  private final EntityInsertionAdapter<QSTest> __insertionAdapterOfQSTest;

  /**
   * Writes every column of the row whose id equals the object's id.
   */
  private final EntityDeletionOrUpdateAdapter<QSTest> __updateAdapterOfQSTest;

  /**
   * This and the next field are shared compiled DELETE statements. Each acquire must be paired
   * with a release so the next caller gets a free statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfPurge;

  private final SharedSQLiteStatement __preparedStmtOfDeleteQSTest;

  public QSTestDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfQSTest = new EntityInsertionAdapter<QSTest>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT means a constraint violation aborts the statement and throws, so insert fails
        // instead of overwriting a row. The 29 placeholders are filled by bind below in the same
        // column order.
        return "INSERT OR ABORT INTO `QSTest`(`id`,`idCycle`,`action`,`status`,`startDate`,`initializedDate`,`launchDate`,`endDate`,`totalDuration`,`launchDuration`,`networkQSGlobalTraffic`,`testTraffic`,`actionConfigId`,`url`,`extension`,`comment`,`streamLagCount`,`streamLagDuration`,`locationEnabled`,`locationLatitude`,`locationLongitude`,`locationBestAccuracy`,`locationCountry`,`locationCity`,`locationPostalCode`,`cellularCid`,`wifiSSID`,`wifiSSIDType`,`networkFamily`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QSTest value) {
        // A null id is bound as SQL NULL, and insert returns the SQLite row id either way.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getIdCycle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getIdCycle());
        }
        // Whatever string QSActionTypeConverter returns is stored, and a null result becomes NULL.
        final String _tmp = QSActionTypeConverter.qsActionTypeToString(value.getAction());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        // Status is stored by constant name, so renaming a QSTestStatus constant leaves existing
        // rows unreadable by __QSTestStatus_stringToEnum.
        final String _tmp_1 = __QSTestStatus_enumToString(value.getStatus());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        final Long _tmp_2;
        // The four dates are stored as whatever Long DateConverter yields, and a null Long is
        // stored as NULL.
        _tmp_2 = DateConverter.dateToLong(value.getStartDate());
        if (_tmp_2 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_2);
        }
        final Long _tmp_3;
        _tmp_3 = DateConverter.dateToLong(value.getInitializedDate());
        if (_tmp_3 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_3);
        }
        final Long _tmp_4;
        _tmp_4 = DateConverter.dateToLong(value.getLaunchDate());
        if (_tmp_4 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_4);
        }
        final Long _tmp_5;
        _tmp_5 = DateConverter.dateToLong(value.getEndDate());
        if (_tmp_5 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_5);
        }
        // Boxed numeric fields are unboxed only after the null check, because unboxing a null here
        // would throw.
        if (value.getTotalDuration() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getTotalDuration());
        }
        if (value.getLaunchDuration() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getLaunchDuration());
        }
        if (value.getNetworkQSGlobalTraffic() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getNetworkQSGlobalTraffic());
        }
        if (value.getTestTraffic() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getTestTraffic());
        }
        if (value.getActionConfigId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getActionConfigId());
        }
        // Text fields pass through unchanged, with null stored as NULL.
        if (value.getUrl() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUrl());
        }
        if (value.getExtension() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getExtension());
        }
        if (value.getComment() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getComment());
        }
        if (value.getStreamLagCount() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getStreamLagCount());
        }
        if (value.getStreamLagDuration() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getStreamLagDuration());
        }
        // locationEnabled is a primitive boolean, so column 19 is never NULL: true is stored as 1
        // and false as 0.
        final int _tmp_6;
        _tmp_6 = value.getLocationEnabled() ? 1 : 0;
        stmt.bindLong(19, _tmp_6);
        // Latitude, longitude and accuracy are bound as doubles, each NULL when absent.
        if (value.getLocationLatitude() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindDouble(20, value.getLocationLatitude());
        }
        if (value.getLocationLongitude() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindDouble(21, value.getLocationLongitude());
        }
        if (value.getLocationBestAccuracy() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindDouble(22, value.getLocationBestAccuracy());
        }
        if (value.getLocationCountry() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getLocationCountry());
        }
        if (value.getLocationCity() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getLocationCity());
        }
        if (value.getLocationPostalCode() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getLocationPostalCode());
        }
        if (value.getCellularCid() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, value.getCellularCid());
        }
        // The Wi-Fi SSID wrapper is split over two columns. Its value goes to column 27, which is
        // NULL when either the wrapper or its value is null.
        if (value.getWifiSSID() == null || value.getWifiSSID().getValue() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getWifiSSID().getValue());
        }
        // Column 28 holds the wrapper's type name and is NULL only when the wrapper itself is
        // null. A non-null wrapper must carry a non-null type, because name() is called on it.
        if (value.getWifiSSID() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getWifiSSID().getType().name());
        }
        // Whatever string NetworkFamilyConverter returns is stored, and a null result becomes
        // NULL.
        final String _tmp_7 = NetworkFamilyConverter.networkFamilyToString(value.getNetworkFamily());
        if (_tmp_7 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, _tmp_7);
        }
      }
    };
    // Same conversions as the insertion adapter, with the object's id bound a second time for the
    // WHERE clause.
    this.__updateAdapterOfQSTest = new EntityDeletionOrUpdateAdapter<QSTest>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 29 set the columns and placeholder 30 selects the row. A constraint
        // violation aborts the statement and throws.
        return "UPDATE OR ABORT `QSTest` SET `id` = ?,`idCycle` = ?,`action` = ?,`status` = ?,`startDate` = ?,`initializedDate` = ?,`launchDate` = ?,`endDate` = ?,`totalDuration` = ?,`launchDuration` = ?,`networkQSGlobalTraffic` = ?,`testTraffic` = ?,`actionConfigId` = ?,`url` = ?,`extension` = ?,`comment` = ?,`streamLagCount` = ?,`streamLagDuration` = ?,`locationEnabled` = ?,`locationLatitude` = ?,`locationLongitude` = ?,`locationBestAccuracy` = ?,`locationCountry` = ?,`locationCity` = ?,`locationPostalCode` = ?,`cellularCid` = ?,`wifiSSID` = ?,`wifiSSIDType` = ?,`networkFamily` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QSTest value) {
        // Columns 1 to 29 must be bound exactly as in the insertion adapter, since both queries
        // list the columns in the same order.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getIdCycle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getIdCycle());
        }
        // The action goes through the same converter as on insert, so both writes store the same
        // text for the same action.
        final String _tmp = QSActionTypeConverter.qsActionTypeToString(value.getAction());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final String _tmp_1 = __QSTestStatus_enumToString(value.getStatus());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        final Long _tmp_2;
        // Dates are converted exactly as on insert, so updated rows read back the same way as
        // inserted ones.
        _tmp_2 = DateConverter.dateToLong(value.getStartDate());
        if (_tmp_2 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_2);
        }
        final Long _tmp_3;
        _tmp_3 = DateConverter.dateToLong(value.getInitializedDate());
        if (_tmp_3 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_3);
        }
        final Long _tmp_4;
        _tmp_4 = DateConverter.dateToLong(value.getLaunchDate());
        if (_tmp_4 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_4);
        }
        final Long _tmp_5;
        _tmp_5 = DateConverter.dateToLong(value.getEndDate());
        if (_tmp_5 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_5);
        }
        if (value.getTotalDuration() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getTotalDuration());
        }
        if (value.getLaunchDuration() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getLaunchDuration());
        }
        if (value.getNetworkQSGlobalTraffic() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getNetworkQSGlobalTraffic());
        }
        if (value.getTestTraffic() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getTestTraffic());
        }
        if (value.getActionConfigId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getActionConfigId());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUrl());
        }
        if (value.getExtension() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getExtension());
        }
        if (value.getComment() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getComment());
        }
        if (value.getStreamLagCount() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getStreamLagCount());
        }
        if (value.getStreamLagDuration() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getStreamLagDuration());
        }
        // Same 1/0 encoding of locationEnabled as on insert.
        final int _tmp_6;
        _tmp_6 = value.getLocationEnabled() ? 1 : 0;
        stmt.bindLong(19, _tmp_6);
        if (value.getLocationLatitude() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindDouble(20, value.getLocationLatitude());
        }
        if (value.getLocationLongitude() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindDouble(21, value.getLocationLongitude());
        }
        if (value.getLocationBestAccuracy() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindDouble(22, value.getLocationBestAccuracy());
        }
        if (value.getLocationCountry() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getLocationCountry());
        }
        if (value.getLocationCity() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getLocationCity());
        }
        if (value.getLocationPostalCode() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getLocationPostalCode());
        }
        if (value.getCellularCid() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, value.getCellularCid());
        }
        if (value.getWifiSSID() == null || value.getWifiSSID().getValue() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getWifiSSID().getValue());
        }
        if (value.getWifiSSID() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getWifiSSID().getType().name());
        }
        final String _tmp_7 = NetworkFamilyConverter.networkFamilyToString(value.getNetworkFamily());
        if (_tmp_7 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, _tmp_7);
        }
        // Placeholder 30 is the WHERE id. With a null id the condition id = NULL matches no row,
        // so the update changes nothing and returns 0.
        if (value.getId() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindLong(30, value.getId());
        }
      }
    };
    // Only tests of the given cycle with a NULL endDate are removed, and finished tests stay.
    this.__preparedStmtOfPurge = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from QSTest WHERE idCycle = ? AND endDate IS NULL";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteQSTest = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from QSTest WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final QSTest test) {
    // A failing insert throws out of insertAndReturnId and skips setTransactionSuccessful, so
    // endTransaction rolls back.
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the new row.
      long _result = __insertionAdapterOfQSTest.insertAndReturnId(test);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final QSTest test) {
    __db.beginTransaction();
    try {
      // handle returns the number of rows whose id matched, which is 0 when none did.
      int _total = 0;
      _total +=__updateAdapterOfQSTest.handle(test);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<QSTest> getAllTestsFromIdCycle(final long idCycle) {
    // Rows come back sorted by id ascending. A cycle with no tests yields an empty list, never
    // null.
    final String _sql = "SELECT * from QSTest WHERE idCycle = ? order by id ASC";
    // Pooled query with one argument. The finally block releases it after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, idCycle);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once before the loop. getColumnIndexOrThrow throws
      // IllegalArgumentException if a column is missing from the result.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfIdCycle = _cursor.getColumnIndexOrThrow("idCycle");
      final int _cursorIndexOfAction = _cursor.getColumnIndexOrThrow("action");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("startDate");
      final int _cursorIndexOfInitializedDate = _cursor.getColumnIndexOrThrow("initializedDate");
      final int _cursorIndexOfLaunchDate = _cursor.getColumnIndexOrThrow("launchDate");
      final int _cursorIndexOfEndDate = _cursor.getColumnIndexOrThrow("endDate");
      final int _cursorIndexOfTotalDuration = _cursor.getColumnIndexOrThrow("totalDuration");
      final int _cursorIndexOfLaunchDuration = _cursor.getColumnIndexOrThrow("launchDuration");
      final int _cursorIndexOfNetworkQSGlobalTraffic = _cursor.getColumnIndexOrThrow("networkQSGlobalTraffic");
      final int _cursorIndexOfTestTraffic = _cursor.getColumnIndexOrThrow("testTraffic");
      final int _cursorIndexOfActionConfigId = _cursor.getColumnIndexOrThrow("actionConfigId");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfExtension = _cursor.getColumnIndexOrThrow("extension");
      final int _cursorIndexOfComment = _cursor.getColumnIndexOrThrow("comment");
      final int _cursorIndexOfStreamLagCount = _cursor.getColumnIndexOrThrow("streamLagCount");
      final int _cursorIndexOfStreamLagDuration = _cursor.getColumnIndexOrThrow("streamLagDuration");
      final int _cursorIndexOfLocationEnabled = _cursor.getColumnIndexOrThrow("locationEnabled");
      final int _cursorIndexOfLocationLatitude = _cursor.getColumnIndexOrThrow("locationLatitude");
      final int _cursorIndexOfLocationLongitude = _cursor.getColumnIndexOrThrow("locationLongitude");
      final int _cursorIndexOfLocationBestAccuracy = _cursor.getColumnIndexOrThrow("locationBestAccuracy");
      final int _cursorIndexOfLocationCountry = _cursor.getColumnIndexOrThrow("locationCountry");
      final int _cursorIndexOfLocationCity = _cursor.getColumnIndexOrThrow("locationCity");
      final int _cursorIndexOfLocationPostalCode = _cursor.getColumnIndexOrThrow("locationPostalCode");
      final int _cursorIndexOfCellularCid = _cursor.getColumnIndexOrThrow("cellularCid");
      final int _cursorIndexOfWifiSSID = _cursor.getColumnIndexOrThrow("wifiSSID");
      final int _cursorIndexOfWifiSSIDType = _cursor.getColumnIndexOrThrow("wifiSSIDType");
      final int _cursorIndexOfNetworkFamily = _cursor.getColumnIndexOrThrow("networkFamily");
      // The list is presized to the cursor's row count.
      final List<QSTest> _result = new ArrayList<QSTest>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final QSTest _item;
        _item = new QSTest();
        final Long _tmpId;
        // isNull is checked first because getLong cannot return null, so a NULL column becomes a
        // null Long in the entity.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final Long _tmpIdCycle;
        if (_cursor.isNull(_cursorIndexOfIdCycle)) {
          _tmpIdCycle = null;
        } else {
          _tmpIdCycle = _cursor.getLong(_cursorIndexOfIdCycle);
        }
        _item.setIdCycle(_tmpIdCycle);
        final QSActionType _tmpAction;
        final String _tmp;
        // getString returns null for a NULL column, and turning the text back into an action is
        // left to QSActionTypeConverter.
        _tmp = _cursor.getString(_cursorIndexOfAction);
        _tmpAction = QSActionTypeConverter.stringToQSActionType(_tmp);
        _item.setAction(_tmpAction);
        final QSTestStatus _tmpStatus;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfStatus);
        // An unknown status name makes valueOf throw IllegalArgumentException, which ends the
        // whole read.
        _tmpStatus = __QSTestStatus_stringToEnum(_tmp_1);
        _item.setStatus(_tmpStatus);
        final Date _tmpStartDate;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfStartDate);
        }
        // Dates are rebuilt through DateConverter from the stored Long, null included.
        _tmpStartDate = DateConverter.longToDate(_tmp_2);
        _item.setStartDate(_tmpStartDate);
        final Date _tmpInitializedDate;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfInitializedDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfInitializedDate);
        }
        _tmpInitializedDate = DateConverter.longToDate(_tmp_3);
        _item.setInitializedDate(_tmpInitializedDate);
        final Date _tmpLaunchDate;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfLaunchDate)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfLaunchDate);
        }
        _tmpLaunchDate = DateConverter.longToDate(_tmp_4);
        _item.setLaunchDate(_tmpLaunchDate);
        final Date _tmpEndDate;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfEndDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfEndDate);
        }
        _tmpEndDate = DateConverter.longToDate(_tmp_5);
        // A NULL endDate marks an unfinished test, which is the kind of row purge deletes.
        _item.setEndDate(_tmpEndDate);
        final Long _tmpTotalDuration;
        if (_cursor.isNull(_cursorIndexOfTotalDuration)) {
          _tmpTotalDuration = null;
        } else {
          _tmpTotalDuration = _cursor.getLong(_cursorIndexOfTotalDuration);
        }
        _item.setTotalDuration(_tmpTotalDuration);
        final Long _tmpLaunchDuration;
        if (_cursor.isNull(_cursorIndexOfLaunchDuration)) {
          _tmpLaunchDuration = null;
        } else {
          _tmpLaunchDuration = _cursor.getLong(_cursorIndexOfLaunchDuration);
        }
        _item.setLaunchDuration(_tmpLaunchDuration);
        final Long _tmpNetworkQSGlobalTraffic;
        if (_cursor.isNull(_cursorIndexOfNetworkQSGlobalTraffic)) {
          _tmpNetworkQSGlobalTraffic = null;
        } else {
          _tmpNetworkQSGlobalTraffic = _cursor.getLong(_cursorIndexOfNetworkQSGlobalTraffic);
        }
        _item.setNetworkQSGlobalTraffic(_tmpNetworkQSGlobalTraffic);
        final Long _tmpTestTraffic;
        if (_cursor.isNull(_cursorIndexOfTestTraffic)) {
          _tmpTestTraffic = null;
        } else {
          _tmpTestTraffic = _cursor.getLong(_cursorIndexOfTestTraffic);
        }
        _item.setTestTraffic(_tmpTestTraffic);
        final Long _tmpActionConfigId;
        if (_cursor.isNull(_cursorIndexOfActionConfigId)) {
          _tmpActionConfigId = null;
        } else {
          _tmpActionConfigId = _cursor.getLong(_cursorIndexOfActionConfigId);
        }
        _item.setActionConfigId(_tmpActionConfigId);
        final String _tmpUrl;
        // Text columns need no null check, since getString gives null for NULL.
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _item.setUrl(_tmpUrl);
        final String _tmpExtension;
        _tmpExtension = _cursor.getString(_cursorIndexOfExtension);
        _item.setExtension(_tmpExtension);
        final String _tmpComment;
        _tmpComment = _cursor.getString(_cursorIndexOfComment);
        _item.setComment(_tmpComment);
        final Integer _tmpStreamLagCount;
        if (_cursor.isNull(_cursorIndexOfStreamLagCount)) {
          _tmpStreamLagCount = null;
        } else {
          // streamLagCount is read with getInt into an Integer, unlike the other boxed numbers,
          // which use getLong.
          _tmpStreamLagCount = _cursor.getInt(_cursorIndexOfStreamLagCount);
        }
        _item.setStreamLagCount(_tmpStreamLagCount);
        final Long _tmpStreamLagDuration;
        if (_cursor.isNull(_cursorIndexOfStreamLagDuration)) {
          _tmpStreamLagDuration = null;
        } else {
          _tmpStreamLagDuration = _cursor.getLong(_cursorIndexOfStreamLagDuration);
        }
        _item.setStreamLagDuration(_tmpStreamLagDuration);
        final boolean _tmpLocationEnabled;
        final int _tmp_6;
        // Any non-zero value reads as true, so a stored 1 gives true and 0 gives false.
        _tmp_6 = _cursor.getInt(_cursorIndexOfLocationEnabled);
        _tmpLocationEnabled = _tmp_6 != 0;
        _item.setLocationEnabled(_tmpLocationEnabled);
        final Double _tmpLocationLatitude;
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
        final Double _tmpLocationBestAccuracy;
        if (_cursor.isNull(_cursorIndexOfLocationBestAccuracy)) {
          _tmpLocationBestAccuracy = null;
        } else {
          _tmpLocationBestAccuracy = _cursor.getDouble(_cursorIndexOfLocationBestAccuracy);
        }
        _item.setLocationBestAccuracy(_tmpLocationBestAccuracy);
        final String _tmpLocationCountry;
        _tmpLocationCountry = _cursor.getString(_cursorIndexOfLocationCountry);
        _item.setLocationCountry(_tmpLocationCountry);
        final String _tmpLocationCity;
        _tmpLocationCity = _cursor.getString(_cursorIndexOfLocationCity);
        _item.setLocationCity(_tmpLocationCity);
        final String _tmpLocationPostalCode;
        _tmpLocationPostalCode = _cursor.getString(_cursorIndexOfLocationPostalCode);
        _item.setLocationPostalCode(_tmpLocationPostalCode);
        final Long _tmpCellularCid;
        if (_cursor.isNull(_cursorIndexOfCellularCid)) {
          _tmpCellularCid = null;
        } else {
          _tmpCellularCid = _cursor.getLong(_cursorIndexOfCellularCid);
        }
        _item.setCellularCid(_tmpCellularCid);
        final QSSwitchable<String> _tmpWifiSSID;
        // The wrapper is rebuilt only when the type column is non-NULL. A row with a type name and
        // a NULL value gives a wrapper holding a null value, while a row with a value but a NULL
        // type gives null and the value is dropped.
        if (!_cursor.isNull(_cursorIndexOfWifiSSIDType)) {
          // valueOf throws IllegalArgumentException if the stored type name is not a
          // QSSwitchableType constant.
          _tmpWifiSSID = new QSSwitchable<String>(QSSwitchableType.valueOf(_cursor.getString(_cursorIndexOfWifiSSIDType)), _cursor.getString(_cursorIndexOfWifiSSID));
        } else {
          _tmpWifiSSID = null;
        }
        _item.setWifiSSID(_tmpWifiSSID);
        final QSNetworkFamily _tmpNetworkFamily;
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfNetworkFamily);
        // The network family text is read back through NetworkFamilyConverter, the counterpart of
        // the conversion used when binding.
        _tmpNetworkFamily = NetworkFamilyConverter.stringToNetworkFamily(_tmp_7);
        _item.setNetworkFamily(_tmpNetworkFamily);
        _result.add(_item);
      }
      // The finally block closes the cursor and releases the query even when a conversion throws
      // mid-loop.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int purge(final int idCycle) {
    // The shared statement is acquired before the transaction and released after it ends, even
    // when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfPurge.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // The int cycle id is widened to long for binding.
      _stmt.bindLong(_argIndex, idCycle);
      // Returns how many unfinished tests were deleted, 0 if none matched.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfPurge.release(_stmt);
    }
  }

  @Override
  public int deleteQSTest(final Long id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteQSTest.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null id binds NULL. Since id = NULL is never true in SQL, nothing is deleted and 0 is
      // returned.
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, id);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteQSTest.release(_stmt);
    }
  }

  /**
   * Stores the constant's name, so the text in the status column changes if a constant is renamed.
   * Null maps to null.
   */
  private String __QSTestStatus_enumToString(final QSTestStatus _value) {
    if (_value == null) {
      return null;
    }
    return _value.name();
  }

  /**
   * Reverses the helper above. valueOf is case-sensitive and throws IllegalArgumentException for a
   * name that is not a constant, while null maps to null.
   */
  private QSTestStatus __QSTestStatus_stringToEnum(final String _value) {
    if (_value == null) {
      return null;
    }
    return QSTestStatus.valueOf(_value);
  }
}
