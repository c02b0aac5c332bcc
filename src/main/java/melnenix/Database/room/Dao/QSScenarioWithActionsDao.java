/*
 * Declares a DAO with no queries, so its implementation holds only the database.
 */
package melnenix.Database.room.Dao;

public interface QSScenarioWithActionsDao {
}
