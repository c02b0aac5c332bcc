/*
 * Stores, updates, deletes and reads QSScenarioConfiguration rows in a Room-managed SQLite table.
 * The constructor builds three reusable statement helpers tied to one RoomDatabase: an insert
 * adapter, an update adapter and a shared delete statement. Each write method runs its statement
 * inside its own transaction. The read method maps cursor columns back onto the entity's setters.
 * Across all of them, booleans travel as 0/1 integers, the launch mode travels as a string through
 * QSLaunchModeConverter, and null boxed fields become SQL NULL.
 */
package melnenix.Database.room.Dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import melnenix.Database.room.Converters.QSLaunchModeConverter;
import melnenix.Database.room.Entities.QSScenarioConfiguration;

@SuppressWarnings("unchecked")
public final class QSScenarioConfigurationDao_Impl implements QSScenarioConfigurationDao {
  /**
   * Database that every adapter, statement and query in this class is bound to; the transactions
   * and cursors below all go through it.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused for every insert call; its bind step fills the 19
   * placeholders of its INSERT.
   */
  private final EntityInsertionAdapter<QSScenarioConfiguration> __insertionAdapterOfQSScenarioConfiguration;

  /**
   * Reused for every update call; it binds the 19 column values plus the id again for the WHERE
   * clause.
   */
  private final EntityDeletionOrUpdateAdapter<QSScenarioConfiguration> __updateAdapterOfQSScenarioConfiguration;

