package melnenix.Database.room.Dao;

import androidx.room.RoomDatabase;

/**
 * QSScenarioWithActionsDao declares no query, so there is nothing to prepare.
 */
public final class QSScenarioWithActionsDao_Impl implements QSScenarioWithActionsDao {
  private final RoomDatabase __db;

  public QSScenarioWithActionsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}
