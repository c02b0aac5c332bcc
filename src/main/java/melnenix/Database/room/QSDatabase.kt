/*
 * Declares the Room database as an abstract RoomDatabase with thirteen DAO accessors, which Room's
 * generated subclass implements. Callers get an instance built by Room and ask it for the DAO they
 * need. Each accessor takes no arguments and returns a single DAO type.
 */
package melnenix.Database.room

import androidx.room.RoomDatabase

import melnenix.Database.room.Dao.QSActionConfigurationDao
import melnenix.Database.room.Dao.QSActionFactoryDao
import melnenix.Database.room.Dao.QSCycleDao
import melnenix.Database.room.Dao.QSIncidentTicketDao
import melnenix.Database.room.Dao.QSMonitoringLogDao
import melnenix.Database.room.Dao.QSMonitoringSessionDao
import melnenix.Database.room.Dao.QSScenarioConfigurationDao
import melnenix.Database.room.Dao.QSScenarioDao
import melnenix.Database.room.Dao.QSScenarioWithActionsDao
import melnenix.Database.room.Dao.QSServerDao
import melnenix.Database.room.Dao.QSTestDao
import melnenix.Database.room.Dao.QSTimeoutGroupDao
import melnenix.Database.room.Dao.QSTraceDao

abstract class QSDatabase : RoomDatabase() {

    abstract fun qsServerDao(): QSServerDao

    /**
     * Unlike the other accessors, this name has no Dao suffix, so callers must use exactly this
     * name to reach QSScenarioWithActionsDao.
     */
    abstract fun qsScenarioWithActions(): QSScenarioWithActionsDao

    abstract fun qsMonitoringSessionDao(): QSMonitoringSessionDao

    abstract fun qsTraceDao(): QSTraceDao

    abstract fun qsIncidentTicketDao(): QSIncidentTicketDao

    abstract fun qsMonitoringLogDao(): QSMonitoringLogDao

    abstract fun qsTimeoutGroupDao(): QSTimeoutGroupDao

    abstract fun qsTestDao(): QSTestDao

    abstract fun qsScenarioConfigurationDao(): QSScenarioConfigurationDao

    abstract fun qsActionConfigurationDao(): QSActionConfigurationDao

    abstract fun qsActionFactoryDao(): QSActionFactoryDao

    abstract fun qsCycleDao(): QSCycleDao

    abstract fun qsScenarioDao(): QSScenarioDao

}
