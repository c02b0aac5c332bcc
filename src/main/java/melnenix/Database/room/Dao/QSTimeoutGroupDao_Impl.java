/*
 * Stores and loads QSTimeoutGroup rows in a RoomDatabase. The constructor builds an insertion
 * adapter that holds the INSERT statement and its bindings. insert runs that adapter inside a
 * transaction. The scenario lookup runs a bound query and copies each cursor row into a new
 * entity.
 */
package melnenix.Database.room.Dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import melnenix.Database.room.Entities.QSTimeoutGroup;

/**
 * Reads and writes QSTimeoutGroup rows through Room.
 */
public final class QSTimeoutGroupDao_Impl implements QSTimeoutGroupDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<QSTimeoutGroup> __insertionAdapterOfQSTimeoutGroup;

  public QSTimeoutGroupDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfQSTimeoutGroup = new EntityInsertionAdapter<QSTimeoutGroup>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds NULL instead of 0 for the id, so an unsaved entity left at id 0 does
        // not insert a literal 0. OR ABORT makes a clashing row fail the insert rather than
        // replace it.
        return "INSERT OR ABORT INTO `QSTimeoutGroup`(`id`,`id_scenario`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QSTimeoutGroup value) {
        // Indexes 1 and 2 follow the column order written in createQuery.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getIdScenario());
      }
    };
  }

  @Override
  public long insert(final QSTimeoutGroup timeoutGroup) {
    // The work is committed only if setTransactionSuccessful is reached. An exception from the
    // insert skips that call, so endTransaction rolls back.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfQSTimeoutGroup.insertAndReturnId(timeoutGroup);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<QSTimeoutGroup> getAllQSTimeoutGroupFromScenarioId(final long id) {
    final String _sql = "SELECT * from QSTimeoutGroup WHERE id_scenario = ? order by id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfIdScenario = _cursor.getColumnIndexOrThrow("id_scenario");
      // Sized to the row count; a scenario id with no rows gives an empty list.
      final List<QSTimeoutGroup> _result = new ArrayList<QSTimeoutGroup>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final QSTimeoutGroup _item;
        _item = new QSTimeoutGroup();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpIdScenario;
        _tmpIdScenario = _cursor.getLong(_cursorIndexOfIdScenario);
        _item.setIdScenario(_tmpIdScenario);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally also covers the case where
      // getColumnIndexOrThrow throws on a missing column.
      _cursor.close();
      _statement.release();
    }
  }
}
