/*
 * Stores QSCycle records in a SQLite table named QSCycle through Room, and reads them back,
 * implementing QSCycleDao over one RoomDatabase. Writes use three statement holders built once in
 * the constructor, and each write runs in its own transaction. Reads acquire a pooled
 * RoomSQLiteQuery, walk a Cursor and copy all nineteen columns into a new QSCycle per row. Dates
 * and location types pass through DateConverter and LocationTypeConverter, and booleans are stored
 * as 0 or 1. Three reads return LiveData that re-run their query on a background executor whenever
 * Room reports a change to the QSCycle table.
 */
package melnenix.Database.room.Dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker.Observer;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import melnenix.Database.room.Converters.DateConverter;
import melnenix.Database.room.Converters.LocationTypeConverter;
import melnenix.Database.room.Entities.QSCycle;

/**
 * The adapter fields below are declared with raw types but built with QSCycle as their type
 * argument, so calls such as insertAndReturnId(qscycle) are unchecked. This annotation silences
 * those warnings for the whole class. Every placeholder index used in a bind method must line up
 * with the column list in the SQL text it belongs to.
 */
@SuppressWarnings("unchecked")
public final class QSCycleDao_Impl implements QSCycleDao {
  /**
   * The database every statement and query here runs against. It also supplies beginTransaction
   * and endTransaction for the writes, the cursor-producing query call for the reads, and the
   * query executor and invalidation tracker that the LiveData methods rely on.
   */
  final RoomDatabase __db;

  /**
   * Insert statement holder used only by insert. It keeps one compiled statement and reuses it
   * while no other caller holds it, so repeated inserts do not recompile the SQL.
   */
  private final EntityInsertionAdapter __insertionAdapterOfQSCycle;

