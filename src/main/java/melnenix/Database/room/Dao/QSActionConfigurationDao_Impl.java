/*
 * Maps QSActionConfiguration objects to rows of one SQLite table and back. The constructor builds
 * three reusable statement holders on the same RoomDatabase: an insert adapter, an update adapter
 * and a shared delete statement. insert, update and deleteQSActionConfigurationWithId each run one
 * of them inside its own transaction. The single read method fetches the rows of one factory id
 * through a pooled RoomSQLiteQuery and rebuilds each entity, with NetworkFamilyConverter and
 * ActionExtraConfigurationConverter turning the techno and extra fields to text and back. The
 * parameter order in each bind must match the placeholders in its SQL.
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
import java.util.List;

import melnenix.Database.room.Converters.ActionExtraConfigurationConverter;
import melnenix.Database.room.Converters.NetworkFamilyConverter;
import melnenix.Database.room.Entities.QSActionConfiguration;
import melnenix.TestModule.Model.ActionExtraConfiguration.QSExtraConfiguration;
import melnenix.TestModule.Model.QSNetworkFamily;

/**
 * Reads and writes QSActionConfiguration rows through Room. Each write runs in its own transaction
 * on __db.
 */
public final class QSActionConfigurationDao_Impl implements QSActionConfigurationDao {
  /**
   * The database on which every adapter and statement below is created; its transactions wrap the
   * insert, update and delete methods.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfQSActionConfiguration;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfQSActionConfiguration;

  /**
   * Holds the compiled DELETE, which is acquired and released around each use so one statement
   * object can be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteQSActionConfigurationWithId;

  public QSActionConfigurationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfQSActionConfiguration = new EntityInsertionAdapter<QSActionConfiguration>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so the database assigns the key; any other id is
        // inserted as given. OR ABORT makes a constraint conflict throw instead of replacing an
        // existing row.
        return "INSERT OR ABORT INTO `QSActionConfiguration`(`id`,`objectId`,`endlessMode`,`isDefault`,`techno`,`timeout`,`waitDuration`,`extra`,`id_qsactionfactory`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QSActionConfiguration value) {
        // Parameters follow the column list with id first, so the value bound here is the one
        // nullif tests.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getObjectId());
        final int _tmp;
        // Booleans are stored as 1 or 0, and the read path treats any nonzero value as true.
        _tmp = value.isEndlessMode() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isDefault() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        // techno is written as text through the converter, and the read method reverses it with
        // stringToNetworkFamily.
        final String _tmp_2 = NetworkFamilyConverter.networkFamilyToString(value.getTechno());
        // When the converter gives null, the column is stored as SQL NULL.
        if (_tmp_2 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_2);
        }
        stmt.bindLong(6, value.getTimeout());
        stmt.bindLong(7, value.getWaitDuration());
        // extra is serialized to a string; on read, stringToQSExtraConfiguration gets the column
        // text back, or null for a NULL column.
        final String _tmp_3 = ActionExtraConfigurationConverter.actionExtraConfigToString(value.getExtra());
        if (_tmp_3 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_3);
        }
        stmt.bindLong(9, value.getIdQSActionFactory());
      }
    };
    this.__updateAdapterOfQSActionConfiguration = new EntityDeletionOrUpdateAdapter<QSActionConfiguration>(__db) {
      @Override
      public String createQuery() {
        // The id is set to its own value and bound again as parameter 10 for the WHERE, so an
        // update never changes the key. If no row has that id, nothing is written.
        return "UPDATE OR ABORT `QSActionConfiguration` SET `id` = ?,`objectId` = ?,`endlessMode` = ?,`isDefault` = ?,`techno` = ?,`timeout` = ?,`waitDuration` = ?,`extra` = ?,`id_qsactionfactory` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QSActionConfiguration value) {
        // Parameters 1 to 9 are bound exactly as in the insert adapter; only parameter 10 is
        // added.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getObjectId());
        final int _tmp;
        _tmp = value.isEndlessMode() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isDefault() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        final String _tmp_2 = NetworkFamilyConverter.networkFamilyToString(value.getTechno());
        if (_tmp_2 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_2);
        }
        stmt.bindLong(6, value.getTimeout());
        stmt.bindLong(7, value.getWaitDuration());
        final String _tmp_3 = ActionExtraConfigurationConverter.actionExtraConfigToString(value.getExtra());
        if (_tmp_3 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_3);
        }
        stmt.bindLong(9, value.getIdQSActionFactory());
        // Parameter 10 is the WHERE key, so the row to change is chosen by the entity's current
        // id.
        stmt.bindLong(10, value.getId());
      }
    };
    this.__preparedStmtOfDeleteQSActionConfigurationWithId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from QSActionConfiguration WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final QSActionConfiguration actionConfiguration) {
    // setTransactionSuccessful is reached only if insertAndReturnId returns; if it throws,
    // endTransaction in the finally rolls the insert back. The returned value is the row id that
    // insertAndReturnId reports.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfQSActionConfiguration.insertAndReturnId(actionConfiguration);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final QSActionConfiguration actionConfiguration) {
    __db.beginTransaction();
    try {
      // handle returns the number of rows the UPDATE changed, so a result of 0 means no row had
      // that id.
      int _total = 0;
      _total +=__updateAdapterOfQSActionConfiguration.handle(actionConfiguration);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteQSActionConfigurationWithId(final long id) {
    // The statement is acquired and bound before the transaction starts, and it is released in the
    // finally after endTransaction, so it goes back for reuse even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteQSActionConfigurationWithId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // The result is the number of deleted rows, which is 0 when no row has that id.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteQSActionConfigurationWithId.release(_stmt);
    }
  }

  @Override
  public List<QSActionConfiguration> getAllQSActionConfigurationFromActionFactoryId(final long id) {
    // Rows are filtered by factory id and sorted by id, so repeated calls return the same order.
    // An unknown factory id gives an empty list, not null.
    final String _sql = "SELECT * from QSActionConfiguration WHERE id_qsactionfactory = ? order by id ASC";
    // The query object comes from a pool sized for one argument and must be released, which the
    // finally does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Unlike the writes, this read is not wrapped in a transaction.
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow fails at once if the result lacks a column this mapping expects.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfObjectId = _cursor.getColumnIndexOrThrow("objectId");
      final int _cursorIndexOfEndlessMode = _cursor.getColumnIndexOrThrow("endlessMode");
      final int _cursorIndexOfIsDefault = _cursor.getColumnIndexOrThrow("isDefault");
      final int _cursorIndexOfTechno = _cursor.getColumnIndexOrThrow("techno");
      final int _cursorIndexOfTimeout = _cursor.getColumnIndexOrThrow("timeout");
      final int _cursorIndexOfWaitDuration = _cursor.getColumnIndexOrThrow("waitDuration");
      final int _cursorIndexOfExtra = _cursor.getColumnIndexOrThrow("extra");
      final int _cursorIndexOfIdQSActionFactory = _cursor.getColumnIndexOrThrow("id_qsactionfactory");
      // The list is presized to the cursor's row count.
      final List<QSActionConfiguration> _result = new ArrayList<QSActionConfiguration>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final long _tmpObjectId;
        _tmpObjectId = _cursor.getLong(_cursorIndexOfObjectId);
        final boolean _tmpEndlessMode;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEndlessMode);
        _tmpEndlessMode = _tmp != 0;
        final boolean _tmpIsDefault;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDefault);
        _tmpIsDefault = _tmp_1 != 0;
        final QSNetworkFamily _tmpTechno;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfTechno);
        // A NULL techno column makes getString return null, and that null is passed straight to
        // the converter.
        _tmpTechno = NetworkFamilyConverter.stringToNetworkFamily(_tmp_2);
        final long _tmpTimeout;
        _tmpTimeout = _cursor.getLong(_cursorIndexOfTimeout);
        final long _tmpWaitDuration;
        _tmpWaitDuration = _cursor.getLong(_cursorIndexOfWaitDuration);
        final QSExtraConfiguration _tmpExtra;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfExtra);
        _tmpExtra = ActionExtraConfigurationConverter.stringToQSExtraConfiguration(_tmp_3);
        final QSActionConfiguration _item;
        // The constructor takes neither the id nor the factory id, so both are set after
        // construction.
        _item = new QSActionConfiguration(_tmpObjectId,_tmpEndlessMode,_tmpIsDefault,_tmpTechno,_tmpTimeout,_tmpWaitDuration,_tmpExtra);
        final int _tmpId;
        // Both keys are set before the item is added, so each returned entity carries its id and
        // factory id and can be passed back to update or delete.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpIdQSActionFactory;
        _tmpIdQSActionFactory = _cursor.getLong(_cursorIndexOfIdQSActionFactory);
        _item.setIdQSActionFactory(_tmpIdQSActionFactory);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