  /**
   * One compiled DELETE shared across calls; each use must acquire it and release it afterwards so
   * it can be handed out again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteQSScenarioConfigurationWithId;

  public QSScenarioConfigurationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfQSScenarioConfiguration = new EntityInsertionAdapter<QSScenarioConfiguration>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an entity still holding the default 0 is not
        // written with a literal key of 0. OR ABORT makes a constraint conflict fail the statement
        // with an exception instead of replacing the row.
        return "INSERT OR ABORT INTO `QSScenarioConfiguration`(`id`,`objectId`,`name`,`askUserInput`,`launchModeRaw`,`loopCount`,`loopDelay`,`autoLaunchFirstDelay`,`autoLaunchNextDelay`,`monitoringEnabled`,`monitoringFrequency`,`monitoringBatchSize`,`clockMode`,`sendCycleOnFinish`,`keepTraces`,`reverseGeocoding`,`ipGeocoding`,`launchMode`,`id_scenario`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QSScenarioConfiguration value) {
        // Placeholder indexes 1 to 19 must follow the column order of the INSERT text exactly;
        // swapping two binds would silently store values in the wrong columns.
        stmt.bindLong(1, value.getId());
        if (value.getObjectId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getObjectId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0; the read path turns
        // any non-zero value back into true.
        _tmp = value.getAskUserInput() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        if (value.getLaunchModeRaw() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLaunchModeRaw());
        }
        // loopCount is bound without a null check, unlike the boxed delay and monitoring fields
        // around it, which are written as NULL when unset.
        stmt.bindLong(6, value.getLoopCount());
        if (value.getLoopDelay() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getLoopDelay());
        }
        if (value.getAutoLaunchFirstDelay() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getAutoLaunchFirstDelay());
        }
        if (value.getAutoLaunchNextDelay() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getAutoLaunchNextDelay());
        }
        final int _tmp_1;
        _tmp_1 = value.getMonitoringEnabled() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        if (value.getMonitoringFrequency() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getMonitoringFrequency());
        }
        if (value.getMonitoringBatchSize() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getMonitoringBatchSize());
        }
        final int _tmp_2;
        _tmp_2 = value.getClockMode() ? 1 : 0;
        stmt.bindLong(13, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getSendCycleOnFinish() ? 1 : 0;
        stmt.bindLong(14, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.getKeepTraces() ? 1 : 0;
        stmt.bindLong(15, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.getReverseGeocoding() ? 1 : 0;
        stmt.bindLong(16, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.getIpGeocoding() ? 1 : 0;
        stmt.bindLong(17, _tmp_6);
        // The launch mode enum goes through the converter to a string, and a null result is stored
        // as NULL. The separate launchModeRaw column is bound from its own getter at index 5.
        final String _tmp_7 = QSLaunchModeConverter.qsLaunchmodeToString(value.getLaunchMode());
        if (_tmp_7 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_7);
        }
        if (value.getIdScenario() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getIdScenario());
        }
      }
    };
    this.__updateAdapterOfQSScenarioConfiguration = new EntityDeletionOrUpdateAdapter<QSScenarioConfiguration>(__db) {
      @Override
      public String createQuery() {
        // SET also writes id, but with the same value used in WHERE, so the key does not change; a
        // row is found only if one already has that id.
        return "UPDATE OR ABORT `QSScenarioConfiguration` SET `id` = ?,`objectId` = ?,`name` = ?,`askUserInput` = ?,`launchModeRaw` = ?,`loopCount` = ?,`loopDelay` = ?,`autoLaunchFirstDelay` = ?,`autoLaunchNextDelay` = ?,`monitoringEnabled` = ?,`monitoringFrequency` = ?,`monitoringBatchSize` = ?,`clockMode` = ?,`sendCycleOnFinish` = ?,`keepTraces` = ?,`reverseGeocoding` = ?,`ipGeocoding` = ?,`launchMode` = ?,`id_scenario` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QSScenarioConfiguration value) {
        // Same 19 binds as the insert adapter; only the extra WHERE placeholder at index 20
        // differs.
        stmt.bindLong(1, value.getId());
        if (value.getObjectId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getObjectId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        final int _tmp;
        _tmp = value.getAskUserInput() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        if (value.getLaunchModeRaw() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLaunchModeRaw());
        }
        stmt.bindLong(6, value.getLoopCount());
        if (value.getLoopDelay() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getLoopDelay());
        }
        if (value.getAutoLaunchFirstDelay() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getAutoLaunchFirstDelay());
        }
        if (value.getAutoLaunchNextDelay() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getAutoLaunchNextDelay());
        }
        final int _tmp_1;
        _tmp_1 = value.getMonitoringEnabled() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        if (value.getMonitoringFrequency() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getMonitoringFrequency());
        }
        if (value.getMonitoringBatchSize() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getMonitoringBatchSize());
        }
        final int _tmp_2;
        _tmp_2 = value.getClockMode() ? 1 : 0;
        stmt.bindLong(13, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getSendCycleOnFinish() ? 1 : 0;
        stmt.bindLong(14, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.getKeepTraces() ? 1 : 0;
        stmt.bindLong(15, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.getReverseGeocoding() ? 1 : 0;
        stmt.bindLong(16, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.getIpGeocoding() ? 1 : 0;
        stmt.bindLong(17, _tmp_6);
        final String _tmp_7 = QSLaunchModeConverter.qsLaunchmodeToString(value.getLaunchMode());
        if (_tmp_7 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_7);
        }
        if (value.getIdScenario() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getIdScenario());
        }
        // The entity's id selects the row to overwrite; with no matching row the update affects 0
        // rows.
        stmt.bindLong(20, value.getId());
      }
    };
    this.__preparedStmtOfDeleteQSScenarioConfigurationWithId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only the id parameter is bound per call; the query text itself is fixed.
        final String _query = "DELETE from QSScenarioConfiguration WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final QSScenarioConfiguration qsSCConf) {
    // The transaction is marked successful only after the insert returns, so if the insert throws,
    // endTransaction in finally rolls it back.
    __db.beginTransaction();
    try {
      // Returns the row id SQLite assigned to the new row, which is the generated key when the id
      // was 0 and went in as NULL.
      long _result = __insertionAdapterOfQSScenarioConfiguration.insertAndReturnId(qsSCConf);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final QSScenarioConfiguration qsSCConf) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle returns the number of rows changed, so the result is 1 when a row with this id
      // existed and 0 when none did.
      _total += __updateAdapterOfQSScenarioConfiguration.handle(qsSCConf);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteQSScenarioConfigurationWithId(final long id) {
    // The shared statement is acquired before the transaction starts. It is released in finally
    // after endTransaction, so it goes back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteQSScenarioConfigurationWithId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, id);
      // Returns how many rows were deleted, which is 0 when no row has this id.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteQSScenarioConfigurationWithId.release(_stmt);
    }
  }

  @Override
  public QSScenarioConfiguration getQSScenarioConfigurationFromScenarioId(final long idScenario) {
    // Rows are sorted by ascending id and only the first is read, so if several configurations
    // share a scenario id, the one with the lowest id is returned.
    final String _sql = "SELECT * from QSScenarioConfiguration WHERE id_scenario = ? order by id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, idScenario);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once before reading, and getColumnIndexOrThrow throws if
      // the table lacks any of these columns.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfObjectId = _cursor.getColumnIndexOrThrow("objectId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfAskUserInput = _cursor.getColumnIndexOrThrow("askUserInput");
      final int _cursorIndexOfLaunchModeRaw = _cursor.getColumnIndexOrThrow("launchModeRaw");
      final int _cursorIndexOfLoopCount = _cursor.getColumnIndexOrThrow("loopCount");
      final int _cursorIndexOfLoopDelay = _cursor.getColumnIndexOrThrow("loopDelay");
      final int _cursorIndexOfAutoLaunchFirstDelay = _cursor.getColumnIndexOrThrow("autoLaunchFirstDelay");
      final int _cursorIndexOfAutoLaunchNextDelay = _cursor.getColumnIndexOrThrow("autoLaunchNextDelay");
      final int _cursorIndexOfMonitoringEnabled = _cursor.getColumnIndexOrThrow("monitoringEnabled");
      final int _cursorIndexOfMonitoringFrequency = _cursor.getColumnIndexOrThrow("monitoringFrequency");
      final int _cursorIndexOfMonitoringBatchSize = _cursor.getColumnIndexOrThrow("monitoringBatchSize");
      final int _cursorIndexOfClockMode = _cursor.getColumnIndexOrThrow("clockMode");
      final int _cursorIndexOfSendCycleOnFinish = _cursor.getColumnIndexOrThrow("sendCycleOnFinish");
      final int _cursorIndexOfKeepTraces = _cursor.getColumnIndexOrThrow("keepTraces");
      final int _cursorIndexOfReverseGeocoding = _cursor.getColumnIndexOrThrow("reverseGeocoding");
      final int _cursorIndexOfIpGeocoding = _cursor.getColumnIndexOrThrow("ipGeocoding");
      final int _cursorIndexOfLaunchMode = _cursor.getColumnIndexOrThrow("launchMode");
      final int _cursorIndexOfIdScenario = _cursor.getColumnIndexOrThrow("id_scenario");
      final QSScenarioConfiguration _result;
      // When no row matches, moveToFirst is false and the method returns null rather than an empty
      // entity.
      if(_cursor.moveToFirst()) {
        _result = new QSScenarioConfiguration();
        // id is read as an int here, while id_scenario below is read as a long.
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        final Integer _tmpObjectId;
        // isNull is checked first because getInt on a NULL column gives 0, which would hide the
        // difference between unset and zero.
        if (_cursor.isNull(_cursorIndexOfObjectId)) {
          _tmpObjectId = null;
        } else {
          _tmpObjectId = _cursor.getInt(_cursorIndexOfObjectId);
        }
        _result.setObjectId(_tmpObjectId);
        _result.setName(_cursor.getString(_cursorIndexOfName));
        final boolean _tmpAskUserInput;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAskUserInput);
        // Any non-zero stored value reads as true. For example, 1 gives true and 0 gives false,
        // matching how the bind step writes these flags.
        _tmpAskUserInput = _tmp != 0;
        _result.setAskUserInput(_tmpAskUserInput);
        _result.setLaunchModeRaw(_cursor.getString(_cursorIndexOfLaunchModeRaw));
        // loopCount has no null check, so a NULL in this column comes back as 0.
        _result.setLoopCount(_cursor.getInt(_cursorIndexOfLoopCount));
        final Integer _tmpLoopDelay;
        if (_cursor.isNull(_cursorIndexOfLoopDelay)) {
          _tmpLoopDelay = null;
        } else {
          _tmpLoopDelay = _cursor.getInt(_cursorIndexOfLoopDelay);
        }
        _result.setLoopDelay(_tmpLoopDelay);
        final Integer _tmpAutoLaunchFirstDelay;
        if (_cursor.isNull(_cursorIndexOfAutoLaunchFirstDelay)) {
          _tmpAutoLaunchFirstDelay = null;
        } else {
          _tmpAutoLaunchFirstDelay = _cursor.getInt(_cursorIndexOfAutoLaunchFirstDelay);
        }
        _result.setAutoLaunchFirstDelay(_tmpAutoLaunchFirstDelay);
        final Integer _tmpAutoLaunchNextDelay;
        if (_cursor.isNull(_cursorIndexOfAutoLaunchNextDelay)) {
          _tmpAutoLaunchNextDelay = null;
        } else {
          _tmpAutoLaunchNextDelay = _cursor.getInt(_cursorIndexOfAutoLaunchNextDelay);
        }
        _result.setAutoLaunchNextDelay(_tmpAutoLaunchNextDelay);
        final boolean _tmpMonitoringEnabled;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMonitoringEnabled);
        _tmpMonitoringEnabled = _tmp_1 != 0;
        _result.setMonitoringEnabled(_tmpMonitoringEnabled);
        final Integer _tmpMonitoringFrequency;
        if (_cursor.isNull(_cursorIndexOfMonitoringFrequency)) {
          _tmpMonitoringFrequency = null;
        } else {
          _tmpMonitoringFrequency = _cursor.getInt(_cursorIndexOfMonitoringFrequency);
        }
        _result.setMonitoringFrequency(_tmpMonitoringFrequency);
        final Integer _tmpMonitoringBatchSize;
        if (_cursor.isNull(_cursorIndexOfMonitoringBatchSize)) {
          _tmpMonitoringBatchSize = null;
        } else {
          _tmpMonitoringBatchSize = _cursor.getInt(_cursorIndexOfMonitoringBatchSize);
        }
        _result.setMonitoringBatchSize(_tmpMonitoringBatchSize);
        final boolean _tmpClockMode;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfClockMode);
        _tmpClockMode = _tmp_2 != 0;
        _result.setClockMode(_tmpClockMode);
        final boolean _tmpSendCycleOnFinish;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfSendCycleOnFinish);
        _tmpSendCycleOnFinish = _tmp_3 != 0;
        _result.setSendCycleOnFinish(_tmpSendCycleOnFinish);
        final boolean _tmpKeepTraces;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfKeepTraces);
        _tmpKeepTraces = _tmp_4 != 0;
        _result.setKeepTraces(_tmpKeepTraces);
        final boolean _tmpReverseGeocoding;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfReverseGeocoding);
        _tmpReverseGeocoding = _tmp_5 != 0;
        _result.setReverseGeocoding(_tmpReverseGeocoding);
        final boolean _tmpIpGeocoding;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIpGeocoding);
        _tmpIpGeocoding = _tmp_6 != 0;
        _result.setIpGeocoding(_tmpIpGeocoding);
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfLaunchMode);
        // The stored string is handed back to the converter to rebuild the launch mode, mirroring
        // the conversion used when binding.
        _result.setLaunchMode(QSLaunchModeConverter.stringToQSLaunchMode(_tmp_7));
        final Long _tmpIdScenario;
        if (_cursor.isNull(_cursorIndexOfIdScenario)) {
          _tmpIdScenario = null;
        } else {
          _tmpIdScenario = _cursor.getLong(_cursorIndexOfIdScenario);
        }
        _result.setIdScenario(_tmpIdScenario);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released in finally, so both are freed on every
      // path, including when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }
}
