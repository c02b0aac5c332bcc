/*
 * Maps QSIncidentTicket objects to rows of the QSIncidentTicket table and back. The constructor
 * prepares one insert adapter, one update adapter and one shared delete statement, all tied to the
 * same database. Insert and update hand the ticket to an adapter that binds its id, objectId and
 * idQSCycle in that order, while getIncidentTicket reads the matching row into a new object. The
 * nullable objectId and idQSCycle travel as SQL NULL in both directions.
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

import melnenix.Database.room.Entities.QSIncidentTicket;

/**
 * Reads and writes QSIncidentTicket rows through Room. Each write runs in its own transaction on
 * __db.
 */
public final class QSIncidentTicketDao_Impl implements QSIncidentTicketDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<QSIncidentTicket> __insertionAdapterOfQSIncidentTicket;

  private final EntityDeletionOrUpdateAdapter<QSIncidentTicket> __updateAdapterOfQSIncidentTicket;

  /**
   * Deletes reuse this one statement: acquire hands it out and release gives it back for the next
   * call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteQSIncidentTicketWithId;

  public QSIncidentTicketDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfQSIncidentTicket = new EntityInsertionAdapter<QSIncidentTicket>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds NULL in place of an id of 0, so an unsaved ticket leaves the key to
        // the table; a nonzero id is stored as given, and OR ABORT fails the statement if that id
        // already exists.
        return "INSERT OR ABORT INTO `QSIncidentTicket`(`id`,`objectId`,`idQSCycle`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QSIncidentTicket value) {
        // Positions 1 to 3 follow the column list of the query above; moving one binding shifts
        // every later column.
        stmt.bindLong(1, value.getId());
        // objectId is a nullable wrapper, so a ticket without one stores SQL NULL instead of a
        // number.
        if (value.getObjectId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getObjectId());
        }
        if (value.getIdQSCycle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getIdQSCycle());
        }
      }
    };
    this.__updateAdapterOfQSIncidentTicket = new EntityDeletionOrUpdateAdapter<QSIncidentTicket>(__db) {
      @Override
      public String createQuery() {
        // Every column is written, id included, and the row is chosen by the ticket's current id;
        // a ticket whose id matches no row changes nothing.
        return "UPDATE OR ABORT `QSIncidentTicket` SET `id` = ?,`objectId` = ?,`idQSCycle` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QSIncidentTicket value) {
        stmt.bindLong(1, value.getId());
        if (value.getObjectId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getObjectId());
        }
        if (value.getIdQSCycle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getIdQSCycle());
        }
        // The WHERE id reuses getId, the same value as position 1, so an update never moves a
        // ticket to a new id.
        stmt.bindLong(4, value.getId());
      }
    };
    this.__preparedStmtOfDeleteQSIncidentTicketWithId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from QSIncidentTicket WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final QSIncidentTicket ticket) {
    __db.beginTransaction();
    try {
      // insertAndReturnId gives the row id of the new row, which is how a ticket inserted with id
      // 0 learns its stored id.
      long _result = __insertionAdapterOfQSIncidentTicket.insertAndReturnId(ticket);
      // Marking success before endTransaction commits the write; if the adapter throws, this step
      // is skipped and endTransaction rolls it back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final QSIncidentTicket ticket) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle returns the number of rows this ticket changed, so update returns 0 when no row has
      // its id.
      _total +=__updateAdapterOfQSIncidentTicket.handle(ticket);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public QSIncidentTicket getIncidentTicket(final int id) {
    final String _sql = "SELECT * from QSIncidentTicket WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfObjectId = _cursor.getColumnIndexOrThrow("objectId");
      final int _cursorIndexOfIdQSCycle = _cursor.getColumnIndexOrThrow("idQSCycle");
      final QSIncidentTicket _result;
      // Only the first row is read; when no row has the id, the method returns null instead of a
      // ticket.
      if(_cursor.moveToFirst()) {
        _result = new QSIncidentTicket();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final Integer _tmpObjectId;
        // isNull is checked first so a NULL column comes back as null rather than as a number.
        if (_cursor.isNull(_cursorIndexOfObjectId)) {
          _tmpObjectId = null;
        } else {
          _tmpObjectId = _cursor.getInt(_cursorIndexOfObjectId);
        }
        _result.setObjectId(_tmpObjectId);
        final Integer _tmpIdQSCycle;
        if (_cursor.isNull(_cursorIndexOfIdQSCycle)) {
          _tmpIdQSCycle = null;
        } else {
          _tmpIdQSCycle = _cursor.getInt(_cursorIndexOfIdQSCycle);
        }
        _result.setIdQSCycle(_tmpIdQSCycle);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int deleteQSIncidentTicketWithId(final int id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteQSIncidentTicketWithId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, id);
      // Returns the number of rows deleted, 0 when no ticket has the id.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Releasing in finally returns the statement even when the delete throws.
      __preparedStmtOfDeleteQSIncidentTicketWithId.release(_stmt);
    }
  }
}
