/*
 * Supplies the concrete Room database for the screenshot store. It lazily builds one instance of
 * each DAO implementation, tells the invalidation tracker which five tables to watch, can wipe
 * every row, and builds the SQLite open helper whose callback creates, drops, opens, migrates and
 * validates the schema. Room calls createOpenHelper and createInvalidationTracker while the
 * database object is initialised. The open callback's onOpen then stores the live connection and
 * enables foreign keys before DAO queries run. The four DAO getters share this instance as their
 * lock, and each DAO receives this database so its queries use the same helper and tracker.
 */
package com.android.gyst.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.android.gyst.data.dao.LabelDao;
import com.android.gyst.data.dao.LabelDaoImpl;
import com.android.gyst.data.dao.LabelNameDao;
import com.android.gyst.data.dao.LabelNameDaoImpl;
import com.android.gyst.data.dao.ScreenshotDaoImpl;
import com.android.gyst.data.dao.SsDao;
import com.android.gyst.data.dao.StackDao;
import com.android.gyst.data.dao.StackDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Cached ScreenshotDaoImpl handed out by getScreenshotDao; volatile so the unlocked first check
  // in the getter sees an instance that another thread has fully published.
  private volatile SsDao labelDao;

  // Cached LabelNameDaoImpl handed out by getStackSSCrossRefDao, with the same volatile
  // publication rule as the other DAO fields.
  private volatile LabelNameDao screenshotDao;

  // Cached LabelDaoImpl handed out by getStackDao.
  private volatile LabelDao labelNameDao;

  // Cached StackDaoImpl handed out by getLabelDao.
  private volatile StackDao stackDao;

  // Returns the single LabelDaoImpl for this database and creates it on first use. The outer null
  // check avoids taking the lock once the field is set. The second check inside synchronized(this)
  // stops two threads that both saw null from each building an instance.
  @Override
  public LabelDao getStackDao() {
    if (labelNameDao != null) {
      return labelNameDao;
    } else {
      synchronized(this) {
        if(labelNameDao == null) {
          labelNameDao = new LabelDaoImpl(this);
        }
        return labelNameDao;
      }
    }
  }

  // Uses the same double-checked lazy creation as getStackDao, yielding the one LabelNameDaoImpl
  // kept in screenshotDao.
  @Override
  public LabelNameDao getStackSSCrossRefDao() {
    if (screenshotDao != null) {
      return screenshotDao;
    } else {
      synchronized(this) {
        if(screenshotDao == null) {
          screenshotDao = new LabelNameDaoImpl(this);
        }
        return screenshotDao;
      }
    }
  }

  // Uses the same double-checked lazy creation, yielding the one ScreenshotDaoImpl kept in
  // labelDao.
  @Override
  public SsDao getScreenshotDao() {
    if (labelDao != null) {
      return labelDao;
    } else {
      synchronized(this) {
        if(labelDao == null) {
          labelDao = new ScreenshotDaoImpl(this);
        }
        return labelDao;
      }
    }
  }

  // Uses the same double-checked lazy creation, yielding the one StackDaoImpl kept in stackDao.
  @Override
  public StackDao getLabelDao() {
    if (stackDao != null) {
      return stackDao;
    } else {
      synchronized(this) {
        if(stackDao == null) {
          stackDao = new StackDaoImpl(this);
        }
        return stackDao;
      }
    }
  }

  // Registers the five entity tables so that writes to any of them notify observers of that table.
  // The two empty maps declare that no table has a shadow table and that no views depend on
  // tables.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Screenshot","Label","LabelName","Stack","StackSSCrossRef");
  }

  // Deletes every row from all five tables, then compacts the file. assertNotMainThread makes Room
  // throw if this is called on the main thread, because the work blocks on disk I/O.
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Running all five deletes in one transaction means readers never see a half-cleared
      // database. If any DELETE throws, setTransactionSuccessful is skipped and endTransaction
      // rolls all of them back.
      super.beginTransaction();
      // Foreign keys are enabled in onOpen, so deleting Screenshot rows already cascades to Label
      // and StackSSCrossRef. The following statements still clear LabelName and Stack, which no
      // cascade reaches.
      _db.execSQL("DELETE FROM `Screenshot`");
      _db.execSQL("DELETE FROM `Label`");
      _db.execSQL("DELETE FROM `LabelName`");
      _db.execSQL("DELETE FROM `Stack`");
      _db.execSQL("DELETE FROM `StackSSCrossRef`");
      super.setTransactionSuccessful();
    } finally {
      // Runs on success and failure alike, so the transaction is always closed. The full
      // checkpoint then writes the write-ahead log back into the main file, and its cursor is
      // closed at once because only the side effect matters.
      super.endTransaction();
      _db.query(" PRAGMA wal_checkpoint(FULL) ").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller still holds an
      // outer transaction on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Wraps the schema callbacks in a RoomOpenHelper, then asks the configured factory for a
  // SupportSQLiteOpenHelper built from the configuration's context and database name. The
  // RoomOpenHelper compares the identity hash stored in the file with the one passed to it, and
  // uses that to decide whether to create, migrate or reject the file.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(6) declares schema version 6. Opening a file at another version makes
    // RoomOpenHelper run onPreMigrate, then the migrations, then onValidateSchema and
    // onPostMigrate, or dropAllTables when destructive migration applies.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Screenshot` (`ssId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `isTextLabeled` INTEGER NOT NULL, `isImageLabeled` INTEGER NOT NULL, `isObjectLabeled` INTEGER NOT NULL, `source` TEXT, `localPath` TEXT NOT NULL, `name` TEXT NOT NULL, `capturedAt` INTEGER NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Screenshot_localPath` ON `Screenshot` (`localPath`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Label` (`labelId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `labelNameOwnerId` INTEGER NOT NULL, `ssOwnerId` INTEGER NOT NULL, `type` INTEGER NOT NULL, `confidence` REAL NOT NULL, `left` INTEGER NOT NULL, `top` INTEGER NOT NULL, `right` INTEGER NOT NULL, `bottom` INTEGER NOT NULL, FOREIGN KEY(`ssOwnerId`) REFERENCES `Screenshot`(`ssId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LabelName` (`labelNameId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `value` TEXT NOT NULL COLLATE NOCASE, `language` TEXT NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_LabelName_value` ON `LabelName` (`value`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Stack` (`stackId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `modifiedAt` INTEGER NOT NULL, `name` TEXT NOT NULL, `createdAt` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `StackSSCrossRef` (`stackId` INTEGER NOT NULL, `ssId` INTEGER NOT NULL, PRIMARY KEY(`stackId`, `ssId`), FOREIGN KEY(`stackId`) REFERENCES `Stack`(`stackId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`ssId`) REFERENCES `Screenshot`(`ssId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Records the identity hash in row 42 of room_master_table. On later opens RoomOpenHelper
        // reads it back and compares it with the hash given to the helper to detect a schema
        // mismatch.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cf12c68a33411c0989691e29e321dc06')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Screenshot`");
        _db.execSQL("DROP TABLE IF EXISTS `Label`");
        _db.execSQL("DROP TABLE IF EXISTS `LabelName`");
        _db.execSQL("DROP TABLE IF EXISTS `Stack`");
        _db.execSQL("DROP TABLE IF EXISTS `StackSSCrossRef`");
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsScreenshot = new HashMap<String, TableInfo.Column>(10);
        // Column arguments are name, declared type, not-null, primary-key position (1 for the key,
        // 0 otherwise), default value and created-from. In Screenshot, only source is nullable.
        _columnsScreenshot.put("ssId", new TableInfo.Column("ssId", "INTEGER", true, 1, null, 1));
        _columnsScreenshot.put("isTextLabeled", new TableInfo.Column("isTextLabeled", "INTEGER", true, 0, null, 1));
        _columnsScreenshot.put("isImageLabeled", new TableInfo.Column("isImageLabeled", "INTEGER", true, 0, null, 1));
        _columnsScreenshot.put("isObjectLabeled", new TableInfo.Column("isObjectLabeled", "INTEGER", true, 0, null, 1));
        _columnsScreenshot.put("source", new TableInfo.Column("source", "TEXT", false, 0, null, 1));
        _columnsScreenshot.put("localPath", new TableInfo.Column("localPath", "TEXT", true, 0, null, 1));
        _columnsScreenshot.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsScreenshot.put("capturedAt", new TableInfo.Column("capturedAt", "INTEGER", true, 0, null, 1));
        _columnsScreenshot.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, 1));
        _columnsScreenshot.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysScreenshot = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesScreenshot = new HashSet<TableInfo.Index>(1);
        _indicesScreenshot.add(new TableInfo.Index("index_Screenshot_localPath", true, Arrays.asList("localPath")));
        final TableInfo _infoScreenshot = new TableInfo("Screenshot", _columnsScreenshot, _foreignKeysScreenshot, _indicesScreenshot);
        final TableInfo _existingScreenshot = TableInfo.read(_db, "Screenshot");
        if (!_infoScreenshot.equals(_existingScreenshot)) {
          return new RoomOpenHelper.ValidationResult(false, "Screenshot(com.android.gyst.data.Screenshot).\n"
                  + " Expected:\n" + _infoScreenshot + "\n"
                  + " Found:\n" + _existingScreenshot);
        }
        final HashMap<String, TableInfo.Column> _columnsLabel = new HashMap<String, TableInfo.Column>(9);
        _columnsLabel.put("labelId", new TableInfo.Column("labelId", "INTEGER", true, 1, null, 1));
        _columnsLabel.put("labelNameOwnerId", new TableInfo.Column("labelNameOwnerId", "INTEGER", true, 0, null, 1));
        _columnsLabel.put("ssOwnerId", new TableInfo.Column("ssOwnerId", "INTEGER", true, 0, null, 1));
        _columnsLabel.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsLabel.put("confidence", new TableInfo.Column("confidence", "REAL", true, 0, null, 1));
        _columnsLabel.put("left", new TableInfo.Column("left", "INTEGER", true, 0, null, 1));
        _columnsLabel.put("top", new TableInfo.Column("top", "INTEGER", true, 0, null, 1));
        _columnsLabel.put("right", new TableInfo.Column("right", "INTEGER", true, 0, null, 1));
        _columnsLabel.put("bottom", new TableInfo.Column("bottom", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLabel = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey arguments are referenced table, on-delete action, on-update action, local
        // columns and referenced columns, mirroring the CASCADE / NO ACTION clause in
        // createAllTables.
        _foreignKeysLabel.add(new TableInfo.ForeignKey("Screenshot", "CASCADE", "NO ACTION", Arrays.asList("ssOwnerId"), Arrays.asList("ssId")));
        final HashSet<TableInfo.Index> _indicesLabel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLabel = new TableInfo("Label", _columnsLabel, _foreignKeysLabel, _indicesLabel);
        final TableInfo _existingLabel = TableInfo.read(_db, "Label");
        if (!_infoLabel.equals(_existingLabel)) {
          return new RoomOpenHelper.ValidationResult(false, "Label(com.android.gyst.data.Label).\n"
                  + " Expected:\n" + _infoLabel + "\n"
                  + " Found:\n" + _existingLabel);
        }
        final HashMap<String, TableInfo.Column> _columnsLabelName = new HashMap<String, TableInfo.Column>(3);
        _columnsLabelName.put("labelNameId", new TableInfo.Column("labelNameId", "INTEGER", true, 1, null, 1));
        _columnsLabelName.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, 1));
        _columnsLabelName.put("language", new TableInfo.Column("language", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLabelName = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLabelName = new HashSet<TableInfo.Index>(1);
        _indicesLabelName.add(new TableInfo.Index("index_LabelName_value", true, Arrays.asList("value")));
        final TableInfo _infoLabelName = new TableInfo("LabelName", _columnsLabelName, _foreignKeysLabelName, _indicesLabelName);
        final TableInfo _existingLabelName = TableInfo.read(_db, "LabelName");
        if (!_infoLabelName.equals(_existingLabelName)) {
          return new RoomOpenHelper.ValidationResult(false, "LabelName(com.android.gyst.data.LabelName).\n"
                  + " Expected:\n" + _infoLabelName + "\n"
                  + " Found:\n" + _existingLabelName);
        }
        final HashMap<String, TableInfo.Column> _columnsStack = new HashMap<String, TableInfo.Column>(4);
        _columnsStack.put("stackId", new TableInfo.Column("stackId", "INTEGER", true, 1, null, 1));
        _columnsStack.put("modifiedAt", new TableInfo.Column("modifiedAt", "INTEGER", true, 0, null, 1));
        _columnsStack.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsStack.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStack = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStack = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStack = new TableInfo("Stack", _columnsStack, _foreignKeysStack, _indicesStack);
        final TableInfo _existingStack = TableInfo.read(_db, "Stack");
        if (!_infoStack.equals(_existingStack)) {
          return new RoomOpenHelper.ValidationResult(false, "Stack(com.android.gyst.data.Stack).\n"
                  + " Expected:\n" + _infoStack + "\n"
                  + " Found:\n" + _existingStack);
        }
        final HashMap<String, TableInfo.Column> _columnsStackSSCrossRef = new HashMap<String, TableInfo.Column>(2);
        // Key positions 1 and 2 describe the composite primary key (stackId, ssId), so a given
        // screenshot can appear in a given stack at most once.
        _columnsStackSSCrossRef.put("stackId", new TableInfo.Column("stackId", "INTEGER", true, 1, null, 1));
        _columnsStackSSCrossRef.put("ssId", new TableInfo.Column("ssId", "INTEGER", true, 2, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStackSSCrossRef = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysStackSSCrossRef.add(new TableInfo.ForeignKey("Stack", "CASCADE", "NO ACTION", Arrays.asList("stackId"), Arrays.asList("stackId")));
        _foreignKeysStackSSCrossRef.add(new TableInfo.ForeignKey("Screenshot", "CASCADE", "NO ACTION", Arrays.asList("ssId"), Arrays.asList("ssId")));
        final HashSet<TableInfo.Index> _indicesStackSSCrossRef = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStackSSCrossRef = new TableInfo("StackSSCrossRef", _columnsStackSSCrossRef, _foreignKeysStackSSCrossRef, _indicesStackSSCrossRef);
        final TableInfo _existingStackSSCrossRef = TableInfo.read(_db, "StackSSCrossRef");
        if (!_infoStackSSCrossRef.equals(_existingStackSSCrossRef)) {
          return new RoomOpenHelper.ValidationResult(false, "StackSSCrossRef(com.android.gyst.data.StackSSCrossRef).\n"
                  + " Expected:\n" + _infoStackSSCrossRef + "\n"
                  + " Found:\n" + _existingStackSSCrossRef);
        }
        // Reached only when all five tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "cf12c68a33411c0989691e29e321dc06", "22b9957d03973eb482d9230b95933af8");
    // The helper configuration carries only the context, the database name and the RoomOpenHelper
    // callback.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(SsDao.class, ScreenshotDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(LabelNameDao.class, LabelNameDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(LabelDao.class, LabelDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(StackDao.class, StackDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
