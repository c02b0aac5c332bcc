/*
 * Maps QSMonitoringSession objects to and from rows of the QSMonitoringSession table through Room
 * on SQLite. The constructor builds one insert adapter and one update adapter whose bind methods
 * write the nine columns in the same order. Both turn the date and network type through converters
 * and the two flags into 1 or 0. insert and update pass an object to those adapters inside a
 * transaction, and the two queries read rows back through a cursor, column by column, into new
 * objects. A session saved by update with getSent() true is stored with sent 1 and so drops out of
 * getAllMonitoringCyclesToSend.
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
import melnenix.Database.room.Entities.QSMonitoringSession;
import melnenix.TestModule.Model.QSNetworkFamily;

/**
 * Reads and writes QSMonitoringSession rows through Room. Each write runs in its own transaction
 * on __db.
 */
public final class QSMonitoringSessionDao_Impl implements QSMonitoringSessionDao {
  /**
   * Database that every statement, cursor and transaction in this class goes through; supplied by
   * the caller and never replaced.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT and binds each session's fields to it; used only by insert.
   */
  private final EntityInsertionAdapter<QSMonitoringSession> __insertionAdapterOfQSMonitoringSession;

  /**
   * Binds a session to the UPDATE keyed on id; used only by update.
   */
  private final EntityDeletionOrUpdateAdapter<QSMonitoringSession> __updateAdapterOfQSMonitoringSession;

