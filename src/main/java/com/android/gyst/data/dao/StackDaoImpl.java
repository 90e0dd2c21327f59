/*
 * Stores and reads Stack rows and their links to Screenshot rows through a Room database. The
 * constructor builds reusable insert, delete and update adapters plus a shared statement once, and
 * each DAO method binds its arguments into one of them inside a database transaction. Every read
 * runs a Stack query, gathers the distinct stackId values into a LongSparseArray of empty lists,
 * then has loadScreenshots fill those lists from a join over StackSSCrossRef before pairing each
 * Stack row with its list in a StackWithSSs. The two LiveData reads repeat the same steps whenever
 * Room reports a change to Stack, StackSSCrossRef or Screenshot.
 */
package com.android.gyst.data.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.android.gyst.data.Screenshot;
import com.android.gyst.data.Stack;
import com.android.gyst.data.StackSSCrossRef;
import com.android.gyst.data.StackWithSSs;

import androidx.collection.LongSparseArray;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements StackDao against one RoomDatabase; all collaborators are final fields set in the
 * constructor, so each method only acquires, binds and runs prepared SQL.
 */
public final class StackDaoImpl implements StackDao {
  /**
   * Database every statement runs against; its beginTransaction, setTransactionSuccessful and
   * endTransaction calls bracket each DAO method.
   */
  private final RoomDatabase __db;

  /**
   * Inserts a Stack with INSERT OR IGNORE, so a row that would break a constraint is skipped
   * instead of raising, and insertAndReturnId then yields -1 rather than a new rowid.
   */
  private final EntityInsertionAdapter<Stack> __insertionAdapterOfStack;

  /**
   * Inserts one stackId and ssId pair; like the Stack insert it ignores a row that would break a
   * constraint, for example a pair already stored if the table's key covers both ids.
   */
  private final EntityInsertionAdapter<StackSSCrossRef> __insertionAdapterOfStackScreenshotCrossRef;

  /**
   * Deletes by stackId alone; the name and timestamps of the Stack passed in play no part in
   * choosing the row.
   */
  private final EntityDeletionOrUpdateAdapter<Stack> __deletionAdapterOfStack;

  /**
   * Rewrites all four Stack columns of the row whose stackId matches; OR ABORT makes a constraint
   * violation raise an error and undo that statement.
   */
  private final EntityDeletionOrUpdateAdapter<Stack> __updateAdapterOfStack;

