/*
 * Builds the app's single Room database and moves it from schema version 9 up to 17 through a
 * chain of one-step migrations. Each migration only runs SQL that adds columns or an index, or
 * drops a table. getInstance registers every step on the builder the first time it is called, then
 * returns that same instance on each later call. Room chooses which steps to run from the version
 * stored on the device, so a device at version 12 runs the 12-to-13 step and every step after it.
 */
package melnenix.Database.room;

import android.content.Context;

import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class QSDatabaseHelper {

    //Migration to add configuration to scenario and isCentralized to scenario
    private static final Migration FROM_9_TO_10 = new Migration(9, 10) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE QSScenario " +
                    "ADD COLUMN isCentralized INTEGER");
            database.execSQL("ALTER TABLE QSScenario " +
                    "ADD CONFIGURATION TEXT"
            );
            // DROP TABLE has no IF EXISTS here, so this step expects a version-9 database that
            // still contains NetRequirements.
            database.execSQL("DROP TABLE NetRequirements");
        }
    };

    private static final Migration FROM_10_TO_11 = new Migration(10, 11) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE QSEmulatorConfiguration " +
                    "ADD COLUMN hasBeenSent INTEGER"
            );
        }
    };

    private static final Migration FROM_11_TO_12 = new Migration(11, 12) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE QSEmulatorConfiguration " +
                    "ADD COLUMN isProxy INTEGER"
            );
            database.execSQL("ALTER TABLE QSEmulatorConfiguration " +
                    "ADD COLUMN hasUpdatedConfiguration INTEGER"
            );
        }
    };

    private static final Migration FROM_12_TO_13 = new Migration(12, 13) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE QSActionRallyeConfiguration" +
                    " ADD COLUMN startPointMarkerLabel TEXT"
            );
            database.execSQL("ALTER TABLE QSActionRallyeConfiguration" +
                    " ADD COLUMN checkPointMarkerLabel TEXT"
            );
            database.execSQL("ALTER TABLE QSActionRallyeConfiguration" +
                    " ADD COLUMN finishLineMarkerLabel TEXT"
            );
        }
    };

    private static final Migration FROM_13_TO_14 = new Migration(13, 14) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // SQLite only allows adding a NOT NULL column when a default is given, so every
            // existing measure row gets idActionConfiguration = 0.
            database.execSQL("ALTER TABLE QSMeasure" +
                    " ADD COLUMN idActionConfiguration INTEGER NOT NULL Default 0"
            );
            // The index name follows Room's index_<table>_<column> pattern. Room compares indices
            // against the entity schema when it validates the migrated database.
            database.execSQL("CREATE INDEX index_QSMeasure_idActionConfiguration ON QSMeasure (idActionConfiguration)");
            database.execSQL("ALTER TABLE QSConnectivityMeasure" +
                    " ADD COLUMN measurements TEXT"
            );
        }
    };

    private static final Migration FROM_14_TO_15 = new Migration(14, 15) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE NetworkTestMeasure" +
                    " ADD COLUMN upload INTEGER"
            );
            database.execSQL("ALTER TABLE NetworkTestMeasure" +
                    " ADD COLUMN download INTEGER"
            );
            database.execSQL("ALTER TABLE NetworkTestMeasure" +
                    " ADD COLUMN delay INTEGER"
            );
        }
    };

    private static final Migration FROM_15_TO_16 = new Migration(15, 16) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // BIGINT gets INTEGER affinity in SQLite, so the new column is stored the same way as
            // the other id columns.
            database.execSQL("ALTER TABLE QSEmulatorConfiguration" +
                    " ADD COLUMN idCoordSystem BIGINT"
            );
        }
    };

    private static final Migration FROM_16_TO_17 = new Migration(16, 17) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Adds nullable scenario and action reference columns to three tables. No default is
            // given, so existing rows hold NULL in each of them.
            database.execSQL("ALTER TABLE QSMeasure" +
                    " ADD COLUMN idScenario INTEGER"
            );
            database.execSQL("ALTER TABLE QSMeasure" +
                    " ADD COLUMN objectIdScenario INTEGER"
            );

            database.execSQL("ALTER TABLE QSNetworkEntry" +
                    " ADD COLUMN idScenario INTEGER"
            );

            database.execSQL("ALTER TABLE QSNetworkEntry" +
                    " ADD COLUMN objectIdScenario INTEGER"
            );

            database.execSQL("ALTER TABLE QSEntry" +
                    " ADD COLUMN idScenario INTEGER"
            );

            database.execSQL("ALTER TABLE QSEntry" +
                    " ADD COLUMN objectIdScenario INTEGER"
            );

            database.execSQL("ALTER TABLE QSEntry" +
                    " ADD COLUMN idAction INTEGER"
            );

            database.execSQL("ALTER TABLE QSEntry" +
                    " ADD COLUMN objectIdAction INTEGER"
            );
        }
    };

    /**
     * Created lazily by getInstance and then reused for the life of the process.
     */
    private static QSDatabase db;

    /**
     * Only the first call builds the database, and its context's package name fixes the file name;
     * contexts passed in later calls are not used. synchronized keeps two threads from building
     * two instances at once. build() does not open the file, so the migrations run on the first
     * database access, not here.
     */
    public static synchronized QSDatabase getInstance(Context context) {
        if (db == null) {
            String dbName = "qosi-database-" + context.getPackageName();
            db = Room.databaseBuilder(context, QSDatabase.class, dbName)
                    .addMigrations(FROM_9_TO_10)
                    .addMigrations(FROM_10_TO_11)
                    .addMigrations(FROM_11_TO_12)
                    .addMigrations(FROM_12_TO_13)
                    .addMigrations(FROM_13_TO_14)
                    .addMigrations(FROM_14_TO_15)
                    .addMigrations(FROM_15_TO_16)
                    .addMigrations(FROM_16_TO_17)
                    .build();
        }
        return db;
    }
}