  public QSMonitoringSessionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfQSMonitoringSession = new EntityInsertionAdapter<QSMonitoringSession>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a session not yet saved leaves its key to
        // SQLite instead of claiming 0. OR ABORT makes a constraint conflict throw, which rolls
        // back the transaction in insert.
        return "INSERT OR ABORT INTO `QSMonitoringSession`(`id`,`date`,`token`,`isStandAlone`,`sent`,`mccmnc`,`simIsoCountryCode`,`simServiceProviderName`,`networkType`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QSMonitoringSession value) {
        // Placeholders are 1-based and follow the column list in the query, so adding or
        // reordering a column means changing the query and these binds together.
        stmt.bindLong(1, value.getId());
        final Long _tmp;
        // The converter's result decides the binding: a null result stores NULL in date, otherwise
        // the long value is stored.
        _tmp = DateConverter.dateToLong(value.getDate());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        if (value.getToken() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getToken());
        }
        final int _tmp_1;
        // SQLite has no boolean type, so both flags go in as 1 or 0; the readers below treat any
        // non-zero value as true.
        _tmp_1 = value.isStandAlone() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getSent() ? 1 : 0;
        stmt.bindLong(5, _tmp_2);
        if (value.getMccmnc() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMccmnc());
        }
        if (value.getSimIsoCountryCode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSimIsoCountryCode());
        }
        if (value.getSimServiceProviderName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSimServiceProviderName());
        }
        // The network type is stored as whatever string the converter returns and is read back
        // through the matching stringToNetworkFamily.
        final String _tmp_3 = NetworkFamilyConverter.networkFamilyToString(value.getNetworkType());
        if (_tmp_3 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_3);
        }
      }
    };
    this.__updateAdapterOfQSMonitoringSession = new EntityDeletionOrUpdateAdapter<QSMonitoringSession>(__db) {
      @Override
      public String createQuery() {
        // The WHERE id = ? takes the session's own id, so the update targets the row with that id
        // and writes the same value back into id. A session whose id matches no row changes
        // nothing.
        return "UPDATE OR ABORT `QSMonitoringSession` SET `id` = ?,`date` = ?,`token` = ?,`isStandAlone` = ?,`sent` = ?,`mccmnc` = ?,`simIsoCountryCode` = ?,`simServiceProviderName` = ?,`networkType` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QSMonitoringSession value) {
        stmt.bindLong(1, value.getId());
        final Long _tmp;
        _tmp = DateConverter.dateToLong(value.getDate());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        if (value.getToken() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getToken());
        }
        final int _tmp_1;
        _tmp_1 = value.isStandAlone() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getSent() ? 1 : 0;
        stmt.bindLong(5, _tmp_2);
        if (value.getMccmnc() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMccmnc());
        }
        if (value.getSimIsoCountryCode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSimIsoCountryCode());
        }
        if (value.getSimServiceProviderName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSimServiceProviderName());
        }
        final String _tmp_3 = NetworkFamilyConverter.networkFamilyToString(value.getNetworkType());
        if (_tmp_3 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_3);
        }
        // Tenth placeholder, the WHERE key; it must stay the current id because the SET list above
        // also writes id.
        stmt.bindLong(10, value.getId());
      }
    };
  }

  /**
   * Returns the row id SQLite assigned to the new row, for example a fresh key when the session's
   * id was 0; this method does not write that id back into the session.
   */
  @Override
  public long insert(final QSMonitoringSession session) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfQSMonitoringSession.insertAndReturnId(session);
      // Marked successful only after the insert returned; reaching finally without this line rolls
      // the write back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns how many rows changed: 1 when a row has the session's id and 0 when none does. _total
   * starts at 0, so the single handle call's count is returned unchanged.
   */
  @Override
  public int update(final QSMonitoringSession session) {
    __db.beginTransaction();
    try {
      int _total = 0;
      _total +=__updateAdapterOfQSMonitoringSession.handle(session);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Loads the session with this id, or returns null when no row has it.
   */
  @Override
  public QSMonitoringSession getMonitoringSession(final long id) {
    final String _sql = "SELECT * from QSMonitoringSession WHERE id = ?";
    // Acquires a pooled query with one argument slot; it is released in finally and must not be
    // used after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before any row is read; getColumnIndexOrThrow
      // throws if the result lacks a column.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfIsStandAlone = _cursor.getColumnIndexOrThrow("isStandAlone");
      final int _cursorIndexOfSent = _cursor.getColumnIndexOrThrow("sent");
      final int _cursorIndexOfMccmnc = _cursor.getColumnIndexOrThrow("mccmnc");
      final int _cursorIndexOfSimIsoCountryCode = _cursor.getColumnIndexOrThrow("simIsoCountryCode");
      final int _cursorIndexOfSimServiceProviderName = _cursor.getColumnIndexOrThrow("simServiceProviderName");
      final int _cursorIndexOfNetworkType = _cursor.getColumnIndexOrThrow("networkType");
      final QSMonitoringSession _result;
      // Only the first row is read; an empty cursor yields null rather than an empty object.
      if(_cursor.moveToFirst()) {
        _result = new QSMonitoringSession();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final Date _tmpDate;
        final Long _tmp;
        // A NULL date column reaches the converter as null instead of going through getLong, so a
        // missing date is not read as the number 0.
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDate);
        }
        _tmpDate = DateConverter.longToDate(_tmp);
        _result.setDate(_tmpDate);
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        _result.setToken(_tmpToken);
        final boolean _tmpIsStandAlone;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsStandAlone);
        // Any non-zero stored value reads as true: a stored 1 gives true and a stored 0 gives
        // false.
        _tmpIsStandAlone = _tmp_1 != 0;
        _result.setStandAlone(_tmpIsStandAlone);
        final boolean _tmpSent;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSent);
        _tmpSent = _tmp_2 != 0;
        _result.setSent(_tmpSent);
        final String _tmpMccmnc;
        _tmpMccmnc = _cursor.getString(_cursorIndexOfMccmnc);
        _result.setMccmnc(_tmpMccmnc);
        final String _tmpSimIsoCountryCode;
        _tmpSimIsoCountryCode = _cursor.getString(_cursorIndexOfSimIsoCountryCode);
        _result.setSimIsoCountryCode(_tmpSimIsoCountryCode);
        final String _tmpSimServiceProviderName;
        _tmpSimServiceProviderName = _cursor.getString(_cursorIndexOfSimServiceProviderName);
        _result.setSimServiceProviderName(_tmpSimServiceProviderName);
        final QSNetworkFamily _tmpNetworkType;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfNetworkType);
        // stringToNetworkFamily turns the stored string back into the enum that the session holds.
        _tmpNetworkType = NetworkFamilyConverter.stringToNetworkFamily(_tmp_3);
        _result.setNetworkType(_tmpNetworkType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists every session whose sent flag is stored as 0, lowest id first; an empty table gives an
   * empty list, never null.
   */
  @Override
  public List<QSMonitoringSession> getAllMonitoringCyclesToSend() {
    // sent = 0 matches sessions written with getSent() false, since the bind methods store that
    // flag as 0.
    final String _sql = "SELECT * from QSMonitoringSession WHERE sent = 0 order by id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfIsStandAlone = _cursor.getColumnIndexOrThrow("isStandAlone");
      final int _cursorIndexOfSent = _cursor.getColumnIndexOrThrow("sent");
      final int _cursorIndexOfMccmnc = _cursor.getColumnIndexOrThrow("mccmnc");
      final int _cursorIndexOfSimIsoCountryCode = _cursor.getColumnIndexOrThrow("simIsoCountryCode");
      final int _cursorIndexOfSimServiceProviderName = _cursor.getColumnIndexOrThrow("simServiceProviderName");
      final int _cursorIndexOfNetworkType = _cursor.getColumnIndexOrThrow("networkType");
      // getCount presizes the list to the number of matching rows.
      final List<QSMonitoringSession> _result = new ArrayList<QSMonitoringSession>(_cursor.getCount());
      // The cursor starts before the first row, so each row, including the first, passes through
      // the loop once.
      while(_cursor.moveToNext()) {
        final QSMonitoringSession _item;
        _item = new QSMonitoringSession();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final Date _tmpDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDate);
        }
        _tmpDate = DateConverter.longToDate(_tmp);
        _item.setDate(_tmpDate);
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        _item.setToken(_tmpToken);
        final boolean _tmpIsStandAlone;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsStandAlone);
        _tmpIsStandAlone = _tmp_1 != 0;
        _item.setStandAlone(_tmpIsStandAlone);
        final boolean _tmpSent;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSent);
        _tmpSent = _tmp_2 != 0;
        _item.setSent(_tmpSent);
        final String _tmpMccmnc;
        _tmpMccmnc = _cursor.getString(_cursorIndexOfMccmnc);
        _item.setMccmnc(_tmpMccmnc);
        final String _tmpSimIsoCountryCode;
        _tmpSimIsoCountryCode = _cursor.getString(_cursorIndexOfSimIsoCountryCode);
        _item.setSimIsoCountryCode(_tmpSimIsoCountryCode);
        final String _tmpSimServiceProviderName;
        _tmpSimServiceProviderName = _cursor.getString(_cursorIndexOfSimServiceProviderName);
        _item.setSimServiceProviderName(_tmpSimServiceProviderName);
        final QSNetworkFamily _tmpNetworkType;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfNetworkType);
        _tmpNetworkType = NetworkFamilyConverter.stringToNetworkFamily(_tmp_3);
        _item.setNetworkType(_tmpNetworkType);
        // Each row becomes its own new object; no instance is shared between list items.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
