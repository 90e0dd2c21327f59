/*
 * Room database for the app's screenshots and stacks, held as one shared instance named gystDB and
 * opened through the companion's getOrCreateDatabase. The migrations chain the schema from version
 * 1 to 6. Versions 2 and 3 add the Stack and StackSSCrossRef tables, 4 adds Stack.modifiedAt, 5
 * adds a trigger that updates modifiedAt when a screenshot joins a stack, and 6 adds
 * Screenshot.source. The creation callback installs the same trigger on new databases. The static
 * getters on the class and on the companion return the same fields.
 */
package com.android.gyst.data;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.android.gyst.GYSTApplication;
import com.android.gyst.data.dao.LabelDao;
import com.android.gyst.data.dao.LabelNameDao;
import com.android.gyst.data.dao.SsDao;
import com.android.gyst.data.dao.StackDao;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class AppDatabase extends RoomDatabase {

    public abstract SsDao getScreenshotDao();
    public abstract StackDao getLabelDao();
    public abstract LabelNameDao getStackSSCrossRefDao();
    public abstract LabelDao getStackDao();

    /**
     * Volatile because getInstance reads it without taking the companion's lock.
     */
    private static volatile AppDatabase instance;
    private static final String databaseName = "gystDB";
    public static final AppDatabaseCompanion companion = new AppDatabaseCompanion(null);

    private static final Migration migration1To2 = (new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkParameterIsNotNull(database, "database");
            // IF NOT EXISTS lets this step run without error on a database that already has the
            // table.
            database.execSQL("CREATE TABLE IF NOT EXISTS `Stack` (`stackId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `createdAt` INTEGER NOT NULL)");
        }
    });

    private static final Migration migration2To3 = (new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkParameterIsNotNull(database, "database");
            // The composite key lets each (stackId, ssId) pair appear only once, so a screenshot
            // can belong to many stacks but to each one only once.
            database.execSQL("CREATE TABLE IF NOT EXISTS `StackSSCrossRef` (`stackId` INTEGER NOT NULL, `ssId` INTEGER NOT NULL, PRIMARY KEY (`stackId`, `ssId`))");
        }
    });

    private static final Migration migration3To4 = (new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkParameterIsNotNull(database, "database");
            // SQLite refuses to add a NOT NULL column without a default, so DEFAULT 0 is needed.
            // The UPDATE then gives existing stacks a modifiedAt equal to their createdAt.
            database.execSQL("ALTER TABLE `Stack` ADD COLUMN `modifiedAt` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("UPDATE `Stack` SET `modifiedAt` = `createdAt`");
        }
    });

    private static final Migration migration4To5 = (new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkParameterIsNotNull(database, "database");

            try {
                // strftime returns seconds, which are multiplied by 1000 to get milliseconds, for
                // example 1700 s becomes 1700000. Any failure is only printed, so the migration
                // still completes without the trigger.
                database.execSQL("CREATE TRIGGER IF NOT EXISTS `AfterSSAddedToStack` AFTER INSERT ON `StackSSCrossRef`BEGIN UPDATE `Stack` SET `modifiedAt` = cast((strftime('%s','now')* 1000) as INTEGER) WHERE `stackId`= NEW.stackId; END;");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    });

    private static final Migration migration5To6 = (new Migration(5, 6) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkParameterIsNotNull(database, "database");
            // The column is nullable with no default, so rows created before this step read NULL.
            database.execSQL("ALTER TABLE `Screenshot` ADD COLUMN `source` TEXT");
        }
    });

    public static final class AppDatabaseCompanion {
        public final AppDatabase getInstance() {
            return instance;
        }

        public final void setInstance(AppDatabase database) {
            instance = database;
        }

        public final String getDatabaseName() {
            return databaseName;
        }

        /**
         * Both the check and the build run under the companion's lock, so concurrent first calls
         * create only one Room instance. GYSTApplication.onCreate must already have run, or
         * getting the context throws.
         */
        public final AppDatabase getOrCreateDatabase() {
            AppDatabase localInstance;
            synchronized(this) {
                localInstance = AppDatabase.instance;
                if (localInstance == null) {
                    RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder(GYSTApplication.companion.getInstance().getApplicationContext(), AppDatabase.class, databaseName);
                    // Room follows these version pairs in order to upgrade from any older version;
                    // a version with no step leading out of it has no upgrade path.
                    builder.addMigrations(migration1To2, migration2To3, migration3To4, migration4To5, migration5To6);
                    // The callback's onCreate runs only when Room creates the file, which covers
                    // fresh installs that skip the migrations.
                    builder.addCallback(callback);

                    RoomDatabase roomDatabase = builder.build();
                    instance = (AppDatabase) roomDatabase;
                    localInstance = (AppDatabase) roomDatabase;
                }
            }

            return localInstance;
        }

        public final Migration getMigration1To2() {
            return migration1To2;
        }

        public final Migration getMigration2To3() {
            return migration2To3;
        }

        public final Migration getMigration3To4() {
            return migration3To4;
        }

        public final Migration getMigration4To5() {
            return migration4To5;
        }

        public final Migration getMigration5To6() {
            return migration5To6;
        }

        private AppDatabaseCompanion() {
        }

        public AppDatabaseCompanion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    private static final RoomDatabase.Callback callback = new RoomDatabase.Callback() {
        @Override
        public void onCreate(SupportSQLiteDatabase db) {
            Intrinsics.checkParameterIsNotNull(db, "db");
            super.onCreate(db);

            try {
                // This must stay the same as the 4-to-5 trigger, so that new and upgraded
                // databases keep modifiedAt in the same way.
                db.execSQL("CREATE TRIGGER IF NOT EXISTS `AfterSSAddedToStack` AFTER INSERT ON `StackSSCrossRef`BEGIN UPDATE `Stack` SET `modifiedAt` = cast((strftime('%s','now')* 1000) as INTEGER) WHERE `stackId`= NEW.stackId; END;");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public static final RoomDatabase.Callback getCallback() {
        return callback;
    }

    public static final Migration getMigration1To2() {
        return migration1To2;
    }

    public static final Migration getMigration2To3() {
        return migration2To3;
    }

    public static final Migration getMigration3To4() {
        return migration3To4;
    }

    public static final Migration getMigration4To5() {
        return migration4To5;
    }

    public static final Migration getMigration5To6() {
        return migration5To6;
    }

    public static final String getDatabaseName() {
        return databaseName;
    }

    /**
     * Returns null until getOrCreateDatabase or setInstance has stored a database.
     */
    public static final AppDatabase getInstance() {
        return instance;
    }

    /**
     * Replaces the shared reference without closing the old one; with null, the next
     * getOrCreateDatabase builds a new database.
     */
    public static final void setInstance(AppDatabase database) {
        instance = database;
    }
}
