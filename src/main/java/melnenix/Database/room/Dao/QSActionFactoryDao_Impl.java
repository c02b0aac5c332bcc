/*
 * Maps QSActionFactory objects to rows of one table and back, in the same shape as the
 * configuration DAO. The constructor prepares an insert adapter, an update adapter and a shared
 * delete statement on one RoomDatabase, and insert, update and deleteQSActionFactoryWithId each
 * run one of them inside a transaction that endTransaction closes in a finally.
 * getAllQSActionFactoriesFromScenarioId reads the factories of one scenario in id order and
 * rebuilds them through setters. QSActionTypeConverter turns the type field into text on write and
 * back on read, while resource is stored as plain text.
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

import melnenix.Database.room.Converters.QSActionTypeConverter;
import melnenix.Database.room.Entities.QSActionFactory;

/**
 * Reads and writes QSActionFactory rows through Room. Each write runs in its own transaction on
 * __db.
 */
public final class QSActionFactoryDao_Impl implements QSActionFactoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfQSActionFactory;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfQSActionFactory;

  private final SharedSQLiteStatement __preparedStmtOfDeleteQSActionFactoryWithId;

  public QSActionFactoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfQSActionFactory = new EntityInsertionAdapter<QSActionFactory>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so the database assigns the key. OR ABORT makes a
        // conflict throw rather than overwrite a row.
        return "INSERT OR ABORT INTO `QSActionFactory`(`id`,`objectId`,`type`,`resource`,`id_scenario`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QSActionFactory value) {
        // Parameters follow the column list with id first, so this value is the one nullif tests.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getObjectId());
        // A type that the converter maps to null is stored as SQL NULL, and on read
        // stringToQSActionType receives that null.
        final String _tmp = QSActionTypeConverter.qsActionTypeToString(value.getType());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        // A null resource is stored as SQL NULL. getResource is read twice here, so it must return
        // the same value both times.
        if (value.getResource() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getResource());
        }
        stmt.bindLong(5, value.getIdScenario());
      }
    };
    this.__updateAdapterOfQSActionFactory = new EntityDeletionOrUpdateAdapter<QSActionFactory>(__db) {
      @Override
      public String createQuery() {
        // The id is set to its own value and bound again as parameter 6 for the WHERE, so an
        // update never changes the key.
        return "UPDATE OR ABORT `QSActionFactory` SET `id` = ?,`objectId` = ?,`type` = ?,`resource` = ?,`id_scenario` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QSActionFactory value) {
        // Parameters 1 to 5 repeat the insert binding; parameter 6, bound below, is the WHERE key.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getObjectId());
        final String _tmp = QSActionTypeConverter.qsActionTypeToString(value.getType());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        if (value.getResource() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getResource());
        }
        stmt.bindLong(5, value.getIdScenario());
        stmt.bindLong(6, value.getId());
      }
    };
    this.__preparedStmtOfDeleteQSActionFactoryWithId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from QSActionFactory WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final QSActionFactory actionFactory) {
    __db.beginTransaction();
    try {
      // Returns the row id from insertAndReturnId. If that call throws, setTransactionSuccessful
      // is skipped and endTransaction rolls the insert back.
      long _result = __insertionAdapterOfQSActionFactory.insertAndReturnId(actionFactory);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final QSActionFactory actionFactory) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // The count is the number of rows changed, which is 0 when no row has this id.
      _total +=__updateAdapterOfQSActionFactory.handle(actionFactory);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteQSActionFactoryWithId(final long id) {
    // The statement is acquired before the transaction and released after endTransaction in the
    // finally, so the shared statement goes back for reuse even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteQSActionFactoryWithId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // The result is the count of deleted rows, which is 0 if the id is absent.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteQSActionFactoryWithId.release(_stmt);
    }
  }

  @Override
  public List<QSActionFactory> getAllQSActionFactoriesFromScenarioId(final long id) {
    // Rows are filtered by scenario id and ordered by ascending id. An unknown scenario id gives
    // an empty list.
    final String _sql = "SELECT * from QSActionFactory WHERE id_scenario = ? order by id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Unlike the writes above, this read runs outside any transaction.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfObjectId = _cursor.getColumnIndexOrThrow("objectId");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfResource = _cursor.getColumnIndexOrThrow("resource");
      final int _cursorIndexOfIdScenario = _cursor.getColumnIndexOrThrow("id_scenario");
      // The list is presized to the cursor's row count.
      final List<QSActionFactory> _result = new ArrayList<QSActionFactory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final QSActionFactory _item;
        // This entity is built empty and filled field by field through setters.
        _item = new QSActionFactory();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpObjectId;
        _tmpObjectId = _cursor.getLong(_cursorIndexOfObjectId);
        _item.setObjectId(_tmpObjectId);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfType);
        _item.setType(QSActionTypeConverter.stringToQSActionType(_tmp));
        final String _tmpResource;
        // A NULL resource column comes back from getString as null and is set on the item as it
        // is.
        _tmpResource = _cursor.getString(_cursorIndexOfResource);
        _item.setResource(_tmpResource);
        final long _tmpIdScenario;
        _tmpIdScenario = _cursor.getLong(_cursorIndexOfIdScenario);
        _item.setIdScenario(_tmpIdScenario);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and pooled query are released even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
