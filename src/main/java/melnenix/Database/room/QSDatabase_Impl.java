/*
 * Sets up the app's Room database. createOpenHelper builds the SQLite helper whose callback
 * creates, drops, opens and checks the twelve tables listed in TABLES. The same array feeds the
 * invalidation tracker and clearAllTables. Room's base class calls createOpenHelper and
 * createInvalidationTracker itself while the database is being built, not app code. Each DAO
 * getter builds its implementation on first call, passing this database, and caches it so later
 * calls get the same instance.
 */
package melnenix.Database.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import melnenix.Database.room.Dao.QSActionConfigurationDao;
import melnenix.Database.room.Dao.QSActionConfigurationDao_Impl;
import melnenix.Database.room.Dao.QSActionFactoryDao;
import melnenix.Database.room.Dao.QSActionFactoryDao_Impl;
import melnenix.Database.room.Dao.QSCycleDao;
import melnenix.Database.room.Dao.QSCycleDao_Impl;
import melnenix.Database.room.Dao.QSIncidentTicketDao;
import melnenix.Database.room.Dao.QSIncidentTicketDao_Impl;
import melnenix.Database.room.Dao.QSMonitoringLogDao;
import melnenix.Database.room.Dao.QSMonitoringLogDao_Impl;
import melnenix.Database.room.Dao.QSMonitoringSessionDao;
import melnenix.Database.room.Dao.QSMonitoringSessionDao_Impl;
import melnenix.Database.room.Dao.QSScenarioConfigurationDao;
import melnenix.Database.room.Dao.QSScenarioConfigurationDao_Impl;
import melnenix.Database.room.Dao.QSScenarioDao;
import melnenix.Database.room.Dao.QSScenarioDao_Impl;
import melnenix.Database.room.Dao.QSScenarioWithActionsDao;
import melnenix.Database.room.Dao.QSScenarioWithActionsDao_Impl;
import melnenix.Database.room.Dao.QSServerDao;
import melnenix.Database.room.Dao.QSServerDao_Impl;
import melnenix.Database.room.Dao.QSTestDao;
import melnenix.Database.room.Dao.QSTestDao_Impl;
import melnenix.Database.room.Dao.QSTimeoutGroupDao;
import melnenix.Database.room.Dao.QSTimeoutGroupDao_Impl;
import melnenix.Database.room.Dao.QSTraceDao;
import melnenix.Database.room.Dao.QSTraceDao_Impl;

/**
 * The database Room builds for QSDatabase (found by name from Room.databaseBuilder): schema
 * version 17 with its twelve tables, and one DAO instance of each kind, created on first use.
 */
public final class QSDatabase_Impl extends QSDatabase {
  /**
   * Each DAO field is volatile because its getter reads it outside the lock, so a thread that sees
   * it non-null also sees the fully built DAO. It stays null until that DAO is first asked for.
   */
  private volatile QSServerDao _qSServerDao;

  private volatile QSScenarioWithActionsDao _qSScenarioWithActionsDao;

  private volatile QSMonitoringSessionDao _qSMonitoringSessionDao;

  private volatile QSTraceDao _qSTraceDao;

  private volatile QSIncidentTicketDao _qSIncidentTicketDao;

  private volatile QSMonitoringLogDao _qSMonitoringLogDao;

  private volatile QSTimeoutGroupDao _qSTimeoutGroupDao;

  private volatile QSTestDao _qSTestDao;

  private volatile QSScenarioConfigurationDao _qSScenarioConfigurationDao;

  private volatile QSActionConfigurationDao _qSActionConfigurationDao;

  private volatile QSActionFactoryDao _qSActionFactoryDao;

  private volatile QSCycleDao _qSCycleDao;

  private volatile QSScenarioDao _qSScenarioDao;