  /**
   * Shared DELETE of a single stackId and ssId pair, acquired and released around each addToStack
   * call so the compiled statement can be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteCrossRef;

  /**
   * Only builds the adapter and statement objects here; their SQL strings are produced through
   * createQuery when each one is first used.
   */
  public StackDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStack = new EntityInsertionAdapter<Stack>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a stackId of 0 into NULL so SQLite assigns the next rowid: a Stack
        // with id 0 gets a fresh id, while one with id 7 is stored as 7 or ignored if 7 already
        // exists.
        return "INSERT OR IGNORE INTO `Stack` (`stackId`,`modifiedAt`,`name`,`createdAt`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final Stack entity) {
        // Binding positions follow the column list: 1 stackId, 2 modifiedAt, 3 name, 4 createdAt.
        statement.bindLong(1, entity.getStackId());
        statement.bindLong(2, entity.getModifiedAt());
        // name is the only nullable field here, so a null name is bound explicitly with bindNull
        // instead of passing null to bindString.
        if (entity.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getName());
        }
        statement.bindLong(4, entity.getCreatedAt());
      }
    };
    this.__insertionAdapterOfStackScreenshotCrossRef = new EntityInsertionAdapter<StackSSCrossRef>(__db) {
      @Override
      public String createQuery() {
        // Unlike the Stack insert there is no nullif, so both ids are stored exactly as given,
        // including 0.
        return "INSERT OR IGNORE INTO `StackSSCrossRef` (`stackId`,`ssId`) VALUES (?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final StackSSCrossRef entity) {
        statement.bindLong(1, entity.getStackId());
        statement.bindLong(2, entity.getSsId());
      }
    };
    this.__deletionAdapterOfStack = new EntityDeletionOrUpdateAdapter<Stack>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Stack` WHERE `stackId` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final Stack entity) {
        // Only placeholder is the WHERE key, so a Stack whose id has no row deletes nothing and
        // raises no error.
        statement.bindLong(1, entity.getStackId());
      }
    };
    this.__updateAdapterOfStack = new EntityDeletionOrUpdateAdapter<Stack>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Stack` SET `stackId` = ?,`modifiedAt` = ?,`name` = ?,`createdAt` = ? WHERE `stackId` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final Stack entity) {
        // Positions 1 to 4 mirror the insert binding; position 5 is the WHERE key.
        statement.bindLong(1, entity.getStackId());
        statement.bindLong(2, entity.getModifiedAt());
        if (entity.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getName());
        }
        statement.bindLong(4, entity.getCreatedAt());
        // The WHERE key is the same stackId as position 1, so the row keeps its key and only
        // modifiedAt, name and createdAt actually change.
        statement.bindLong(5, entity.getStackId());
      }
    };
    new EntityDeletionOrUpdateAdapter<StackSSCrossRef>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `StackSSCrossRef` SET `stackId` = ?,`ssId` = ? WHERE `stackId` = ? AND `ssId` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final StackSSCrossRef entity) {
        statement.bindLong(1, entity.getStackId());
        statement.bindLong(2, entity.getSsId());
        statement.bindLong(3, entity.getStackId());
        statement.bindLong(4, entity.getSsId());
      }
    };
    this.__preparedStmtOfDeleteCrossRef = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder order is stackId then ssId, which addToStack matches when binding positions
        // 1 and 2.
        final String _query = "DELETE FROM StackSSCrossRef WHERE stackId = ? AND ssId = ?";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM StackSSCrossRef WHERE stackId = ?";
        return _query;
      }
    };
  }

  /**
   * Appends to each list in the map every Screenshot linked to that list's stackId key; the caller
   * must have put one list per key beforehand, and keys with no linked screenshots keep their
   * empty list.
   */
  private void loadScreenshots(final LongSparseArray<ArrayList<Screenshot>> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // Load the keys in batches of at most 999.
    if (_map.size() > 999) {
      // Each batch map holds the same list objects as the outer map, so filling a batch fills the
      // caller's lists; the 999 limit matches SQLite's traditional default cap on bound
      // parameters, e.g. 2500 keys run as batches of 999, 999 and 502.
      LongSparseArray<ArrayList<Screenshot>> _tmpInnerMap = new LongSparseArray<ArrayList<Screenshot>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          loadScreenshots(_tmpInnerMap);
          // A fresh map is started after each full batch so the next query binds only the
          // following keys.
          _tmpInnerMap = new LongSparseArray<ArrayList<Screenshot>>(999);
          _tmpIndex = 0;
        }
      }
      // Runs the leftover keys that did not fill a whole batch, such as the last 502 in the
      // 2500-key example.
      if (_tmpIndex > 0) {
        loadScreenshots(_tmpInnerMap);
      }
      // Returning here keeps the oversized map from also reaching the single-query path below.
      return;
    }
    final StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    // Selects the ten Screenshot columns plus the junction's stackId as an eleventh column; a
    // screenshot linked to several requested stacks comes back once per stack and lands in each of
    // their lists.
    _stringBuilder.append("SELECT `Screenshot`.`ssId` AS `ssId`,`Screenshot`.`isTextLabeled` AS `isTextLabeled`,`Screenshot`.`isImageLabeled` AS `isImageLabeled`,`Screenshot`.`isObjectLabeled` AS `isObjectLabeled`,`Screenshot`.`source` AS `source`,`Screenshot`.`localPath` AS `localPath`,`Screenshot`.`name` AS `name`,`Screenshot`.`capturedAt` AS `capturedAt`,`Screenshot`.`width` AS `width`,`Screenshot`.`height` AS `height`,_junction.`stackId` FROM `StackSSCrossRef` AS _junction INNER JOIN `Screenshot` ON (_junction.`ssId` = `Screenshot`.`ssId`) WHERE _junction.`stackId` IN (");
    final int _inputSize = _map.size();
    // Writes one comma-separated placeholder per key, so three keys give IN (?,?,?).
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds keys in the LongSparseArray's own order, which is ascending by key; placeholder
    // positions start at 1.
    for (int _item = 0; _item < _map.size(); _item++) {
      final long _tmp = _map.keyAt(_item);
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex++;
    }
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _stmt, false, null);
    try {
      // Column 10 holds _junction.stackId.
      final int _itemKeyIndex = 10;
      final int _cursorIndexOfSsId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "ssId");
      final int _cursorIndexOfIsTextLabeled = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isTextLabeled");
      final int _cursorIndexOfIsImageLabeled = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isImageLabeled");
      final int _cursorIndexOfIsObjectLabeled = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isObjectLabeled");
      final int _cursorIndexOfSource = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfLocalPath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
      final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCapturedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "capturedAt");
      final int _cursorIndexOfWidth = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      while (_cursor.moveToNext()) {
        // Rows whose stackId is not a key get no list and are skipped; since the query only asks
        // for the map's keys, this acts as a guard.
        final ArrayList<Screenshot> _tmpRelation = _map.get(_cursor.getLong(_itemKeyIndex));
        if (_tmpRelation != null) {
          final String _tmpLocalPath;
          // localPath, name and source are read through isNull first so a SQL NULL becomes a Java
          // null rather than whatever getString would give.
          if (_cursor.isNull(_cursorIndexOfLocalPath)) {
            _tmpLocalPath = null;
          } else {
            _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
          }
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          final long _tmpCapturedAt;
          _tmpCapturedAt = _cursor.getLong(_cursorIndexOfCapturedAt);
          final int _tmpWidth;
          _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
          final int _tmpHeight;
          _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
          // The constructor takes only path, name, capture time and size; the id, the three flags
          // and source are set through setters afterwards.
          final Screenshot _item_1 = new Screenshot(_tmpLocalPath,_tmpName,_tmpCapturedAt,_tmpWidth,_tmpHeight);
          final long _tmpSsId;
          _tmpSsId = _cursor.getLong(_cursorIndexOfSsId);
          _item_1.setSsId(_tmpSsId);
          final boolean _tmpIsTextLabeled;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsTextLabeled);
          // Flags are stored as integers and any non-zero value reads as true, so 1 gives true and
          // 0 gives false.
          _tmpIsTextLabeled = _tmp_1 != 0;
          _item_1.setTextLabeled(_tmpIsTextLabeled);
          final boolean _tmpIsImageLabeled;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsImageLabeled);
          _tmpIsImageLabeled = _tmp_2 != 0;
          _item_1.setImageLabeled(_tmpIsImageLabeled);
          final boolean _tmpIsObjectLabeled;
          final int _tmp_3;
          _tmp_3 = _cursor.getInt(_cursorIndexOfIsObjectLabeled);
          _tmpIsObjectLabeled = _tmp_3 != 0;
          _item_1.setObjectLabeled(_tmpIsObjectLabeled);
          final String _tmpSource;
          if (_cursor.isNull(_cursorIndexOfSource)) {
            _tmpSource = null;
          } else {
            _tmpSource = _cursor.getString(_cursorIndexOfSource);
          }
          _item_1.setSource(_tmpSource);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      // Closed in finally so the cursor is released even if a column lookup throws.
      _cursor.close();
    }
  }

  /**
   * No type converters are needed because every mapped field is a long, int, boolean or String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void addToStack(final long stackId, final long ssId) {
    // Throws if called while a suspending (coroutine) transaction is open, since this blocking
    // call would not join it.
    this.__db.assertNotSuspendingTransaction();
    // The statement is bound before the transaction opens; release in the finally returns it for
    // reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteCrossRef.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, stackId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, ssId);
    this.__db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      // Only reached if the delete did not throw; otherwise endTransaction rolls the transaction
      // back.
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      this.__preparedStmtOfDeleteCrossRef.release(_stmt);
    }
  }

  @Override
  public long insertCrossRef(final StackSSCrossRef crossRef) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      long _result = this.__insertionAdapterOfStackScreenshotCrossRef.insertAndReturnId(crossRef);
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public List<StackWithSSs> getAllStacks() {
    final String _sql = "SELECT * FROM Stack ORDER BY modifiedAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.__db.assertNotSuspendingTransaction();
    // The Stack query and the screenshot query run in one transaction so both read the same
    // database state.
    this.__db.beginTransaction();
    try {
      final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfStackId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "stackId");
        final int _cursorIndexOfModifiedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedAt");
        final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
        // First pass over the cursor collects each distinct stackId once; a repeated id finds its
        // existing list through get and adds nothing.
        final LongSparseArray<ArrayList<Screenshot>> _collectionScreenshots = new LongSparseArray<ArrayList<Screenshot>>();
        while (_cursor.moveToNext()) {
          final long _tmpKey = _cursor.getLong(_cursorIndexOfStackId);
          ArrayList<Screenshot> _tmpScreenshotsCollection = _collectionScreenshots.get(_tmpKey);
          if (_tmpScreenshotsCollection == null) {
            _tmpScreenshotsCollection = new ArrayList<Screenshot>();
            _collectionScreenshots.put(_tmpKey, _tmpScreenshotsCollection);
          }
        }
        // Rewinds to before the first row so the second loop's moveToNext starts at row 0 again.
        _cursor.moveToPosition(-1);
        loadScreenshots(_collectionScreenshots);
        // Capacity is the Stack row count, since exactly one StackWithSSs is added per row.
        final List<StackWithSSs> _result = new ArrayList<StackWithSSs>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final StackWithSSs _item;
          final Stack _tmpStack;
          // A Stack is built unless all four columns are NULL, in which case the StackWithSSs
          // carries a null Stack.
          if (!(_cursor.isNull(_cursorIndexOfStackId) && _cursor.isNull(_cursorIndexOfModifiedAt) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfCreatedAt))) {
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            // name and createdAt go through the constructor; stackId and modifiedAt are set
            // afterwards through setters.
            _tmpStack = new Stack(_tmpName,_tmpCreatedAt);
            final long _tmpStackId;
            _tmpStackId = _cursor.getLong(_cursorIndexOfStackId);
            _tmpStack.setStackId(_tmpStackId);
            final long _tmpModifiedAt;
            _tmpModifiedAt = _cursor.getLong(_cursorIndexOfModifiedAt);
            _tmpStack.setModifiedAt(_tmpModifiedAt);
          }  else  {
            _tmpStack = null;
          }
          ArrayList<Screenshot> _tmpScreenshotsCollection_1 = null;
          // Looks the list up again by stackId; the empty-list fallback means a StackWithSSs never
          // gets a null list.
          final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfStackId);
          _tmpScreenshotsCollection_1 = _collectionScreenshots.get(_tmpKey_1);
          if (_tmpScreenshotsCollection_1 == null) {
            _tmpScreenshotsCollection_1 = new ArrayList<Screenshot>();
          }
          _item = new StackWithSSs(_tmpStack,_tmpScreenshotsCollection_1);
          _result.add(_item);
        }
        // __db.setTransactionSuccessful() is reached only when both the Stack query and the screenshot loading finished
        // without throwing; __db.endTransaction() in finally runs either way.
        this.__db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        // The query object is released only after the cursor that reads from it is closed.
        _statement.release();
      }
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public List<StackWithSSs> getByStackIds(final List<Long> stackIds) {
    final StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM Stack WHERE stackId NOT IN (");
    final int _inputSize = stackIds.size();
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // Output order is newest modifiedAt first, as in getAllStacks.
    _stringBuilder.append(") ORDER BY modifiedAt DESC");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : stackIds) {
      // A null element is bound as SQL NULL; under NOT IN a NULL in the list makes the test NULL
      // for every non-matching row, so no stacks come back.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Binding above happens before this check, so a rejected call has already acquired the query
    // object.
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfStackId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "stackId");
        final int _cursorIndexOfModifiedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedAt");
        final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
        final LongSparseArray<ArrayList<Screenshot>> _collectionScreenshots = new LongSparseArray<ArrayList<Screenshot>>();
        while (_cursor.moveToNext()) {
          final long _tmpKey = _cursor.getLong(_cursorIndexOfStackId);
          ArrayList<Screenshot> _tmpScreenshotsCollection = _collectionScreenshots.get(_tmpKey);
          if (_tmpScreenshotsCollection == null) {
            _tmpScreenshotsCollection = new ArrayList<Screenshot>();
            _collectionScreenshots.put(_tmpKey, _tmpScreenshotsCollection);
          }
        }
        _cursor.moveToPosition(-1);
        loadScreenshots(_collectionScreenshots);
        final List<StackWithSSs> _result = new ArrayList<StackWithSSs>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final StackWithSSs _item_1;
          final Stack _tmpStack;
          if (!(_cursor.isNull(_cursorIndexOfStackId) && _cursor.isNull(_cursorIndexOfModifiedAt) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfCreatedAt))) {
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            _tmpStack = new Stack(_tmpName,_tmpCreatedAt);
            final long _tmpStackId;
            _tmpStackId = _cursor.getLong(_cursorIndexOfStackId);
            _tmpStack.setStackId(_tmpStackId);
            final long _tmpModifiedAt;
            _tmpModifiedAt = _cursor.getLong(_cursorIndexOfModifiedAt);
            _tmpStack.setModifiedAt(_tmpModifiedAt);
          }  else  {
            _tmpStack = null;
          }
          ArrayList<Screenshot> _tmpScreenshotsCollection_1 = null;
          final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfStackId);
          _tmpScreenshotsCollection_1 = _collectionScreenshots.get(_tmpKey_1);
          if (_tmpScreenshotsCollection_1 == null) {
            _tmpScreenshotsCollection_1 = new ArrayList<Screenshot>();
          }
          _item_1 = new StackWithSSs(_tmpStack,_tmpScreenshotsCollection_1);
          _result.add(_item_1);
        }
        this.__db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public LiveData<StackWithSSs> getByIdLive(final long stackId) {
    final String _sql = "SELECT * FROM Stack WHERE stackId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound once here and the same query object serves every recomputation.
    _statement.bindLong(_argIndex, stackId);
    return this.__db.getInvalidationTracker().createLiveData(new String[] {"StackSSCrossRef","Screenshot","Stack"}, true, new Callable<StackWithSSs>() {
      @Override
      public StackWithSSs call() {
        __db.beginTransaction();
        try {
          final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfStackId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "stackId");
            final int _cursorIndexOfModifiedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedAt");
            final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            final LongSparseArray<ArrayList<Screenshot>> _collectionScreenshots = new LongSparseArray<ArrayList<Screenshot>>();
            while (_cursor.moveToNext()) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfStackId);
              ArrayList<Screenshot> _tmpScreenshotsCollection = _collectionScreenshots.get(_tmpKey);
              if (_tmpScreenshotsCollection == null) {
                _tmpScreenshotsCollection = new ArrayList<Screenshot>();
                _collectionScreenshots.put(_tmpKey, _tmpScreenshotsCollection);
              }
            }
            _cursor.moveToPosition(-1);
            loadScreenshots(_collectionScreenshots);
            final StackWithSSs _result;
            // Only the first row is used; if no Stack has that id the LiveData value is null.
            if (_cursor.moveToFirst()) {
              final Stack _tmpStack;
              if (!(_cursor.isNull(_cursorIndexOfStackId) && _cursor.isNull(_cursorIndexOfModifiedAt) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfCreatedAt))) {
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                  _tmpName = null;
                } else {
                  _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final long _tmpCreatedAt;
                _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                _tmpStack = new Stack(_tmpName,_tmpCreatedAt);
                final long _tmpStackId;
                _tmpStackId = _cursor.getLong(_cursorIndexOfStackId);
                _tmpStack.setStackId(_tmpStackId);
                final long _tmpModifiedAt;
                _tmpModifiedAt = _cursor.getLong(_cursorIndexOfModifiedAt);
                _tmpStack.setModifiedAt(_tmpModifiedAt);
              }  else  {
                _tmpStack = null;
              }
              ArrayList<Screenshot> _tmpScreenshotsCollection_1 = null;
              final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfStackId);
              _tmpScreenshotsCollection_1 = _collectionScreenshots.get(_tmpKey_1);
              if (_tmpScreenshotsCollection_1 == null) {
                _tmpScreenshotsCollection_1 = new ArrayList<Screenshot>();
              }
              _result = new StackWithSSs(_tmpStack,_tmpScreenshotsCollection_1);
            } else {
              _result = null;
            }
            // Marking success lets endTransaction commit; a throw before here leaves the
            // transaction to roll back.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // The query is reused on every rerun and so cannot be released after each call; it is
      // returned only when the callable itself is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<StackWithSSs> getBySsIds(final List<Long> ssIds) {
    final StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM Stack WHERE stackId IN (");
    final int _inputSize = ssIds.size();
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY modifiedAt DESC");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : ssIds) {
      if (_item == null) {
        // A null element becomes SQL NULL, which never equals any stackId and so matches nothing.
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfStackId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "stackId");
        final int _cursorIndexOfModifiedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedAt");
        final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
        final LongSparseArray<ArrayList<Screenshot>> _collectionScreenshots = new LongSparseArray<ArrayList<Screenshot>>();
        while (_cursor.moveToNext()) {
          final long _tmpKey = _cursor.getLong(_cursorIndexOfStackId);
          ArrayList<Screenshot> _tmpScreenshotsCollection = _collectionScreenshots.get(_tmpKey);
          if (_tmpScreenshotsCollection == null) {
            _tmpScreenshotsCollection = new ArrayList<Screenshot>();
            _collectionScreenshots.put(_tmpKey, _tmpScreenshotsCollection);
          }
        }
        _cursor.moveToPosition(-1);
        // Screenshots are loaded for the matched stacks before any StackWithSSs is built, so each
        // list is complete when paired.
        loadScreenshots(_collectionScreenshots);
        final List<StackWithSSs> _result = new ArrayList<StackWithSSs>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final StackWithSSs _item_1;
          final Stack _tmpStack;
          if (!(_cursor.isNull(_cursorIndexOfStackId) && _cursor.isNull(_cursorIndexOfModifiedAt) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfCreatedAt))) {
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            _tmpStack = new Stack(_tmpName,_tmpCreatedAt);
            final long _tmpStackId;
            _tmpStackId = _cursor.getLong(_cursorIndexOfStackId);
            _tmpStack.setStackId(_tmpStackId);
            final long _tmpModifiedAt;
            _tmpModifiedAt = _cursor.getLong(_cursorIndexOfModifiedAt);
            _tmpStack.setModifiedAt(_tmpModifiedAt);
          }  else  {
            _tmpStack = null;
          }
          ArrayList<Screenshot> _tmpScreenshotsCollection_1 = null;
          final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfStackId);
          _tmpScreenshotsCollection_1 = _collectionScreenshots.get(_tmpKey_1);
          if (_tmpScreenshotsCollection_1 == null) {
            _tmpScreenshotsCollection_1 = new ArrayList<Screenshot>();
          }
          _item_1 = new StackWithSSs(_tmpStack,_tmpScreenshotsCollection_1);
          _result.add(_item_1);
        }
        this.__db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public LiveData<List<StackWithSSs>> getAllLive() {
    final String _sql = "SELECT * FROM Stack ORDER BY modifiedAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table array names every table the result reads, so a change to a link or to a screenshot
    // also refreshes the list.
    return this.__db.getInvalidationTracker().createLiveData(new String[] {"StackSSCrossRef","Screenshot","Stack"}, true, new Callable<List<StackWithSSs>>() {
      @Override
      public List<StackWithSSs> call() {
        __db.beginTransaction();
        try {
          final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfStackId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "stackId");
            final int _cursorIndexOfModifiedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedAt");
            final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            final LongSparseArray<ArrayList<Screenshot>> _collectionScreenshots = new LongSparseArray<ArrayList<Screenshot>>();
            while (_cursor.moveToNext()) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfStackId);
              ArrayList<Screenshot> _tmpScreenshotsCollection = _collectionScreenshots.get(_tmpKey);
              if (_tmpScreenshotsCollection == null) {
                _tmpScreenshotsCollection = new ArrayList<Screenshot>();
                _collectionScreenshots.put(_tmpKey, _tmpScreenshotsCollection);
              }
            }
            _cursor.moveToPosition(-1);
            loadScreenshots(_collectionScreenshots);
            final List<StackWithSSs> _result = new ArrayList<StackWithSSs>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final StackWithSSs _item;
              final Stack _tmpStack;
              if (!(_cursor.isNull(_cursorIndexOfStackId) && _cursor.isNull(_cursorIndexOfModifiedAt) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfCreatedAt))) {
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                  _tmpName = null;
                } else {
                  _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final long _tmpCreatedAt;
                _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                _tmpStack = new Stack(_tmpName,_tmpCreatedAt);
                final long _tmpStackId;
                _tmpStackId = _cursor.getLong(_cursorIndexOfStackId);
                _tmpStack.setStackId(_tmpStackId);
                final long _tmpModifiedAt;
                _tmpModifiedAt = _cursor.getLong(_cursorIndexOfModifiedAt);
                _tmpStack.setModifiedAt(_tmpModifiedAt);
              }  else  {
                _tmpStack = null;
              }
              ArrayList<Screenshot> _tmpScreenshotsCollection_1 = null;
              final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfStackId);
              _tmpScreenshotsCollection_1 = _collectionScreenshots.get(_tmpKey_1);
              if (_tmpScreenshotsCollection_1 == null) {
                _tmpScreenshotsCollection_1 = new ArrayList<Screenshot>();
              }
              _item = new StackWithSSs(_tmpStack,_tmpScreenshotsCollection_1);
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // Releases the shared query once the callable is collected, for the same reuse reason as in
      // getByIdLive.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void deleteStack(final Stack stack) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // handle runs the bound DELETE for this one entity.
      this.__deletionAdapterOfStack.handle(stack);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public long insertStack(final Stack stack) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      long _result = this.__insertionAdapterOfStack.insertAndReturnId(stack);
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void updateStack(final Stack stack) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // An OR ABORT constraint failure raises here and, since setTransactionSuccessful is skipped,
      // endTransaction rolls back.
      this.__updateAdapterOfStack.handle(stack);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }
}