  /**
   * Update statement holder used only by update. Its handle call binds one entity, runs the UPDATE
   * and reports how many rows changed.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfQSCycle;

  /**
   * Shared delete-by-key statement used only by deleteQSCycleWithId. Callers must acquire it, bind
   * its single argument and release it afterwards so that later calls can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteQSCycleWithId;

  /**
   * Stores the database and builds the three statement holders. No SQL runs here, because each
   * holder compiles its statement only when it is first acquired. The constructor must therefore
   * finish before any DAO method is called, and every method shares the same holders.
   */
  public QSCycleDao_Impl(RoomDatabase _roomDatabase) {
    this.__db = _roomDatabase;
    // Pairs the INSERT text with a binder. The binder fills placeholders 1 to 19 in the exact
    // column order of the INSERT, from id at index 1 to token at index 19.
    this.__insertionAdapterOfQSCycle = new EntityInsertionAdapter<QSCycle>(_roomDatabase) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, so an entity that has not been saved yet,
        // whose id is still 0, never inserts the literal key 0. OR ABORT makes a constraint
        // violation stop the statement with an exception, which leaves insert's transaction
        // without its success mark.
        return "INSERT OR ABORT INTO `QSCycle`(`id`,`scriptDate`,`imsi`,`batteryLevel`,`simIsoCountryCode`,`mccmnc`,`simServiceProviderName`,`wifiMacAdress`,`apn`,`serverId`,`userReference`,`userComment`,`userLocationType`,`userIncidentIdTicket`,`memberId`,`scenarioId`,`isSent`,`isComplete`,`token`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QSCycle value) {
        // The id is bound as it stands. The nullif in the SQL, not this code, decides whether 0
        // becomes NULL.
        stmt.bindLong(1, value.getId());
        final Long _tmp;
        // The converter returns a boxed Long. A null result goes to bindNull, because passing a
        // null Long to bindLong would unbox it and throw a NullPointerException.
        _tmp = DateConverter.dateToLong(value.getScriptDate());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        // Each nullable string is tested first, because the framework statement rejects a null
        // string argument. A null field is written as SQL NULL, and the readers below get that
        // null back from getString.
        if (value.getImsi() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getImsi());
        }
        // The float battery level widens to double for bindDouble. It is a primitive, so it can
        // never be NULL in the table.
        stmt.bindDouble(4, value.getBatteryLevel());
        if (value.getSimIsoCountryCode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSimIsoCountryCode());
        }
        if (value.getMccmnc() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMccmnc());
        }
        if (value.getSimServiceProviderName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSimServiceProviderName());
        }
        if (value.getWifiMacAdress() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getWifiMacAdress());
        }
        if (value.getApn() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getApn());
        }
        // serverId, like the two int columns at indexes 14 and 15, is a primitive and is always
        // written as a number, never as NULL.
        stmt.bindLong(10, value.getServerId());
        if (value.getUserReference() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUserReference());
        }
        if (value.getUserComment() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getUserComment());
        }
        final String _tmp_1;
        // The location type is stored as text produced by LocationTypeConverter.
        // textToLocationType reverses this on read, so the two converter methods must stay inverse
        // to each other for values to round-trip.
        _tmp_1 = LocationTypeConverter.locationTypeToString(value.getUserLocationType());
        if (_tmp_1 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_1);
        }
        stmt.bindLong(14, value.getUserIncidentIdTicket());
        stmt.bindLong(15, value.getMemberId());
        // scenarioId is a boxed Long and may be null. The null is kept as SQL NULL, and the
        // readers restore it with an isNull check instead of reading a number.
        if (value.getScenarioId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getScenarioId());
        }
        final int _tmp_2;
        // Booleans are written as 1 for true and 0 for false. For example, a sent, incomplete
        // cycle binds 17 to 1 and 18 to 0. The WHERE isSent = 0 and isComplete = 1 filters in the
        // queries below depend on this encoding.
        _tmp_2 = value.isSent() ? 1 : 0;
        stmt.bindLong(17, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isComplete() ? 1 : 0;
        stmt.bindLong(18, _tmp_3);
        if (value.getToken() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getToken());
        }
      }
    };
    // Update statement holder. It binds the same nineteen values in the same order as the insert
    // binder, then adds a twentieth for the WHERE clause.
    this.__updateAdapterOfQSCycle = new EntityDeletionOrUpdateAdapter<QSCycle>(_roomDatabase) {
      @Override
      public String createQuery() {
        // Rewrites every column, including id, of the row whose id matches. If no row has that id,
        // nothing changes and no error is raised. OR ABORT stops the statement with an exception
        // on a constraint violation.
        return "UPDATE OR ABORT `QSCycle` SET `id` = ?,`scriptDate` = ?,`imsi` = ?,`batteryLevel` = ?,`simIsoCountryCode` = ?,`mccmnc` = ?,`simServiceProviderName` = ?,`wifiMacAdress` = ?,`apn` = ?,`serverId` = ?,`userReference` = ?,`userComment` = ?,`userLocationType` = ?,`userIncidentIdTicket` = ?,`memberId` = ?,`scenarioId` = ?,`isSent` = ?,`isComplete` = ?,`token` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QSCycle value) {
        // Index 1 here feeds SET id, not the WHERE clause. Shifting any column in the SQL text
        // means renumbering every bind call from that point on.
        stmt.bindLong(1, value.getId());
        final Long _tmp;
        _tmp = DateConverter.dateToLong(value.getScriptDate());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        if (value.getImsi() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getImsi());
        }
        stmt.bindDouble(4, value.getBatteryLevel());
        if (value.getSimIsoCountryCode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSimIsoCountryCode());
        }
        if (value.getMccmnc() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMccmnc());
        }
        if (value.getSimServiceProviderName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSimServiceProviderName());
        }
        if (value.getWifiMacAdress() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getWifiMacAdress());
        }
        if (value.getApn() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getApn());
        }
        stmt.bindLong(10, value.getServerId());
        if (value.getUserReference() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUserReference());
        }
        if (value.getUserComment() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getUserComment());
        }
        final String _tmp_1;
        _tmp_1 = LocationTypeConverter.locationTypeToString(value.getUserLocationType());
        if (_tmp_1 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_1);
        }
        stmt.bindLong(14, value.getUserIncidentIdTicket());
        stmt.bindLong(15, value.getMemberId());
        if (value.getScenarioId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getScenarioId());
        }
        final int _tmp_2;
        _tmp_2 = value.isSent() ? 1 : 0;
        stmt.bindLong(17, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isComplete() ? 1 : 0;
        stmt.bindLong(18, _tmp_3);
        if (value.getToken() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getToken());
        }
        // The WHERE key comes from the same getId call as SET id, so the row keeps its key. For
        // example, an entity with id 7 produces SET id = 7 … WHERE id = 7.
        stmt.bindLong(20, value.getId());
      }
    };
    // Shared statement for deletion by key. Its one placeholder is bound on each use in
    // deleteQSCycleWithId.
    this.__preparedStmtOfDeleteQSCycleWithId = new SharedSQLiteStatement(_roomDatabase) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from QSCycle WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(QSCycle qscycle) {
    // The insert runs inside its own transaction. Ending the transaction is also when Room's
    // invalidation tracker looks for changed tables, so the LiveData queries below re-run after a
    // successful insert.
    __db.beginTransaction();
    try {
      // Returns the row id SQLite assigned to the new row. When the entity's id was 0, nullif sent
      // NULL, and this return value is how the caller learns the new key.
      long _result = __insertionAdapterOfQSCycle.insertAndReturnId(qscycle);
      // This line is reached only if the insert did not throw. Without the success mark,
      // endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on both success and exception, so a failed insert never leaves a transaction open on
      // this connection.
      __db.endTransaction();
    }
  }

  @Override
  public int update(QSCycle qscycle) {
    // The update is wrapped in a transaction in the same way as insert, so a thrown exception
    // rolls back and a success notifies the LiveData observers.
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle reports the number of rows the UPDATE changed, which is 0 when no row carries the
      // entity's id. The sum over a single entity is just that count.
      _total += __updateAdapterOfQSCycle.handle(qscycle);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteQSCycleWithId(long idCycle) {
    // The statement is acquired before the transaction begins. It is released in the finally block
    // only after the transaction ends, so it returns to the shared holder even if the delete
    // throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteQSCycleWithId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Placeholders are numbered from 1. This binds the key into the only slot of the DELETE.
      _stmt.bindLong(_argIndex, idCycle);
      // Returns the number of rows removed. It is 0 when no cycle has this id, and that is a
      // normal result, not an error.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Releasing the statement lets the next caller reuse the compiled DELETE instead of
      // compiling a new one.
      __preparedStmtOfDeleteQSCycleWithId.release(_stmt);
    }
  }

  @Override
  public List<QSCycle> getAllCycles() {
    final String _sql = "SELECT * from QSCycle order by id DESC";
    // Takes a pooled query object with zero argument slots. It must be released, which the finally
    // block below does after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop, so the column order of
      // SELECT * does not matter. A missing column makes getColumnIndexOrThrow throw
      // IllegalArgumentException before any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfScriptDate = _cursor.getColumnIndexOrThrow("scriptDate");
      final int _cursorIndexOfImsi = _cursor.getColumnIndexOrThrow("imsi");
      final int _cursorIndexOfBatteryLevel = _cursor.getColumnIndexOrThrow("batteryLevel");
      final int _cursorIndexOfSimIsoCountryCode = _cursor.getColumnIndexOrThrow("simIsoCountryCode");
      final int _cursorIndexOfMccmnc = _cursor.getColumnIndexOrThrow("mccmnc");
      final int _cursorIndexOfSimServiceProviderName = _cursor.getColumnIndexOrThrow("simServiceProviderName");
      final int _cursorIndexOfWifiMacAdress = _cursor.getColumnIndexOrThrow("wifiMacAdress");
      final int _cursorIndexOfApn = _cursor.getColumnIndexOrThrow("apn");
      final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("serverId");
      final int _cursorIndexOfUserReference = _cursor.getColumnIndexOrThrow("userReference");
      final int _cursorIndexOfUserComment = _cursor.getColumnIndexOrThrow("userComment");
      final int _cursorIndexOfUserLocationType = _cursor.getColumnIndexOrThrow("userLocationType");
      final int _cursorIndexOfUserIncidentIdTicket = _cursor.getColumnIndexOrThrow("userIncidentIdTicket");
      final int _cursorIndexOfMemberId = _cursor.getColumnIndexOrThrow("memberId");
      final int _cursorIndexOfScenarioId = _cursor.getColumnIndexOrThrow("scenarioId");
      final int _cursorIndexOfIsSent = _cursor.getColumnIndexOrThrow("isSent");
      final int _cursorIndexOfIsComplete = _cursor.getColumnIndexOrThrow("isComplete");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      // The list is presized to the cursor's row count, so adding rows never grows the backing
      // array.
      final List<QSCycle> _result = new ArrayList<QSCycle>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once. With
      // zero rows the loop body never runs.
      while(_cursor.moveToNext()) {
        final QSCycle _item;
        _item = new QSCycle();
        final int _tmpId;
        // The key is read as an int. Stored keys are expected to fit in that range for the value
        // passed to setId to match the table.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final Date _tmpScriptDate;
        final Long _tmp;
        // getLong cannot return null, so the NULL test comes first. It keeps a NULL date as a null
        // Long for longToDate instead of turning it into a number.
        if (_cursor.isNull(_cursorIndexOfScriptDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfScriptDate);
        }
        _tmpScriptDate = DateConverter.longToDate(_tmp);
        _item.setScriptDate(_tmpScriptDate);
        final String _tmpImsi;
        // getString returns null for a NULL column, so the string fields need no separate NULL
        // test.
        _tmpImsi = _cursor.getString(_cursorIndexOfImsi);
        _item.setImsi(_tmpImsi);
        final float _tmpBatteryLevel;
        // The value was written as a double and is read back as a float, which matches the float
        // the insert binder widened.
        _tmpBatteryLevel = _cursor.getFloat(_cursorIndexOfBatteryLevel);
        _item.setBatteryLevel(_tmpBatteryLevel);
        final String _tmpSimIsoCountryCode;
        _tmpSimIsoCountryCode = _cursor.getString(_cursorIndexOfSimIsoCountryCode);
        _item.setSimIsoCountryCode(_tmpSimIsoCountryCode);
        final String _tmpMccmnc;
        _tmpMccmnc = _cursor.getString(_cursorIndexOfMccmnc);
        _item.setMccmnc(_tmpMccmnc);
        final String _tmpSimServiceProviderName;
        _tmpSimServiceProviderName = _cursor.getString(_cursorIndexOfSimServiceProviderName);
        _item.setSimServiceProviderName(_tmpSimServiceProviderName);
        final String _tmpWifiMacAdress;
        _tmpWifiMacAdress = _cursor.getString(_cursorIndexOfWifiMacAdress);
        _item.setWifiMacAdress(_tmpWifiMacAdress);
        final String _tmpApn;
        _tmpApn = _cursor.getString(_cursorIndexOfApn);
        _item.setApn(_tmpApn);
        final long _tmpServerId;
        _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
        _item.setServerId(_tmpServerId);
        final String _tmpUserReference;
        _tmpUserReference = _cursor.getString(_cursorIndexOfUserReference);
        _item.setUserReference(_tmpUserReference);
        final String _tmpUserComment;
        _tmpUserComment = _cursor.getString(_cursorIndexOfUserComment);
        _item.setUserComment(_tmpUserComment);
        final String _tmp_1;
        // The stored text goes back through the location-type converter, the inverse of the one
        // used in bind.
        _tmp_1 = _cursor.getString(_cursorIndexOfUserLocationType);
        _item.setUserLocationType(LocationTypeConverter.textToLocationType(_tmp_1));
        final int _tmpUserIncidentIdTicket;
        // Primitive int fields cannot hold null. These columns are always written as numbers by
        // the binders above.
        _tmpUserIncidentIdTicket = _cursor.getInt(_cursorIndexOfUserIncidentIdTicket);
        _item.setUserIncidentIdTicket(_tmpUserIncidentIdTicket);
        final int _tmpMemberId;
        _tmpMemberId = _cursor.getInt(_cursorIndexOfMemberId);
        _item.setMemberId(_tmpMemberId);
        final Long _tmpScenarioId;
        // The same NULL-first read as for the date keeps a missing scenarioId as null rather than
        // a number.
        if (_cursor.isNull(_cursorIndexOfScenarioId)) {
          _tmpScenarioId = null;
        } else {
          _tmpScenarioId = _cursor.getLong(_cursorIndexOfScenarioId);
        }
        _item.setScenarioId(_tmpScenarioId);
        final boolean _tmpIsSent;
        final int _tmp_2;
        // Any nonzero integer counts as true. A stored 1 becomes true and a stored 0 becomes
        // false.
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsSent);
        _tmpIsSent = _tmp_2 != 0;
        _item.setSent(_tmpIsSent);
        final boolean _tmpIsComplete;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsComplete);
        _tmpIsComplete = _tmp_3 != 0;
        _item.setComplete(_tmpIsComplete);
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        _item.setToken(_tmpToken);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, and both happen even when a
      // column lookup or a converter throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<QSCycle> getAllCyclesToSend() {
    final String _sql = "SELECT * from QSCycle WHERE isSent = 0 order by id DESC";
    // No arguments are bound here: the filter value 0 is written into the SQL text itself.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfScriptDate = _cursor.getColumnIndexOrThrow("scriptDate");
      final int _cursorIndexOfImsi = _cursor.getColumnIndexOrThrow("imsi");
      final int _cursorIndexOfBatteryLevel = _cursor.getColumnIndexOrThrow("batteryLevel");
      final int _cursorIndexOfSimIsoCountryCode = _cursor.getColumnIndexOrThrow("simIsoCountryCode");
      final int _cursorIndexOfMccmnc = _cursor.getColumnIndexOrThrow("mccmnc");
      final int _cursorIndexOfSimServiceProviderName = _cursor.getColumnIndexOrThrow("simServiceProviderName");
      final int _cursorIndexOfWifiMacAdress = _cursor.getColumnIndexOrThrow("wifiMacAdress");
      final int _cursorIndexOfApn = _cursor.getColumnIndexOrThrow("apn");
      final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("serverId");
      final int _cursorIndexOfUserReference = _cursor.getColumnIndexOrThrow("userReference");
      final int _cursorIndexOfUserComment = _cursor.getColumnIndexOrThrow("userComment");
      final int _cursorIndexOfUserLocationType = _cursor.getColumnIndexOrThrow("userLocationType");
      final int _cursorIndexOfUserIncidentIdTicket = _cursor.getColumnIndexOrThrow("userIncidentIdTicket");
      final int _cursorIndexOfMemberId = _cursor.getColumnIndexOrThrow("memberId");
      final int _cursorIndexOfScenarioId = _cursor.getColumnIndexOrThrow("scenarioId");
      final int _cursorIndexOfIsSent = _cursor.getColumnIndexOrThrow("isSent");
      final int _cursorIndexOfIsComplete = _cursor.getColumnIndexOrThrow("isComplete");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      // Each row is mapped field by field in the same way as in getAllCycles. No rows gives an
      // empty list.
      final List<QSCycle> _result = new ArrayList<QSCycle>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final QSCycle _item;
        _item = new QSCycle();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final Date _tmpScriptDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfScriptDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfScriptDate);
        }
        _tmpScriptDate = DateConverter.longToDate(_tmp);
        _item.setScriptDate(_tmpScriptDate);
        final String _tmpImsi;
        _tmpImsi = _cursor.getString(_cursorIndexOfImsi);
        _item.setImsi(_tmpImsi);
        final float _tmpBatteryLevel;
        _tmpBatteryLevel = _cursor.getFloat(_cursorIndexOfBatteryLevel);
        _item.setBatteryLevel(_tmpBatteryLevel);
        final String _tmpSimIsoCountryCode;
        _tmpSimIsoCountryCode = _cursor.getString(_cursorIndexOfSimIsoCountryCode);
        _item.setSimIsoCountryCode(_tmpSimIsoCountryCode);
        final String _tmpMccmnc;
        _tmpMccmnc = _cursor.getString(_cursorIndexOfMccmnc);
        _item.setMccmnc(_tmpMccmnc);
        final String _tmpSimServiceProviderName;
        _tmpSimServiceProviderName = _cursor.getString(_cursorIndexOfSimServiceProviderName);
        _item.setSimServiceProviderName(_tmpSimServiceProviderName);
        final String _tmpWifiMacAdress;
        _tmpWifiMacAdress = _cursor.getString(_cursorIndexOfWifiMacAdress);
        _item.setWifiMacAdress(_tmpWifiMacAdress);
        final String _tmpApn;
        _tmpApn = _cursor.getString(_cursorIndexOfApn);
        _item.setApn(_tmpApn);
        final long _tmpServerId;
        _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
        _item.setServerId(_tmpServerId);
        final String _tmpUserReference;
        _tmpUserReference = _cursor.getString(_cursorIndexOfUserReference);
        _item.setUserReference(_tmpUserReference);
        final String _tmpUserComment;
        _tmpUserComment = _cursor.getString(_cursorIndexOfUserComment);
        _item.setUserComment(_tmpUserComment);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfUserLocationType);
        _item.setUserLocationType(LocationTypeConverter.textToLocationType(_tmp_1));
        final int _tmpUserIncidentIdTicket;
        _tmpUserIncidentIdTicket = _cursor.getInt(_cursorIndexOfUserIncidentIdTicket);
        _item.setUserIncidentIdTicket(_tmpUserIncidentIdTicket);
        final int _tmpMemberId;
        _tmpMemberId = _cursor.getInt(_cursorIndexOfMemberId);
        _item.setMemberId(_tmpMemberId);
        final Long _tmpScenarioId;
        if (_cursor.isNull(_cursorIndexOfScenarioId)) {
          _tmpScenarioId = null;
        } else {
          _tmpScenarioId = _cursor.getLong(_cursorIndexOfScenarioId);
        }
        _item.setScenarioId(_tmpScenarioId);
        final boolean _tmpIsSent;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsSent);
        _tmpIsSent = _tmp_2 != 0;
        // Because of the WHERE filter, this is false for every item this method returns.
        _item.setSent(_tmpIsSent);
        final boolean _tmpIsComplete;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsComplete);
        _tmpIsComplete = _tmp_3 != 0;
        _item.setComplete(_tmpIsComplete);
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        _item.setToken(_tmpToken);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The pooled query goes back to Room's pool only here, after the cursor is closed.
      _statement.release();
    }
  }

  @Override
  public QSCycle getCycle(int idCycle) {
    final String _sql = "SELECT * from QSCycle WHERE id = ?";
    // The second argument reserves one argument slot, which matches the single ? in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, idCycle);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfScriptDate = _cursor.getColumnIndexOrThrow("scriptDate");
      final int _cursorIndexOfImsi = _cursor.getColumnIndexOrThrow("imsi");
      final int _cursorIndexOfBatteryLevel = _cursor.getColumnIndexOrThrow("batteryLevel");
      final int _cursorIndexOfSimIsoCountryCode = _cursor.getColumnIndexOrThrow("simIsoCountryCode");
      final int _cursorIndexOfMccmnc = _cursor.getColumnIndexOrThrow("mccmnc");
      final int _cursorIndexOfSimServiceProviderName = _cursor.getColumnIndexOrThrow("simServiceProviderName");
      final int _cursorIndexOfWifiMacAdress = _cursor.getColumnIndexOrThrow("wifiMacAdress");
      final int _cursorIndexOfApn = _cursor.getColumnIndexOrThrow("apn");
      final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("serverId");
      final int _cursorIndexOfUserReference = _cursor.getColumnIndexOrThrow("userReference");
      final int _cursorIndexOfUserComment = _cursor.getColumnIndexOrThrow("userComment");
      final int _cursorIndexOfUserLocationType = _cursor.getColumnIndexOrThrow("userLocationType");
      final int _cursorIndexOfUserIncidentIdTicket = _cursor.getColumnIndexOrThrow("userIncidentIdTicket");
      final int _cursorIndexOfMemberId = _cursor.getColumnIndexOrThrow("memberId");
      final int _cursorIndexOfScenarioId = _cursor.getColumnIndexOrThrow("scenarioId");
      final int _cursorIndexOfIsSent = _cursor.getColumnIndexOrThrow("isSent");
      final int _cursorIndexOfIsComplete = _cursor.getColumnIndexOrThrow("isComplete");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final QSCycle _result;
      // moveToFirst is false when no row has the id, so the method returns null. If several rows
      // matched, only the first would be mapped.
      if(_cursor.moveToFirst()) {
        _result = new QSCycle();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final Date _tmpScriptDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfScriptDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfScriptDate);
        }
        _tmpScriptDate = DateConverter.longToDate(_tmp);
        _result.setScriptDate(_tmpScriptDate);
        final String _tmpImsi;
        _tmpImsi = _cursor.getString(_cursorIndexOfImsi);
        _result.setImsi(_tmpImsi);
        final float _tmpBatteryLevel;
        _tmpBatteryLevel = _cursor.getFloat(_cursorIndexOfBatteryLevel);
        _result.setBatteryLevel(_tmpBatteryLevel);
        final String _tmpSimIsoCountryCode;
        _tmpSimIsoCountryCode = _cursor.getString(_cursorIndexOfSimIsoCountryCode);
        _result.setSimIsoCountryCode(_tmpSimIsoCountryCode);
        final String _tmpMccmnc;
        _tmpMccmnc = _cursor.getString(_cursorIndexOfMccmnc);
        _result.setMccmnc(_tmpMccmnc);
        final String _tmpSimServiceProviderName;
        _tmpSimServiceProviderName = _cursor.getString(_cursorIndexOfSimServiceProviderName);
        _result.setSimServiceProviderName(_tmpSimServiceProviderName);
        final String _tmpWifiMacAdress;
        _tmpWifiMacAdress = _cursor.getString(_cursorIndexOfWifiMacAdress);
        _result.setWifiMacAdress(_tmpWifiMacAdress);
        final String _tmpApn;
        _tmpApn = _cursor.getString(_cursorIndexOfApn);
        _result.setApn(_tmpApn);
        final long _tmpServerId;
        _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
        _result.setServerId(_tmpServerId);
        final String _tmpUserReference;
        _tmpUserReference = _cursor.getString(_cursorIndexOfUserReference);
        _result.setUserReference(_tmpUserReference);
        final String _tmpUserComment;
        _tmpUserComment = _cursor.getString(_cursorIndexOfUserComment);
        _result.setUserComment(_tmpUserComment);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfUserLocationType);
        _result.setUserLocationType(LocationTypeConverter.textToLocationType(_tmp_1));
        final int _tmpUserIncidentIdTicket;
        _tmpUserIncidentIdTicket = _cursor.getInt(_cursorIndexOfUserIncidentIdTicket);
        _result.setUserIncidentIdTicket(_tmpUserIncidentIdTicket);
        final int _tmpMemberId;
        _tmpMemberId = _cursor.getInt(_cursorIndexOfMemberId);
        _result.setMemberId(_tmpMemberId);
        final Long _tmpScenarioId;
        if (_cursor.isNull(_cursorIndexOfScenarioId)) {
          _tmpScenarioId = null;
        } else {
          _tmpScenarioId = _cursor.getLong(_cursorIndexOfScenarioId);
        }
        _result.setScenarioId(_tmpScenarioId);
        final boolean _tmpIsSent;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsSent);
        _tmpIsSent = _tmp_2 != 0;
        _result.setSent(_tmpIsSent);
        final boolean _tmpIsComplete;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsComplete);
        _tmpIsComplete = _tmp_3 != 0;
        _result.setComplete(_tmpIsComplete);
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        _result.setToken(_tmpToken);
      } else {
        // Callers must handle this null, since a missing id is not reported any other way.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor and the pooled query are released in the same order as in the list queries.
      _statement.release();
    }
  }

  @Override
  public QSCycle getLastCycle() {
    final String _sql = "SELECT * from QSCycle order by id DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfScriptDate = _cursor.getColumnIndexOrThrow("scriptDate");
      final int _cursorIndexOfImsi = _cursor.getColumnIndexOrThrow("imsi");
      final int _cursorIndexOfBatteryLevel = _cursor.getColumnIndexOrThrow("batteryLevel");
      final int _cursorIndexOfSimIsoCountryCode = _cursor.getColumnIndexOrThrow("simIsoCountryCode");
      final int _cursorIndexOfMccmnc = _cursor.getColumnIndexOrThrow("mccmnc");
      final int _cursorIndexOfSimServiceProviderName = _cursor.getColumnIndexOrThrow("simServiceProviderName");
      final int _cursorIndexOfWifiMacAdress = _cursor.getColumnIndexOrThrow("wifiMacAdress");
      final int _cursorIndexOfApn = _cursor.getColumnIndexOrThrow("apn");
      final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("serverId");
      final int _cursorIndexOfUserReference = _cursor.getColumnIndexOrThrow("userReference");
      final int _cursorIndexOfUserComment = _cursor.getColumnIndexOrThrow("userComment");
      final int _cursorIndexOfUserLocationType = _cursor.getColumnIndexOrThrow("userLocationType");
      final int _cursorIndexOfUserIncidentIdTicket = _cursor.getColumnIndexOrThrow("userIncidentIdTicket");
      final int _cursorIndexOfMemberId = _cursor.getColumnIndexOrThrow("memberId");
      final int _cursorIndexOfScenarioId = _cursor.getColumnIndexOrThrow("scenarioId");
      final int _cursorIndexOfIsSent = _cursor.getColumnIndexOrThrow("isSent");
      final int _cursorIndexOfIsComplete = _cursor.getColumnIndexOrThrow("isComplete");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final QSCycle _result;
      // One moveToFirst suffices, because LIMIT 1 allows at most one row.
      if(_cursor.moveToFirst()) {
        _result = new QSCycle();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final Date _tmpScriptDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfScriptDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfScriptDate);
        }
        _tmpScriptDate = DateConverter.longToDate(_tmp);
        _result.setScriptDate(_tmpScriptDate);
        final String _tmpImsi;
        _tmpImsi = _cursor.getString(_cursorIndexOfImsi);
        _result.setImsi(_tmpImsi);
        final float _tmpBatteryLevel;
        _tmpBatteryLevel = _cursor.getFloat(_cursorIndexOfBatteryLevel);
        _result.setBatteryLevel(_tmpBatteryLevel);
        final String _tmpSimIsoCountryCode;
        _tmpSimIsoCountryCode = _cursor.getString(_cursorIndexOfSimIsoCountryCode);
        _result.setSimIsoCountryCode(_tmpSimIsoCountryCode);
        final String _tmpMccmnc;
        _tmpMccmnc = _cursor.getString(_cursorIndexOfMccmnc);
        _result.setMccmnc(_tmpMccmnc);
        final String _tmpSimServiceProviderName;
        _tmpSimServiceProviderName = _cursor.getString(_cursorIndexOfSimServiceProviderName);
        _result.setSimServiceProviderName(_tmpSimServiceProviderName);
        final String _tmpWifiMacAdress;
        _tmpWifiMacAdress = _cursor.getString(_cursorIndexOfWifiMacAdress);
        _result.setWifiMacAdress(_tmpWifiMacAdress);
        final String _tmpApn;
        _tmpApn = _cursor.getString(_cursorIndexOfApn);
        _result.setApn(_tmpApn);
        final long _tmpServerId;
        _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
        _result.setServerId(_tmpServerId);
        final String _tmpUserReference;
        _tmpUserReference = _cursor.getString(_cursorIndexOfUserReference);
        _result.setUserReference(_tmpUserReference);
        final String _tmpUserComment;
        _tmpUserComment = _cursor.getString(_cursorIndexOfUserComment);
        _result.setUserComment(_tmpUserComment);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfUserLocationType);
        _result.setUserLocationType(LocationTypeConverter.textToLocationType(_tmp_1));
        final int _tmpUserIncidentIdTicket;
        _tmpUserIncidentIdTicket = _cursor.getInt(_cursorIndexOfUserIncidentIdTicket);
        _result.setUserIncidentIdTicket(_tmpUserIncidentIdTicket);
        final int _tmpMemberId;
        _tmpMemberId = _cursor.getInt(_cursorIndexOfMemberId);
        _result.setMemberId(_tmpMemberId);
        final Long _tmpScenarioId;
        if (_cursor.isNull(_cursorIndexOfScenarioId)) {
          _tmpScenarioId = null;
        } else {
          _tmpScenarioId = _cursor.getLong(_cursorIndexOfScenarioId);
        }
        _result.setScenarioId(_tmpScenarioId);
        final boolean _tmpIsSent;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsSent);
        _tmpIsSent = _tmp_2 != 0;
        _result.setSent(_tmpIsSent);
        final boolean _tmpIsComplete;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsComplete);
        _tmpIsComplete = _tmp_3 != 0;
        _result.setComplete(_tmpIsComplete);
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        _result.setToken(_tmpToken);
      } else {
        // An empty QSCycle table ends up here.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<QSCycle> getCyclesSortedByDateAscending() {
    final String _sql = "SELECT * from QSCycle order by scriptDate ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfScriptDate = _cursor.getColumnIndexOrThrow("scriptDate");
      final int _cursorIndexOfImsi = _cursor.getColumnIndexOrThrow("imsi");
      final int _cursorIndexOfBatteryLevel = _cursor.getColumnIndexOrThrow("batteryLevel");
      final int _cursorIndexOfSimIsoCountryCode = _cursor.getColumnIndexOrThrow("simIsoCountryCode");
      final int _cursorIndexOfMccmnc = _cursor.getColumnIndexOrThrow("mccmnc");
      final int _cursorIndexOfSimServiceProviderName = _cursor.getColumnIndexOrThrow("simServiceProviderName");
      final int _cursorIndexOfWifiMacAdress = _cursor.getColumnIndexOrThrow("wifiMacAdress");
      final int _cursorIndexOfApn = _cursor.getColumnIndexOrThrow("apn");
      final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("serverId");
      final int _cursorIndexOfUserReference = _cursor.getColumnIndexOrThrow("userReference");
      final int _cursorIndexOfUserComment = _cursor.getColumnIndexOrThrow("userComment");
      final int _cursorIndexOfUserLocationType = _cursor.getColumnIndexOrThrow("userLocationType");
      final int _cursorIndexOfUserIncidentIdTicket = _cursor.getColumnIndexOrThrow("userIncidentIdTicket");
      final int _cursorIndexOfMemberId = _cursor.getColumnIndexOrThrow("memberId");
      final int _cursorIndexOfScenarioId = _cursor.getColumnIndexOrThrow("scenarioId");
      final int _cursorIndexOfIsSent = _cursor.getColumnIndexOrThrow("isSent");
      final int _cursorIndexOfIsComplete = _cursor.getColumnIndexOrThrow("isComplete");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      // The same per-row mapping as getAllCycles, filled in scriptDate order instead of id order.
      final List<QSCycle> _result = new ArrayList<QSCycle>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final QSCycle _item;
        _item = new QSCycle();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final Date _tmpScriptDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfScriptDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfScriptDate);
        }
        _tmpScriptDate = DateConverter.longToDate(_tmp);
        // Dates come back through longToDate, so the list order reflects the stored numbers, not
        // Date comparison in Java.
        _item.setScriptDate(_tmpScriptDate);
        final String _tmpImsi;
        _tmpImsi = _cursor.getString(_cursorIndexOfImsi);
        _item.setImsi(_tmpImsi);
        final float _tmpBatteryLevel;
        _tmpBatteryLevel = _cursor.getFloat(_cursorIndexOfBatteryLevel);
        _item.setBatteryLevel(_tmpBatteryLevel);
        final String _tmpSimIsoCountryCode;
        _tmpSimIsoCountryCode = _cursor.getString(_cursorIndexOfSimIsoCountryCode);
        _item.setSimIsoCountryCode(_tmpSimIsoCountryCode);
        final String _tmpMccmnc;
        _tmpMccmnc = _cursor.getString(_cursorIndexOfMccmnc);
        _item.setMccmnc(_tmpMccmnc);
        final String _tmpSimServiceProviderName;
        _tmpSimServiceProviderName = _cursor.getString(_cursorIndexOfSimServiceProviderName);
        _item.setSimServiceProviderName(_tmpSimServiceProviderName);
        final String _tmpWifiMacAdress;
        _tmpWifiMacAdress = _cursor.getString(_cursorIndexOfWifiMacAdress);
        _item.setWifiMacAdress(_tmpWifiMacAdress);
        final String _tmpApn;
        _tmpApn = _cursor.getString(_cursorIndexOfApn);
        _item.setApn(_tmpApn);
        final long _tmpServerId;
        _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
        _item.setServerId(_tmpServerId);
        final String _tmpUserReference;
        _tmpUserReference = _cursor.getString(_cursorIndexOfUserReference);
        _item.setUserReference(_tmpUserReference);
        final String _tmpUserComment;
        _tmpUserComment = _cursor.getString(_cursorIndexOfUserComment);
        _item.setUserComment(_tmpUserComment);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfUserLocationType);
        _item.setUserLocationType(LocationTypeConverter.textToLocationType(_tmp_1));
        final int _tmpUserIncidentIdTicket;
        _tmpUserIncidentIdTicket = _cursor.getInt(_cursorIndexOfUserIncidentIdTicket);
        _item.setUserIncidentIdTicket(_tmpUserIncidentIdTicket);
        final int _tmpMemberId;
        _tmpMemberId = _cursor.getInt(_cursorIndexOfMemberId);
        _item.setMemberId(_tmpMemberId);
        final Long _tmpScenarioId;
        if (_cursor.isNull(_cursorIndexOfScenarioId)) {
          _tmpScenarioId = null;
        } else {
          _tmpScenarioId = _cursor.getLong(_cursorIndexOfScenarioId);
        }
        _item.setScenarioId(_tmpScenarioId);
        final boolean _tmpIsSent;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsSent);
        _tmpIsSent = _tmp_2 != 0;
        _item.setSent(_tmpIsSent);
        final boolean _tmpIsComplete;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsComplete);
        _tmpIsComplete = _tmp_3 != 0;
        _item.setComplete(_tmpIsComplete);
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        _item.setToken(_tmpToken);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The pooled query is released after the cursor is closed, as in the other synchronous
      // reads.
      _statement.release();
    }
  }

  @Override
  public List<QSCycle> getCyclesSortedByDateDescending() {
    final String _sql = "SELECT * from QSCycle order by scriptDate DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfScriptDate = _cursor.getColumnIndexOrThrow("scriptDate");
      final int _cursorIndexOfImsi = _cursor.getColumnIndexOrThrow("imsi");
      final int _cursorIndexOfBatteryLevel = _cursor.getColumnIndexOrThrow("batteryLevel");
      final int _cursorIndexOfSimIsoCountryCode = _cursor.getColumnIndexOrThrow("simIsoCountryCode");
      final int _cursorIndexOfMccmnc = _cursor.getColumnIndexOrThrow("mccmnc");
      final int _cursorIndexOfSimServiceProviderName = _cursor.getColumnIndexOrThrow("simServiceProviderName");
      final int _cursorIndexOfWifiMacAdress = _cursor.getColumnIndexOrThrow("wifiMacAdress");
      final int _cursorIndexOfApn = _cursor.getColumnIndexOrThrow("apn");
      final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("serverId");
      final int _cursorIndexOfUserReference = _cursor.getColumnIndexOrThrow("userReference");
      final int _cursorIndexOfUserComment = _cursor.getColumnIndexOrThrow("userComment");
      final int _cursorIndexOfUserLocationType = _cursor.getColumnIndexOrThrow("userLocationType");
      final int _cursorIndexOfUserIncidentIdTicket = _cursor.getColumnIndexOrThrow("userIncidentIdTicket");
      final int _cursorIndexOfMemberId = _cursor.getColumnIndexOrThrow("memberId");
      final int _cursorIndexOfScenarioId = _cursor.getColumnIndexOrThrow("scenarioId");
      final int _cursorIndexOfIsSent = _cursor.getColumnIndexOrThrow("isSent");
      final int _cursorIndexOfIsComplete = _cursor.getColumnIndexOrThrow("isComplete");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final List<QSCycle> _result = new ArrayList<QSCycle>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final QSCycle _item;
        _item = new QSCycle();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final Date _tmpScriptDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfScriptDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfScriptDate);
        }
        // A NULL stored date reaches longToDate as a null Long.
        _tmpScriptDate = DateConverter.longToDate(_tmp);
        _item.setScriptDate(_tmpScriptDate);
        final String _tmpImsi;
        _tmpImsi = _cursor.getString(_cursorIndexOfImsi);
        _item.setImsi(_tmpImsi);
        final float _tmpBatteryLevel;
        _tmpBatteryLevel = _cursor.getFloat(_cursorIndexOfBatteryLevel);
        _item.setBatteryLevel(_tmpBatteryLevel);
        final String _tmpSimIsoCountryCode;
        _tmpSimIsoCountryCode = _cursor.getString(_cursorIndexOfSimIsoCountryCode);
        _item.setSimIsoCountryCode(_tmpSimIsoCountryCode);
        final String _tmpMccmnc;
        _tmpMccmnc = _cursor.getString(_cursorIndexOfMccmnc);
        _item.setMccmnc(_tmpMccmnc);
        final String _tmpSimServiceProviderName;
        _tmpSimServiceProviderName = _cursor.getString(_cursorIndexOfSimServiceProviderName);
        _item.setSimServiceProviderName(_tmpSimServiceProviderName);
        final String _tmpWifiMacAdress;
        _tmpWifiMacAdress = _cursor.getString(_cursorIndexOfWifiMacAdress);
        _item.setWifiMacAdress(_tmpWifiMacAdress);
        final String _tmpApn;
        _tmpApn = _cursor.getString(_cursorIndexOfApn);
        _item.setApn(_tmpApn);
        final long _tmpServerId;
        _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
        _item.setServerId(_tmpServerId);
        final String _tmpUserReference;
        _tmpUserReference = _cursor.getString(_cursorIndexOfUserReference);
        _item.setUserReference(_tmpUserReference);
        final String _tmpUserComment;
        _tmpUserComment = _cursor.getString(_cursorIndexOfUserComment);
        _item.setUserComment(_tmpUserComment);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfUserLocationType);
        _item.setUserLocationType(LocationTypeConverter.textToLocationType(_tmp_1));
        final int _tmpUserIncidentIdTicket;
        _tmpUserIncidentIdTicket = _cursor.getInt(_cursorIndexOfUserIncidentIdTicket);
        _item.setUserIncidentIdTicket(_tmpUserIncidentIdTicket);
        final int _tmpMemberId;
        _tmpMemberId = _cursor.getInt(_cursorIndexOfMemberId);
        _item.setMemberId(_tmpMemberId);
        final Long _tmpScenarioId;
        if (_cursor.isNull(_cursorIndexOfScenarioId)) {
          _tmpScenarioId = null;
        } else {
          _tmpScenarioId = _cursor.getLong(_cursorIndexOfScenarioId);
        }
        _item.setScenarioId(_tmpScenarioId);
        final boolean _tmpIsSent;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsSent);
        _tmpIsSent = _tmp_2 != 0;
        _item.setSent(_tmpIsSent);
        final boolean _tmpIsComplete;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsComplete);
        _tmpIsComplete = _tmp_3 != 0;
        _item.setComplete(_tmpIsComplete);
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        _item.setToken(_tmpToken);
        _result.add(_item);
      }
      // Returns an empty list, never null, when the table has no rows.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<QSCycle> getCompleteCyclesSortedByDateAscending() {
    final String _sql = "SELECT * from QSCycle WHERE isComplete = 1 order by scriptDate ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfScriptDate = _cursor.getColumnIndexOrThrow("scriptDate");
      final int _cursorIndexOfImsi = _cursor.getColumnIndexOrThrow("imsi");
      final int _cursorIndexOfBatteryLevel = _cursor.getColumnIndexOrThrow("batteryLevel");
      final int _cursorIndexOfSimIsoCountryCode = _cursor.getColumnIndexOrThrow("simIsoCountryCode");
      final int _cursorIndexOfMccmnc = _cursor.getColumnIndexOrThrow("mccmnc");
      final int _cursorIndexOfSimServiceProviderName = _cursor.getColumnIndexOrThrow("simServiceProviderName");
      final int _cursorIndexOfWifiMacAdress = _cursor.getColumnIndexOrThrow("wifiMacAdress");
      final int _cursorIndexOfApn = _cursor.getColumnIndexOrThrow("apn");
      final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("serverId");
      final int _cursorIndexOfUserReference = _cursor.getColumnIndexOrThrow("userReference");
      final int _cursorIndexOfUserComment = _cursor.getColumnIndexOrThrow("userComment");
      final int _cursorIndexOfUserLocationType = _cursor.getColumnIndexOrThrow("userLocationType");
      final int _cursorIndexOfUserIncidentIdTicket = _cursor.getColumnIndexOrThrow("userIncidentIdTicket");
      final int _cursorIndexOfMemberId = _cursor.getColumnIndexOrThrow("memberId");
      final int _cursorIndexOfScenarioId = _cursor.getColumnIndexOrThrow("scenarioId");
      final int _cursorIndexOfIsSent = _cursor.getColumnIndexOrThrow("isSent");
      final int _cursorIndexOfIsComplete = _cursor.getColumnIndexOrThrow("isComplete");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      // No matches gives an empty list.
      final List<QSCycle> _result = new ArrayList<QSCycle>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final QSCycle _item;
        _item = new QSCycle();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final Date _tmpScriptDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfScriptDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfScriptDate);
        }
        _tmpScriptDate = DateConverter.longToDate(_tmp);
        _item.setScriptDate(_tmpScriptDate);
        final String _tmpImsi;
        _tmpImsi = _cursor.getString(_cursorIndexOfImsi);
        _item.setImsi(_tmpImsi);
        final float _tmpBatteryLevel;
        _tmpBatteryLevel = _cursor.getFloat(_cursorIndexOfBatteryLevel);
        _item.setBatteryLevel(_tmpBatteryLevel);
        final String _tmpSimIsoCountryCode;
        _tmpSimIsoCountryCode = _cursor.getString(_cursorIndexOfSimIsoCountryCode);
        _item.setSimIsoCountryCode(_tmpSimIsoCountryCode);
        final String _tmpMccmnc;
        _tmpMccmnc = _cursor.getString(_cursorIndexOfMccmnc);
        _item.setMccmnc(_tmpMccmnc);
        final String _tmpSimServiceProviderName;
        _tmpSimServiceProviderName = _cursor.getString(_cursorIndexOfSimServiceProviderName);
        _item.setSimServiceProviderName(_tmpSimServiceProviderName);
        final String _tmpWifiMacAdress;
        _tmpWifiMacAdress = _cursor.getString(_cursorIndexOfWifiMacAdress);
        _item.setWifiMacAdress(_tmpWifiMacAdress);
        final String _tmpApn;
        _tmpApn = _cursor.getString(_cursorIndexOfApn);
        _item.setApn(_tmpApn);
        final long _tmpServerId;
        _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
        _item.setServerId(_tmpServerId);
        final String _tmpUserReference;
        _tmpUserReference = _cursor.getString(_cursorIndexOfUserReference);
        _item.setUserReference(_tmpUserReference);
        final String _tmpUserComment;
        _tmpUserComment = _cursor.getString(_cursorIndexOfUserComment);
        _item.setUserComment(_tmpUserComment);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfUserLocationType);
        _item.setUserLocationType(LocationTypeConverter.textToLocationType(_tmp_1));
        final int _tmpUserIncidentIdTicket;
        _tmpUserIncidentIdTicket = _cursor.getInt(_cursorIndexOfUserIncidentIdTicket);
        _item.setUserIncidentIdTicket(_tmpUserIncidentIdTicket);
        final int _tmpMemberId;
        _tmpMemberId = _cursor.getInt(_cursorIndexOfMemberId);
        _item.setMemberId(_tmpMemberId);
        final Long _tmpScenarioId;
        if (_cursor.isNull(_cursorIndexOfScenarioId)) {
          _tmpScenarioId = null;
        } else {
          _tmpScenarioId = _cursor.getLong(_cursorIndexOfScenarioId);
        }
        _item.setScenarioId(_tmpScenarioId);
        final boolean _tmpIsSent;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsSent);
        _tmpIsSent = _tmp_2 != 0;
        _item.setSent(_tmpIsSent);
        final boolean _tmpIsComplete;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsComplete);
        _tmpIsComplete = _tmp_3 != 0;
        // Always true here, because of the isComplete = 1 filter.
        _item.setComplete(_tmpIsComplete);
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        _item.setToken(_tmpToken);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<QSCycle> getCompleteCyclesSortedByDateDescending() {
    final String _sql = "SELECT * from QSCycle WHERE isComplete = 1 order by scriptDate DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfScriptDate = _cursor.getColumnIndexOrThrow("scriptDate");
      final int _cursorIndexOfImsi = _cursor.getColumnIndexOrThrow("imsi");
      final int _cursorIndexOfBatteryLevel = _cursor.getColumnIndexOrThrow("batteryLevel");
      final int _cursorIndexOfSimIsoCountryCode = _cursor.getColumnIndexOrThrow("simIsoCountryCode");
      final int _cursorIndexOfMccmnc = _cursor.getColumnIndexOrThrow("mccmnc");
      final int _cursorIndexOfSimServiceProviderName = _cursor.getColumnIndexOrThrow("simServiceProviderName");
      final int _cursorIndexOfWifiMacAdress = _cursor.getColumnIndexOrThrow("wifiMacAdress");
      final int _cursorIndexOfApn = _cursor.getColumnIndexOrThrow("apn");
      final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("serverId");
      final int _cursorIndexOfUserReference = _cursor.getColumnIndexOrThrow("userReference");
      final int _cursorIndexOfUserComment = _cursor.getColumnIndexOrThrow("userComment");
      final int _cursorIndexOfUserLocationType = _cursor.getColumnIndexOrThrow("userLocationType");
      final int _cursorIndexOfUserIncidentIdTicket = _cursor.getColumnIndexOrThrow("userIncidentIdTicket");
      final int _cursorIndexOfMemberId = _cursor.getColumnIndexOrThrow("memberId");
      final int _cursorIndexOfScenarioId = _cursor.getColumnIndexOrThrow("scenarioId");
      final int _cursorIndexOfIsSent = _cursor.getColumnIndexOrThrow("isSent");
      final int _cursorIndexOfIsComplete = _cursor.getColumnIndexOrThrow("isComplete");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final List<QSCycle> _result = new ArrayList<QSCycle>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final QSCycle _item;
        _item = new QSCycle();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final Date _tmpScriptDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfScriptDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfScriptDate);
        }
        _tmpScriptDate = DateConverter.longToDate(_tmp);
        _item.setScriptDate(_tmpScriptDate);
        final String _tmpImsi;
        _tmpImsi = _cursor.getString(_cursorIndexOfImsi);
        _item.setImsi(_tmpImsi);
        final float _tmpBatteryLevel;
        _tmpBatteryLevel = _cursor.getFloat(_cursorIndexOfBatteryLevel);
        _item.setBatteryLevel(_tmpBatteryLevel);
        final String _tmpSimIsoCountryCode;
        _tmpSimIsoCountryCode = _cursor.getString(_cursorIndexOfSimIsoCountryCode);
        _item.setSimIsoCountryCode(_tmpSimIsoCountryCode);
        final String _tmpMccmnc;
        _tmpMccmnc = _cursor.getString(_cursorIndexOfMccmnc);
        _item.setMccmnc(_tmpMccmnc);
        final String _tmpSimServiceProviderName;
        _tmpSimServiceProviderName = _cursor.getString(_cursorIndexOfSimServiceProviderName);
        _item.setSimServiceProviderName(_tmpSimServiceProviderName);
        final String _tmpWifiMacAdress;
        _tmpWifiMacAdress = _cursor.getString(_cursorIndexOfWifiMacAdress);
        _item.setWifiMacAdress(_tmpWifiMacAdress);
        final String _tmpApn;
        _tmpApn = _cursor.getString(_cursorIndexOfApn);
        _item.setApn(_tmpApn);
        final long _tmpServerId;
        _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
        _item.setServerId(_tmpServerId);
        final String _tmpUserReference;
        _tmpUserReference = _cursor.getString(_cursorIndexOfUserReference);
        _item.setUserReference(_tmpUserReference);
        final String _tmpUserComment;
        _tmpUserComment = _cursor.getString(_cursorIndexOfUserComment);
        _item.setUserComment(_tmpUserComment);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfUserLocationType);
        _item.setUserLocationType(LocationTypeConverter.textToLocationType(_tmp_1));
        final int _tmpUserIncidentIdTicket;
        _tmpUserIncidentIdTicket = _cursor.getInt(_cursorIndexOfUserIncidentIdTicket);
        _item.setUserIncidentIdTicket(_tmpUserIncidentIdTicket);
        final int _tmpMemberId;
        _tmpMemberId = _cursor.getInt(_cursorIndexOfMemberId);
        _item.setMemberId(_tmpMemberId);
        final Long _tmpScenarioId;
        if (_cursor.isNull(_cursorIndexOfScenarioId)) {
          _tmpScenarioId = null;
        } else {
          _tmpScenarioId = _cursor.getLong(_cursorIndexOfScenarioId);
        }
        _item.setScenarioId(_tmpScenarioId);
        final boolean _tmpIsSent;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsSent);
        _tmpIsSent = _tmp_2 != 0;
        _item.setSent(_tmpIsSent);
        final boolean _tmpIsComplete;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsComplete);
        // The WHERE clause admits only the stored value 1, so this is always true.
        _tmpIsComplete = _tmp_3 != 0;
        _item.setComplete(_tmpIsComplete);
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        _item.setToken(_tmpToken);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<QSCycle>> getAllCyclesSortedByDateAscending() {
    final String _sql = "SELECT * from QSCycle order by scriptDate ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // ComputableLiveData runs compute on the database's query executor when the LiveData first
    // becomes active, and again after each invalidate call, then posts the new list to observers.
    return new ComputableLiveData<List<QSCycle>>(__db.getQueryExecutor()) {
      // The observer is held in a field because the invalidation tracker keeps only a weak
      // reference to it. Without this strong reference it could be garbage-collected and updates
      // would stop.
      private Observer _observer;

      @Override
      protected List<QSCycle> compute() {
        // compute runs many times, but the null test registers the observer only on the first run
        // for this LiveData.
        if (_observer == null) {
          // Watches the QSCycle table. Any committed insert, update or delete on it, including the
          // three write methods above, triggers onInvalidated.
          _observer = new Observer("QSCycle") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Marks the current value stale and schedules another compute, which re-runs the
              // query and posts a fresh list.
              invalidate();
            }
          };
          // A weak registration ties the observer's life to this LiveData object rather than to
          // the database.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The same pooled query object is run again on each computation, so it must not be
        // released here.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfScriptDate = _cursor.getColumnIndexOrThrow("scriptDate");
          final int _cursorIndexOfImsi = _cursor.getColumnIndexOrThrow("imsi");
          final int _cursorIndexOfBatteryLevel = _cursor.getColumnIndexOrThrow("batteryLevel");
          final int _cursorIndexOfSimIsoCountryCode = _cursor.getColumnIndexOrThrow("simIsoCountryCode");
          final int _cursorIndexOfMccmnc = _cursor.getColumnIndexOrThrow("mccmnc");
          final int _cursorIndexOfSimServiceProviderName = _cursor.getColumnIndexOrThrow("simServiceProviderName");
          final int _cursorIndexOfWifiMacAdress = _cursor.getColumnIndexOrThrow("wifiMacAdress");
          final int _cursorIndexOfApn = _cursor.getColumnIndexOrThrow("apn");
          final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("serverId");
          final int _cursorIndexOfUserReference = _cursor.getColumnIndexOrThrow("userReference");
          final int _cursorIndexOfUserComment = _cursor.getColumnIndexOrThrow("userComment");
          final int _cursorIndexOfUserLocationType = _cursor.getColumnIndexOrThrow("userLocationType");
          final int _cursorIndexOfUserIncidentIdTicket = _cursor.getColumnIndexOrThrow("userIncidentIdTicket");
          final int _cursorIndexOfMemberId = _cursor.getColumnIndexOrThrow("memberId");
          final int _cursorIndexOfScenarioId = _cursor.getColumnIndexOrThrow("scenarioId");
          final int _cursorIndexOfIsSent = _cursor.getColumnIndexOrThrow("isSent");
          final int _cursorIndexOfIsComplete = _cursor.getColumnIndexOrThrow("isComplete");
          final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
          // Each computation builds a new list, so observers receive a new object after every
          // change.
          final List<QSCycle> _result = new ArrayList<QSCycle>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final QSCycle _item;
            _item = new QSCycle();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final Date _tmpScriptDate;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfScriptDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfScriptDate);
            }
            _tmpScriptDate = DateConverter.longToDate(_tmp);
            _item.setScriptDate(_tmpScriptDate);
            final String _tmpImsi;
            _tmpImsi = _cursor.getString(_cursorIndexOfImsi);
            _item.setImsi(_tmpImsi);
            final float _tmpBatteryLevel;
            _tmpBatteryLevel = _cursor.getFloat(_cursorIndexOfBatteryLevel);
            _item.setBatteryLevel(_tmpBatteryLevel);
            final String _tmpSimIsoCountryCode;
            _tmpSimIsoCountryCode = _cursor.getString(_cursorIndexOfSimIsoCountryCode);
            _item.setSimIsoCountryCode(_tmpSimIsoCountryCode);
            final String _tmpMccmnc;
            _tmpMccmnc = _cursor.getString(_cursorIndexOfMccmnc);
            _item.setMccmnc(_tmpMccmnc);
            final String _tmpSimServiceProviderName;
            _tmpSimServiceProviderName = _cursor.getString(_cursorIndexOfSimServiceProviderName);
            _item.setSimServiceProviderName(_tmpSimServiceProviderName);
            final String _tmpWifiMacAdress;
            _tmpWifiMacAdress = _cursor.getString(_cursorIndexOfWifiMacAdress);
            _item.setWifiMacAdress(_tmpWifiMacAdress);
            final String _tmpApn;
            _tmpApn = _cursor.getString(_cursorIndexOfApn);
            _item.setApn(_tmpApn);
            final long _tmpServerId;
            _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
            _item.setServerId(_tmpServerId);
            final String _tmpUserReference;
            _tmpUserReference = _cursor.getString(_cursorIndexOfUserReference);
            _item.setUserReference(_tmpUserReference);
            final String _tmpUserComment;
            _tmpUserComment = _cursor.getString(_cursorIndexOfUserComment);
            _item.setUserComment(_tmpUserComment);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfUserLocationType);
            _item.setUserLocationType(LocationTypeConverter.textToLocationType(_tmp_1));
            final int _tmpUserIncidentIdTicket;
            _tmpUserIncidentIdTicket = _cursor.getInt(_cursorIndexOfUserIncidentIdTicket);
            _item.setUserIncidentIdTicket(_tmpUserIncidentIdTicket);
            final int _tmpMemberId;
            _tmpMemberId = _cursor.getInt(_cursorIndexOfMemberId);
            _item.setMemberId(_tmpMemberId);
            final Long _tmpScenarioId;
            if (_cursor.isNull(_cursorIndexOfScenarioId)) {
              _tmpScenarioId = null;
            } else {
              _tmpScenarioId = _cursor.getLong(_cursorIndexOfScenarioId);
            }
            _item.setScenarioId(_tmpScenarioId);
            final boolean _tmpIsSent;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsSent);
            _tmpIsSent = _tmp_2 != 0;
            _item.setSent(_tmpIsSent);
            final boolean _tmpIsComplete;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsComplete);
            _tmpIsComplete = _tmp_3 != 0;
            _item.setComplete(_tmpIsComplete);
            final String _tmpToken;
            _tmpToken = _cursor.getString(_cursorIndexOfToken);
            _item.setToken(_tmpToken);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed per computation. The query stays open for the next
          // invalidation.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<List<QSCycle>> getAllCompleteCyclesSortedByDateAscending() {
    final String _sql = "SELECT * from QSCycle WHERE isComplete = 1 order by scriptDate ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<QSCycle>>(__db.getQueryExecutor()) {
      private Observer _observer;

      @Override
      protected List<QSCycle> compute() {
        // The observer is registered once, on the first computation.
        if (_observer == null) {
          // The observer covers the whole QSCycle table, so a change to an incomplete row also
          // triggers a re-run, even when the filtered list comes out the same.
          _observer = new Observer("QSCycle") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfScriptDate = _cursor.getColumnIndexOrThrow("scriptDate");
          final int _cursorIndexOfImsi = _cursor.getColumnIndexOrThrow("imsi");
          final int _cursorIndexOfBatteryLevel = _cursor.getColumnIndexOrThrow("batteryLevel");
          final int _cursorIndexOfSimIsoCountryCode = _cursor.getColumnIndexOrThrow("simIsoCountryCode");
          final int _cursorIndexOfMccmnc = _cursor.getColumnIndexOrThrow("mccmnc");
          final int _cursorIndexOfSimServiceProviderName = _cursor.getColumnIndexOrThrow("simServiceProviderName");
          final int _cursorIndexOfWifiMacAdress = _cursor.getColumnIndexOrThrow("wifiMacAdress");
          final int _cursorIndexOfApn = _cursor.getColumnIndexOrThrow("apn");
          final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("serverId");
          final int _cursorIndexOfUserReference = _cursor.getColumnIndexOrThrow("userReference");
          final int _cursorIndexOfUserComment = _cursor.getColumnIndexOrThrow("userComment");
          final int _cursorIndexOfUserLocationType = _cursor.getColumnIndexOrThrow("userLocationType");
          final int _cursorIndexOfUserIncidentIdTicket = _cursor.getColumnIndexOrThrow("userIncidentIdTicket");
          final int _cursorIndexOfMemberId = _cursor.getColumnIndexOrThrow("memberId");
          final int _cursorIndexOfScenarioId = _cursor.getColumnIndexOrThrow("scenarioId");
          final int _cursorIndexOfIsSent = _cursor.getColumnIndexOrThrow("isSent");
          final int _cursorIndexOfIsComplete = _cursor.getColumnIndexOrThrow("isComplete");
          final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
          // An empty list is posted when no complete cycles exist.
          final List<QSCycle> _result = new ArrayList<QSCycle>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final QSCycle _item;
            _item = new QSCycle();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final Date _tmpScriptDate;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfScriptDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfScriptDate);
            }
            _tmpScriptDate = DateConverter.longToDate(_tmp);
            _item.setScriptDate(_tmpScriptDate);
            final String _tmpImsi;
            _tmpImsi = _cursor.getString(_cursorIndexOfImsi);
            _item.setImsi(_tmpImsi);
            final float _tmpBatteryLevel;
            _tmpBatteryLevel = _cursor.getFloat(_cursorIndexOfBatteryLevel);
            _item.setBatteryLevel(_tmpBatteryLevel);
            final String _tmpSimIsoCountryCode;
            _tmpSimIsoCountryCode = _cursor.getString(_cursorIndexOfSimIsoCountryCode);
            _item.setSimIsoCountryCode(_tmpSimIsoCountryCode);
            final String _tmpMccmnc;
            _tmpMccmnc = _cursor.getString(_cursorIndexOfMccmnc);
            _item.setMccmnc(_tmpMccmnc);
            final String _tmpSimServiceProviderName;
            _tmpSimServiceProviderName = _cursor.getString(_cursorIndexOfSimServiceProviderName);
            _item.setSimServiceProviderName(_tmpSimServiceProviderName);
            final String _tmpWifiMacAdress;
            _tmpWifiMacAdress = _cursor.getString(_cursorIndexOfWifiMacAdress);
            _item.setWifiMacAdress(_tmpWifiMacAdress);
            final String _tmpApn;
            _tmpApn = _cursor.getString(_cursorIndexOfApn);
            _item.setApn(_tmpApn);
            final long _tmpServerId;
            _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
            _item.setServerId(_tmpServerId);
            final String _tmpUserReference;
            _tmpUserReference = _cursor.getString(_cursorIndexOfUserReference);
            _item.setUserReference(_tmpUserReference);
            final String _tmpUserComment;
            _tmpUserComment = _cursor.getString(_cursorIndexOfUserComment);
            _item.setUserComment(_tmpUserComment);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfUserLocationType);
            _item.setUserLocationType(LocationTypeConverter.textToLocationType(_tmp_1));
            final int _tmpUserIncidentIdTicket;
            _tmpUserIncidentIdTicket = _cursor.getInt(_cursorIndexOfUserIncidentIdTicket);
            _item.setUserIncidentIdTicket(_tmpUserIncidentIdTicket);
            final int _tmpMemberId;
            _tmpMemberId = _cursor.getInt(_cursorIndexOfMemberId);
            _item.setMemberId(_tmpMemberId);
            final Long _tmpScenarioId;
            if (_cursor.isNull(_cursorIndexOfScenarioId)) {
              _tmpScenarioId = null;
            } else {
              _tmpScenarioId = _cursor.getLong(_cursorIndexOfScenarioId);
            }
            _item.setScenarioId(_tmpScenarioId);
            final boolean _tmpIsSent;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsSent);
            _tmpIsSent = _tmp_2 != 0;
            _item.setSent(_tmpIsSent);
            final boolean _tmpIsComplete;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsComplete);
            // Always true, because of the isComplete = 1 filter.
            _tmpIsComplete = _tmp_3 != 0;
            _item.setComplete(_tmpIsComplete);
            final String _tmpToken;
            _tmpToken = _cursor.getString(_cursorIndexOfToken);
            _item.setToken(_tmpToken);
            _result.add(_item);
          }
          return _result;
        } finally {
          // As in the other live query, only the cursor is closed here.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<Integer> getCompleteCycleNumber() {
    final String _sql = "SELECT COUNT(*) from QSCycle WHERE isComplete = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<Integer>(__db.getQueryExecutor()) {
      private Observer _observer;

      @Override
      protected Integer compute() {
        // Lazy single registration, the same as in the list-returning live queries.
        if (_observer == null) {
          _observer = new Observer("QSCycle") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          // The registration is weak, so the observer lives only as long as this LiveData.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final Integer _result;
          // COUNT(*) yields a single row with a single column, so the value is read from column
          // index 0 of the first row. An empty table counts as 0.
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            // A NULL in the count column would be passed on as a null Integer, not as 0.
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled count query is released only when this object is collected.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public Integer getHistoryDataseSize() {
    final String _sql = "SELECT COUNT(*) from QSCycle WHERE isComplete = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs immediately, with no executor and no invalidation observer involved.
    final Cursor _cursor = __db.query(_statement);
    try {
      final Integer _result;
      // The count row is read from column 0. For example, five complete cycles give 5.
      if(_cursor.moveToFirst()) {
        final Integer _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(0);
        }
        _result = _tmp;
      } else {
        // The null branches follow the same pattern as the live count. A caller that unboxes the
        // result must allow for null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The pooled query is released right away here, unlike in the LiveData methods, because it
      // is never run again.
      _statement.release();
    }
  }
}