  /**
   * One list drives dropping, schema checks, change tracking and clearing. A table created in
   * createAllTables but missing here is not dropped, checked, tracked or emptied.
   * room_master_table is not in it, so its hash row survives clearAllTables and dropAllTables.
   */
  private static final String[] TABLES = {"QSServer", "QSScenario", "QSMonitoringSession", "QSTrace", "QSIncidentTicket", "QSMonitoringLog", "QSTimeoutGroup", "QSTest", "QSScenarioConfiguration", "QSActionConfiguration", "QSActionFactory", "QSCycle"};

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(17) is the schema version. Room compares it with the version stored in the file
    // and, when they differ, runs migrations or, where allowed, dropAllTables then
    // createAllTables. The hash strings passed after the delegate are the ones Room checks against
    // the room_master_table row.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(17) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // QSServer is keyed by objectId itself, with no autoincrement, so each row is identified
        // by a value supplied on insert rather than one SQLite picks.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `QSServer` (`objectId` INTEGER NOT NULL, `name` TEXT, PRIMARY KEY(`objectId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `QSScenario` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `objectId` INTEGER NOT NULL, `name` TEXT, `details` TEXT, `type` TEXT, `active` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `QSMonitoringSession` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` INTEGER, `token` TEXT, `isStandAlone` INTEGER NOT NULL, `sent` INTEGER NOT NULL, `mccmnc` TEXT, `simIsoCountryCode` TEXT, `simServiceProviderName` TEXT, `networkType` TEXT)");
        // id here has no NOT NULL, so inserting a null id makes SQLite assign the next one.
        // wifiEnabled is the only NOT NULL column in this table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `QSTrace` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `date` INTEGER, `eventName` TEXT, `tag` INTEGER, `cellularCid` INTEGER, `cellularLac` INTEGER, `cellularMccmnc` TEXT, `signalDbm` INTEGER, `signalQuality` INTEGER, `lteRsrp` INTEGER, `lteRsrq` INTEGER, `lteRssnr` INTEGER, `lteCqi` INTEGER, `locationGpsEnabled` INTEGER, `locationLatitude` REAL, `locationLongitude` REAL, `locationSpeed` REAL, `locationAccuracy` REAL, `locationProvider` TEXT, `networkTechno` TEXT, `networkType` TEXT, `networkTechnoEnum` INTEGER, `networkTypeEnum` INTEGER, `networkGlobalDLTraffic` INTEGER, `networkGlobalULTraffic` INTEGER, `testTraffic` INTEGER, `networkInternalIP` TEXT, `networkIsConnected` INTEGER, `networkIsAvailable` INTEGER, `networkState` TEXT, `networkIsRoaming` INTEGER, `wifiEnabled` INTEGER NOT NULL, `wifiSSID` TEXT, `wifiBSSID` TEXT, `wifiRssi` INTEGER, `wifiLinkSpeed` INTEGER, `wifiLinkSpeedUnit` TEXT, `wifiChannelFrequency` INTEGER, `wifiDeviceMac` TEXT, `wifiRouterMac` TEXT, `wifiHiddenSsid` INTEGER, `wifiNetworkId` INTEGER, `wifiSecurityKey` TEXT, `wifiVenueName` TEXT, `wifiCenterFreq0` INTEGER, `wifiCenterFreq1` INTEGER, `wifiCarrierName` TEXT, `wifiBandWidth` INTEGER, `wifiDhcpDns1` TEXT, `wifiDhcpDns2` TEXT, `wifiDhcpDefaultGateway` TEXT, `wifiDhcpIpAdress` TEXT, `wifiDhcpLeaseDuration` TEXT, `wifiDhcpNetMask` TEXT, `wifiDhcpServerAdress` TEXT, `id_test` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `QSIncidentTicket` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `objectId` INTEGER, `idQSCycle` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `QSMonitoringLog` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `idMonitoringSession` INTEGER NOT NULL, `date` INTEGER, `eventName` TEXT, `typeName` TEXT, `sent` INTEGER NOT NULL, `cellularMccmnc` TEXT, `cellularCid` INTEGER, `cellularLac` INTEGER, `signalDbm` INTEGER, `signalQuality` INTEGER, `lteRsrp` INTEGER, `lteRsrq` INTEGER, `networkTechno` TEXT, `networkType` TEXT, `locationLatitude` REAL, `locationLongitude` REAL, `locationAccuracy` REAL, `wifiSSID` TEXT, `wifiRssi` INTEGER, `cellularDLTraffic` INTEGER, `cellularULTraffic` INTEGER, `wifiDLTraffic` INTEGER, `wifiULTraffic` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `QSTimeoutGroup` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id_scenario` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `QSTest` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `idCycle` INTEGER, `action` TEXT, `status` TEXT, `startDate` INTEGER, `initializedDate` INTEGER, `launchDate` INTEGER, `endDate` INTEGER, `totalDuration` INTEGER, `launchDuration` INTEGER, `networkQSGlobalTraffic` INTEGER, `testTraffic` INTEGER, `actionConfigId` INTEGER, `url` TEXT, `extension` TEXT, `comment` TEXT, `streamLagCount` INTEGER, `streamLagDuration` INTEGER, `locationEnabled` INTEGER NOT NULL, `locationLatitude` REAL, `locationLongitude` REAL, `locationBestAccuracy` REAL, `locationCountry` TEXT, `locationCity` TEXT, `locationPostalCode` TEXT, `cellularCid` INTEGER, `wifiSSID` TEXT, `wifiSSIDType` TEXT, `networkFamily` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `QSScenarioConfiguration` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `objectId` INTEGER, `name` TEXT, `askUserInput` INTEGER NOT NULL, `launchModeRaw` TEXT, `loopCount` INTEGER NOT NULL, `loopDelay` INTEGER, `autoLaunchFirstDelay` INTEGER, `autoLaunchNextDelay` INTEGER, `monitoringEnabled` INTEGER NOT NULL, `monitoringFrequency` INTEGER, `monitoringBatchSize` INTEGER, `clockMode` INTEGER NOT NULL, `sendCycleOnFinish` INTEGER NOT NULL, `keepTraces` INTEGER NOT NULL, `reverseGeocoding` INTEGER NOT NULL, `ipGeocoding` INTEGER NOT NULL, `launchMode` TEXT, `id_scenario` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `QSActionConfiguration` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `objectId` INTEGER NOT NULL, `endlessMode` INTEGER NOT NULL, `isDefault` INTEGER NOT NULL, `techno` TEXT, `timeout` INTEGER NOT NULL, `waitDuration` INTEGER NOT NULL, `extra` TEXT, `id_qsactionfactory` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `QSActionFactory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `objectId` INTEGER NOT NULL, `type` TEXT, `resource` TEXT, `id_scenario` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `QSCycle` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `scriptDate` INTEGER, `imsi` TEXT, `batteryLevel` REAL NOT NULL, `simIsoCountryCode` TEXT, `mccmnc` TEXT, `simServiceProviderName` TEXT, `wifiMacAdress` TEXT, `apn` TEXT, `serverId` INTEGER NOT NULL, `userReference` TEXT, `userComment` TEXT, `userLocationType` TEXT, `userIncidentIdTicket` INTEGER NOT NULL, `memberId` INTEGER NOT NULL, `scenarioId` INTEGER, `isSent` INTEGER NOT NULL, `isComplete` INTEGER NOT NULL, `token` TEXT)");
        // Room reads this row when the file opens and compares its hash with the expected one, so
        // a schema change made without raising the version is caught instead of being read as if
        // it matched.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps the table at one row even when createAllTables runs again after
        // dropAllTables, which leaves room_master_table in place.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '05d8cb3f8ab2efef63017b71c48eb3d9')");
      }

      // Room runs this for a destructive migration, before createAllTables.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the tables in TABLES; IF EXISTS lets it run on a file where some of them were
        // never created.
        for (String _table : TABLES) {
          _db.execSQL("DROP TABLE IF EXISTS `" + _table + "`");
        }
      }

      // Runs only for a new database file, after createAllTables; the callbacks added on the
      // builder run in the order they were added.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, whether after creation, after migration or on a plain reopen.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        // Starts tracking table changes, which the LiveData queries observe.
        internalInitInvalidationTracker(_db);
        // The callbacks run last, so any change they make is already seen by the invalidation
        // tracker.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      /**
       * Run after a migration: every table of this schema must exist.
       */
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        for (String _table : TABLES) {
          // TableInfo.read gives no columns for a table that does not exist, so an empty column
          // set means the table is missing. Only presence is checked, not column names or types,
          // and the first missing table in TABLES order is the one reported.
          if (TableInfo.read(_db, _table).columns.isEmpty()) {
            return new RoomOpenHelper.ValidationResult(false, "Migration didn't properly handle " + _table + ": table is missing");
          }
        }
        // Every table is present, so the open goes on.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "05d8cb3f8ab2efef63017b71c48eb3d9", "c3523af9d3ed7c1306e2666a7f3b5386");
    // The file name comes from the builder's configuration, and the factory it holds decides how
    // SQLite is opened. The callback above is how Room receives the create, upgrade and open
    // events.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Watches exactly the tables in TABLES; observers of a table not listed there would never be
    // told it changed.
    return new InvalidationTracker(this, TABLES);
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since the deletes and the VACUUM below can take long.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All deletes share one transaction, so if any of them fails none takes effect.
      super.beginTransaction();
      for (String _table : TABLES) {
        // DELETE removes only rows; each table and its schema stay.
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs even when the deletes failed. The full checkpoint copies the write-ahead log back
      // into the main file so VACUUM can then shrink it. query() returns a cursor, which is closed
      // at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when this call sits inside an
      // outer transaction that is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked lazy creation. The unlocked read serves every call after the first. The second
   * check under the lock stops two threads that both saw null from building two DAOs. Every getter
   * below follows the same steps.
   */
  @Override
  public QSServerDao qsServerDao() {
    if (_qSServerDao != null) {
      return _qSServerDao;
    } else {
      synchronized(this) {
        if(_qSServerDao == null) {
          _qSServerDao = new QSServerDao_Impl(this);
        }
        return _qSServerDao;
      }
    }
  }

  @Override
  public QSScenarioWithActionsDao qsScenarioWithActions() {
    if (_qSScenarioWithActionsDao != null) {
      return _qSScenarioWithActionsDao;
    } else {
      synchronized(this) {
        if(_qSScenarioWithActionsDao == null) {
          _qSScenarioWithActionsDao = new QSScenarioWithActionsDao_Impl(this);
        }
        return _qSScenarioWithActionsDao;
      }
    }
  }

  @Override
  public QSMonitoringSessionDao qsMonitoringSessionDao() {
    if (_qSMonitoringSessionDao != null) {
      return _qSMonitoringSessionDao;
    } else {
      synchronized(this) {
        if(_qSMonitoringSessionDao == null) {
          _qSMonitoringSessionDao = new QSMonitoringSessionDao_Impl(this);
        }
        return _qSMonitoringSessionDao;
      }
    }
  }

  @Override
  public QSTraceDao qsTraceDao() {
    if (_qSTraceDao != null) {
      return _qSTraceDao;
    } else {
      synchronized(this) {
        if(_qSTraceDao == null) {
          _qSTraceDao = new QSTraceDao_Impl(this);
        }
        return _qSTraceDao;
      }
    }
  }

  @Override
  public QSIncidentTicketDao qsIncidentTicketDao() {
    if (_qSIncidentTicketDao != null) {
      return _qSIncidentTicketDao;
    } else {
      synchronized(this) {
        if(_qSIncidentTicketDao == null) {
          _qSIncidentTicketDao = new QSIncidentTicketDao_Impl(this);
        }
        return _qSIncidentTicketDao;
      }
    }
  }

  @Override
  public QSMonitoringLogDao qsMonitoringLogDao() {
    if (_qSMonitoringLogDao != null) {
      return _qSMonitoringLogDao;
    } else {
      synchronized(this) {
        if(_qSMonitoringLogDao == null) {
          _qSMonitoringLogDao = new QSMonitoringLogDao_Impl(this);
        }
        return _qSMonitoringLogDao;
      }
    }
  }

  @Override
  public QSTimeoutGroupDao qsTimeoutGroupDao() {
    if (_qSTimeoutGroupDao != null) {
      return _qSTimeoutGroupDao;
    } else {
      synchronized(this) {
        if(_qSTimeoutGroupDao == null) {
          _qSTimeoutGroupDao = new QSTimeoutGroupDao_Impl(this);
        }
        return _qSTimeoutGroupDao;
      }
    }
  }

  @Override
  public QSTestDao qsTestDao() {
    if (_qSTestDao != null) {
      return _qSTestDao;
    } else {
      synchronized(this) {
        if(_qSTestDao == null) {
          _qSTestDao = new QSTestDao_Impl(this);
        }
        return _qSTestDao;
      }
    }
  }

  @Override
  public QSScenarioConfigurationDao qsScenarioConfigurationDao() {
    if (_qSScenarioConfigurationDao != null) {
      return _qSScenarioConfigurationDao;
    } else {
      synchronized(this) {
        if(_qSScenarioConfigurationDao == null) {
          _qSScenarioConfigurationDao = new QSScenarioConfigurationDao_Impl(this);
        }
        return _qSScenarioConfigurationDao;
      }
    }
  }

  @Override
  public QSActionConfigurationDao qsActionConfigurationDao() {
    if (_qSActionConfigurationDao != null) {
      return _qSActionConfigurationDao;
    } else {
      synchronized(this) {
        if(_qSActionConfigurationDao == null) {
          _qSActionConfigurationDao = new QSActionConfigurationDao_Impl(this);
        }
        return _qSActionConfigurationDao;
      }
    }
  }

  @Override
  public QSActionFactoryDao qsActionFactoryDao() {
    if (_qSActionFactoryDao != null) {
      return _qSActionFactoryDao;
    } else {
      synchronized(this) {
        if(_qSActionFactoryDao == null) {
          _qSActionFactoryDao = new QSActionFactoryDao_Impl(this);
        }
        return _qSActionFactoryDao;
      }
    }
  }

  @Override
  public QSCycleDao qsCycleDao() {
    if (_qSCycleDao != null) {
      return _qSCycleDao;
    } else {
      synchronized(this) {
        if(_qSCycleDao == null) {
          _qSCycleDao = new QSCycleDao_Impl(this);
        }
        return _qSCycleDao;
      }
    }
  }

  /**
   * All getters lock on this same database object, so the first-time creation of different DAOs by
   * different threads waits on one another.
   */
  @Override
  public QSScenarioDao qsScenarioDao() {
    if (_qSScenarioDao != null) {
      return _qSScenarioDao;
    } else {
      synchronized(this) {
        if(_qSScenarioDao == null) {
          _qSScenarioDao = new QSScenarioDao_Impl(this);
        }
        return _qSScenarioDao;
      }
    }
  }
}
