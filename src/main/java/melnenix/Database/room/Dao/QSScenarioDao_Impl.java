/*
 * Stores QSScenario objects in the QSScenario table through Room, keyed locally by id and looked
 * up by objectId. The constructor prepares two adapters that bind the six columns for insert and
 * update, plus two shared statements: one activates scenarios by objectId and one deletes all
 * rows. Writes run inside transactions on __db, which commit only after the statement returns.
 * Reads turn each cursor row into a new QSScenario, converting the type through the private name
 * helpers and the active flag from 1 or 0. Renaming or removing a QSScenarioType constant leaves
 * stored rows that valueOf can no longer read.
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

import melnenix.Database.room.Entities.QSScenario;
import melnenix.TestModule.Model.QSScenarioType;

/**
 * Reads and writes QSScenario rows through Room. The type is stored as its constant name, which
 * getScenariosByType matches.
 */
public final class QSScenarioDao_Impl implements QSScenarioDao {
  /**
   * Database behind every statement, cursor and transaction here.
   */
  private final RoomDatabase __db;

  /**
   * Binds a scenario's six columns into the INSERT; used only by insert.
   */
  private final EntityInsertionAdapter<QSScenario> __insertionAdapterOfQSScenario;

  /**
   * Binds the UPDATE keyed on the scenario's own id; used only by update.
   */
  private final EntityDeletionOrUpdateAdapter<QSScenario> __updateAdapterOfQSScenario;

