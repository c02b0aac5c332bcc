/*
 * Maps QSServer objects to and from the QSServer table through Room. The insert binds objectId and
 * name into a reusable INSERT OR REPLACE statement inside a transaction. The two reads run pooled
 * queries and copy each cursor row into a new QSServer. Every read closes its cursor and releases
 * its query in a finally block, even when mapping throws.
 */
package melnenix.Database.room.Dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import melnenix.Database.room.Entities.QSServer;

/**
 * Reads and writes QSServer rows through Room. Servers are keyed by their server-side id, and
 * inserting a server already stored replaces it, so a refreshed list can be inserted again.
 */
public final class QSServerDao_Impl implements QSServerDao {
  private final RoomDatabase __db;

  /**
   * Built once in the constructor, and its compiled statement is reused by every insert call.
   */
  private final EntityInsertionAdapter<QSServer> __insertionAdapterOfQSServer;

  public QSServerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfQSServer = new EntityInsertionAdapter<QSServer>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that collides on a unique key is deleted before the new one is
        // written, instead of the insert failing.
        return "INSERT OR REPLACE INTO `QSServer`(`objectId`,`name`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QSServer value) {
        stmt.bindLong(1, value.getObjectId());
        // A null name is stored as SQL NULL. Binding positions 1 and 2 follow the column order in
        // the query above.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
      }
    };
  }

  @Override
  public long insert(final QSServer server) {
    // If insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction rolls
    // the write back.
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the written row.
      long _result = __insertionAdapterOfQSServer.insertAndReturnId(server);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<QSServer> getAllServers() {
    final String _sql = "SELECT * from QSServer order by objectId ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfObjectId = _cursor.getColumnIndexOrThrow("objectId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      // An empty table yields an empty list, never null.
      final List<QSServer> _result = new ArrayList<QSServer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final QSServer _item;
        _item = new QSServer();
        final long _tmpObjectId;
        _tmpObjectId = _cursor.getLong(_cursorIndexOfObjectId);
        _item.setObjectId(_tmpObjectId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public QSServer getServer(final int objectId) {
    final String _sql = "SELECT * from QSServer WHERE objectId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int id is widened to long for binding.
    _statement.bindLong(_argIndex, objectId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfObjectId = _cursor.getColumnIndexOrThrow("objectId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final QSServer _result;
      // Only the first matching row is read, and no match gives null.
      if(_cursor.moveToFirst()) {
        _result = new QSServer();
        final long _tmpObjectId;
        _tmpObjectId = _cursor.getLong(_cursorIndexOfObjectId);
        _result.setObjectId(_tmpObjectId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