  /**
   * Compiled once and reused by activate; each use is bracketed by acquire and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfActivate;

  /**
   * Reusable DELETE for deleteAllScenarios, handled like the statement above.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllScenarios;

  public QSScenarioDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfQSScenario = new EntityInsertionAdapter<QSScenario>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is bound as NULL through nullif, so an unsaved scenario leaves the key to
        // SQLite; objectId is written as given, in its own column apart from id.
        return "INSERT OR ABORT INTO `QSScenario`(`id`,`objectId`,`name`,`details`,`type`,`active`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QSScenario value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getObjectId());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getDetails() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDetails());
        }
        // A null type stores NULL; otherwise the constant's name is stored, so a constant named X
        // is stored as the string X.
        final String _tmp = __QSScenarioType_enumToString(value.getType());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        final int _tmp_1;
        // active goes in as 1 or 0, the values that activate writes and getAllActiveScenarios
        // filters on.
        _tmp_1 = value.isActive() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
      }
    };
    this.__updateAdapterOfQSScenario = new EntityDeletionOrUpdateAdapter<QSScenario>(__db) {
      @Override
      public String createQuery() {
        // Matches on the current id bound at position 7 and rewrites every column, id included,
        // from the object; when no row has that id, 0 rows change.
        return "UPDATE OR ABORT `QSScenario` SET `id` = ?,`objectId` = ?,`name` = ?,`details` = ?,`type` = ?,`active` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QSScenario value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getObjectId());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getDetails() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDetails());
        }
        final String _tmp = __QSScenarioType_enumToString(value.getType());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        final int _tmp_1;
        _tmp_1 = value.isActive() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        // WHERE key; it must be the same id bound at position 1.
        stmt.bindLong(7, value.getId());
      }
    };
    this.__preparedStmtOfActivate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes only rows with this objectId; the active flags of other scenarios are left as
        // they are.
        final String _query = "UPDATE QSScenario SET active = 1 WHERE objectId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllScenarios = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every scenario row is removed.
        final String _query = "DELETE from QSScenario";
        return _query;
      }
    };
  }

  /**
   * Returns the new row id; this method does not give that id to the passed scenario.
   */
  @Override
  public long insert(final QSScenario scenario) {
    // If insertAndReturnId throws, for instance on an OR ABORT conflict, the transaction ends
    // without being marked successful and the insert is undone.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfQSScenario.insertAndReturnId(scenario);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns 1 when a row has the scenario's id and 0 otherwise.
   */
  @Override
  public int update(final QSScenario scenario) {
    __db.beginTransaction();
    try {
      int _total = 0;
      _total +=__updateAdapterOfQSScenario.handle(scenario);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the objectId of every row, duplicates included, in whatever order SQLite yields, since
   * the query has no ORDER BY.
   */
  @Override
  public List<Long> getAllScenariosObjectIds() {
    final String _sql = "SELECT objectId from QSScenario";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Long _item;
        // The query selects one column, so index 0 is objectId; a NULL there becomes a null
        // element instead of 0.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getLong(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The int objectId is widened to long for binding; returns the first matching row, or null when
   * none matches.
   */
  @Override
  public QSScenario getScenario(final int objectId) {
    final String _sql = "SELECT * from QSScenario WHERE objectId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, objectId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfObjectId = _cursor.getColumnIndexOrThrow("objectId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfDetails = _cursor.getColumnIndexOrThrow("details");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfActive = _cursor.getColumnIndexOrThrow("active");
      final QSScenario _result;
      // When several rows share an objectId, only the first one the cursor returns is used, and
      // the query sets no order among them.
      if(_cursor.moveToFirst()) {
        _result = new QSScenario();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final long _tmpObjectId;
        _tmpObjectId = _cursor.getLong(_cursorIndexOfObjectId);
        _result.setObjectId(_tmpObjectId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpDetails;
        _tmpDetails = _cursor.getString(_cursorIndexOfDetails);
        _result.setDetails(_tmpDetails);
        final QSScenarioType _tmpType;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfType);
        // valueOf throws IllegalArgumentException when the stored string is not a QSScenarioType
        // constant name, so one such row makes the whole read fail.
        _tmpType = __QSScenarioType_stringToEnum(_tmp);
        _result.setType(_tmpType);
        final boolean _tmpActive;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfActive);
        _tmpActive = _tmp_1 != 0;
        _result.setActive(_tmpActive);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs even when mapping throws, so the cursor and the pooled query are freed on every path.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns how many rows were set active: 0 when no scenario has this objectId.
   */
  @Override
  public int activate(final long objectId) {
    // Acquired before the transaction and released in finally after it ends, so the shared
    // statement is returned even when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfActivate.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, objectId);
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfActivate.release(_stmt);
    }
  }

  /**
   * Returns the number of rows deleted, 0 for an empty table.
   */
  @Override
  public int deleteAllScenarios() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllScenarios.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllScenarios.release(_stmt);
    }
  }

  /**
   * Every scenario, active or not, in ascending id order; an empty table gives an empty list.
   */
  @Override
  public List<QSScenario> getAllScenarios() {
    final String _sql = "SELECT * from QSScenario order by id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfObjectId = _cursor.getColumnIndexOrThrow("objectId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfDetails = _cursor.getColumnIndexOrThrow("details");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfActive = _cursor.getColumnIndexOrThrow("active");
      final List<QSScenario> _result = new ArrayList<QSScenario>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final QSScenario _item;
        _item = new QSScenario();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpObjectId;
        _tmpObjectId = _cursor.getLong(_cursorIndexOfObjectId);
        _item.setObjectId(_tmpObjectId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpDetails;
        _tmpDetails = _cursor.getString(_cursorIndexOfDetails);
        _item.setDetails(_tmpDetails);
        final QSScenarioType _tmpType;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfType);
        _tmpType = __QSScenarioType_stringToEnum(_tmp);
        _item.setType(_tmpType);
        final boolean _tmpActive;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfActive);
        _tmpActive = _tmp_1 != 0;
        _item.setActive(_tmpActive);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<QSScenario> getAllActiveScenarios() {
    // active = 1 matches rows stored with isActive() true or set by activate.
    final String _sql = "SELECT * from QSScenario WHERE active = 1 order by id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfObjectId = _cursor.getColumnIndexOrThrow("objectId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfDetails = _cursor.getColumnIndexOrThrow("details");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfActive = _cursor.getColumnIndexOrThrow("active");
      final List<QSScenario> _result = new ArrayList<QSScenario>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final QSScenario _item;
        _item = new QSScenario();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpObjectId;
        _tmpObjectId = _cursor.getLong(_cursorIndexOfObjectId);
        _item.setObjectId(_tmpObjectId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpDetails;
        _tmpDetails = _cursor.getString(_cursorIndexOfDetails);
        _item.setDetails(_tmpDetails);
        final QSScenarioType _tmpType;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfType);
        _tmpType = __QSScenarioType_stringToEnum(_tmp);
        _item.setType(_tmpType);
        final boolean _tmpActive;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfActive);
        _tmpActive = _tmp_1 != 0;
        _item.setActive(_tmpActive);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Binding a null type gives WHERE type = NULL, which SQL never treats as true, so a null
   * argument returns an empty list rather than the rows that have no type.
   */
  @Override
  public List<QSScenario> getScenariosByType(final String type) {
    // Compares against the text the adapters wrote through __QSScenarioType_enumToString, so
    // callers pass that form, such as a constant's name().
    final String _sql = "SELECT * from QSScenario WHERE type = ? order by id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfObjectId = _cursor.getColumnIndexOrThrow("objectId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfDetails = _cursor.getColumnIndexOrThrow("details");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfActive = _cursor.getColumnIndexOrThrow("active");
      // Presized from getCount and filled by the loop below in the query's id order.
      final List<QSScenario> _result = new ArrayList<QSScenario>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final QSScenario _item;
        _item = new QSScenario();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpObjectId;
        _tmpObjectId = _cursor.getLong(_cursorIndexOfObjectId);
        _item.setObjectId(_tmpObjectId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpDetails;
        _tmpDetails = _cursor.getString(_cursorIndexOfDetails);
        _item.setDetails(_tmpDetails);
        final QSScenarioType _tmpType;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfType);
        _tmpType = __QSScenarioType_stringToEnum(_tmp);
        _item.setType(_tmpType);
        final boolean _tmpActive;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfActive);
        _tmpActive = _tmp_1 != 0;
        _item.setActive(_tmpActive);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Null stays null so the column is bound as NULL; any constant becomes its name().
   */
  private String __QSScenarioType_enumToString(final QSScenarioType _value) {
    if (_value == null) {
      return null;
    }
    return _value.name();
  }

  /**
   * Reverses the helper above: a NULL column gives a null type, and any other string must equal a
   * constant name or valueOf throws.
   */
  private QSScenarioType __QSScenarioType_stringToEnum(final String _value) {
    if (_value == null) {
      return null;
    }
    return QSScenarioType.valueOf(_value);
  }
}
