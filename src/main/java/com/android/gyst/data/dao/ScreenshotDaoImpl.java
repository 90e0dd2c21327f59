/*
 * Reads and writes Screenshot rows in SQLite through a RoomDatabase, and loads the Stack rows
 * linked to a screenshot through the StackSSCrossRef table. Three statement adapters, built once
 * in the constructor, hold the insert, delete and update SQL and bind a Screenshot's fields to it;
 * each write method wraps its adapter call in a transaction on the shared __db. Each read method
 * acquires a RoomSQLiteQuery, runs it, maps each cursor row back to a Screenshot by column name,
 * and closes the cursor in a finally block. getWithStacks collects the ssId of the row it reads
 * into a map and hands that map to loadStacks, which fills the map's lists in place. getAllLive
 * instead gives its query to the invalidation tracker, which reruns it after the Screenshot table
 * changes.
 */
package com.android.gyst.data.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.android.gyst.data.SSWithStacks;
import com.android.gyst.data.Screenshot;
import com.android.gyst.data.Stack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ScreenshotDaoImpl implements SsDao {
  // The database shared by every adapter and query here; each transaction begins and ends on it.
  private final RoomDatabase __db;

  // Built once in the constructor and reused for single and list inserts alike.
  private final EntityInsertionAdapter<Screenshot> __insertionAdapterOfScreenshot;

  // Matches rows by ssId alone, so the other fields of the Screenshot passed in play no part in a
  // delete.
  private final EntityDeletionOrUpdateAdapter<Screenshot> __deletionAdapterOfScreenshot;

  // Rewrites every column of the row whose ssId matches the Screenshot passed in.
  private final EntityDeletionOrUpdateAdapter<Screenshot> __updateAdapterOfScreenshot;

  // The adapters only hold SQL and binding code, so building them here runs no statement; nothing
  // touches the database until a DAO method is called.
  public ScreenshotDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfScreenshot = new EntityInsertionAdapter<Screenshot>(__db) {
      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Screenshot value) {
        // Placeholders are numbered from 1 in the order of the column list in createQuery, so a
        // change to one must be mirrored in the other.
        stmt.bindLong(1, value.getSsId());
        final int _tmp;
        // Booleans are stored as integers: true becomes 1 and false becomes 0.
        _tmp = value.isTextLabeled() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isImageLabeled() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isObjectLabeled() ? 1 : 0;
        stmt.bindLong(4, _tmp_2);
        // A null string must go through bindNull, because bindString does not take null; the same
        // check guards localPath and name below.
        if (value.getSource() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSource());
        }
        if (value.getLocalPath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLocalPath());
        }
        if (value.getName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getName());
        }
        // capturedAt, width and height are primitives and are bound directly with no null check.
        stmt.bindLong(8, value.getCapturedAt());
        stmt.bindLong(9, value.getWidth());
        stmt.bindLong(10, value.getHeight());
      }

      @Override
      public String createQuery() {
        // nullif(?, 0) sends NULL in place of an ssId of 0, so a new Screenshot whose ssId was
        // never set is not stored with key 0. OR IGNORE makes SQLite skip a row that breaks a
        // constraint rather than fail the statement.
        return "INSERT OR IGNORE INTO `Screenshot` (`ssId`,`isTextLabeled`,`isImageLabeled`,`isObjectLabeled`,`source`,`localPath`,`name`,`capturedAt`,`width`,`height`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }
    };
    this.__deletionAdapterOfScreenshot = new EntityDeletionOrUpdateAdapter<Screenshot>(__db) {
      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Screenshot value) {
        // Only the key is bound, matching the single placeholder in the DELETE below.
        stmt.bindLong(1, value.getSsId());
      }

      @Override
      public String createQuery() {
        return "DELETE FROM `Screenshot` WHERE `ssId` = ?";
      }
    };
    this.__updateAdapterOfScreenshot = new EntityDeletionOrUpdateAdapter<Screenshot>(__db) {
      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Screenshot value) {
        stmt.bindLong(1, value.getSsId());
        final int _tmp;
        _tmp = value.isTextLabeled() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isImageLabeled() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isObjectLabeled() ? 1 : 0;
        stmt.bindLong(4, _tmp_2);
        if (value.getSource() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSource());
        }
        if (value.getLocalPath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLocalPath());
        }
        if (value.getName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getName());
        }
        stmt.bindLong(8, value.getCapturedAt());
        stmt.bindLong(9, value.getWidth());
        stmt.bindLong(10, value.getHeight());
        // The ssId is bound twice: once into SET at position 1 and once into WHERE at position 11.
        // Both come from the same getter, so the update never moves a row to a different key.
        stmt.bindLong(11, value.getSsId());
      }

      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail the statement instead of skipping it, unlike
        // the insert's OR IGNORE. When no row has the ssId, nothing changes.
        return "UPDATE OR ABORT `Screenshot` SET `ssId` = ?,`isTextLabeled` = ?,`isImageLabeled` = ?,`isObjectLabeled` = ?,`source` = ?,`localPath` = ?,`name` = ?,`capturedAt` = ?,`width` = ?,`height` = ? WHERE `ssId` = ?";
      }
    };
  }

  @Override
  public void insertScreenshots(final List<Screenshot> screenshots) {
    // Blocking calls like this one must not run inside a suspending transaction; the check fails
    // fast instead of letting them mix.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every item of the list is inserted inside one transaction, so an exception partway leaves
      // none of them stored, while rows skipped by OR IGNORE do not count as failures.
      __insertionAdapterOfScreenshot.insert(screenshots);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful was reached; an exception thrown
      // before it rolls the work back.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteScreenshot(final Screenshot screenshot) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the DELETE once for this Screenshot; a row that no longer exists is simply not
      // matched.
      __deletionAdapterOfScreenshot.handle(screenshot);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<Screenshot>> getAllLive() {
    // Newest first: the largest capturedAt value comes first in the list.
    final String _sql = "SELECT * FROM Screenshot ORDER BY capturedAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query is handed to the invalidation tracker for the Screenshot table and reruns when
    // that table is changed while the LiveData is observed; false means the query runs outside a
    // transaction. One acquired statement is reused for every rerun.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Screenshot"}, false, new Callable<List<Screenshot>>() {
      @Override
      public List<Screenshot> call() throws Exception {
        // getColumnIndexOrThrow below throws if a column is absent from the result, so a renamed
        // column fails here instead of yielding default values.
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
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
          // Sized from getCount so the list does not grow while rows are added; an empty table
          // yields an empty list, never null.
          final List<Screenshot> _result = new ArrayList<Screenshot>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Screenshot _item;
            final String _tmpLocalPath;
            // localPath, name and source may be NULL in the table and are read back as null
            // instead of through getString.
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
            // Only localPath, name, capturedAt, width and height go through the constructor; the
            // key, the three flags and source are set afterwards through setters.
            _item = new Screenshot(_tmpLocalPath,_tmpName,_tmpCapturedAt,_tmpWidth,_tmpHeight);
            _item.setSsId(_cursor.getLong(_cursorIndexOfSsId));
            final boolean _tmpIsTextLabeled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsTextLabeled);
            // Any nonzero integer reads as true, so a stored 1 gives true and 0 gives false.
            _tmpIsTextLabeled = _tmp != 0;
            _item.setTextLabeled(_tmpIsTextLabeled);
            final boolean _tmpIsImageLabeled;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsImageLabeled);
            _tmpIsImageLabeled = _tmp_1 != 0;
            _item.setImageLabeled(_tmpIsImageLabeled);
            final boolean _tmpIsObjectLabeled;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsObjectLabeled);
            _tmpIsObjectLabeled = _tmp_2 != 0;
            _item.setObjectLabeled(_tmpIsObjectLabeled);
            final String _tmpSource;
            if (_cursor.isNull(_cursorIndexOfSource)) {
              _tmpSource = null;
            } else {
              _tmpSource = _cursor.getString(_cursorIndexOfSource);
            }
            _item.setSource(_tmpSource);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is tied to the callable and is released only when the callable is
        // finalized, since it has to outlive each single query run.
        _statement.release();
      }
    });
  }

  @Override
  public Screenshot getLatest() {
    // LIMIT 1 returns the row with the largest capturedAt; with equal capturedAt values SQLite may
    // return any one of them.
    final String _sql = "SELECT * FROM Screenshot ORDER BY capturedAt DESC LIMIT 1;";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // This runs on the calling thread and holds no transaction, unlike the write methods.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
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
      final Screenshot _result;
      // moveToFirst is false for an empty table, which leads to the null return below.
      if(_cursor.moveToFirst()) {
        final String _tmpLocalPath;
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
        _result = new Screenshot(_tmpLocalPath,_tmpName,_tmpCapturedAt,_tmpWidth,_tmpHeight);
        _result.setSsId(_cursor.getLong(_cursorIndexOfSsId));
        final boolean _tmpIsTextLabeled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsTextLabeled);
        _tmpIsTextLabeled = _tmp != 0;
        _result.setTextLabeled(_tmpIsTextLabeled);
        final boolean _tmpIsImageLabeled;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsImageLabeled);
        _tmpIsImageLabeled = _tmp_1 != 0;
        _result.setImageLabeled(_tmpIsImageLabeled);
        final boolean _tmpIsObjectLabeled;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsObjectLabeled);
        _tmpIsObjectLabeled = _tmp_2 != 0;
        _result.setObjectLabeled(_tmpIsObjectLabeled);
        final String _tmpSource;
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getString(_cursorIndexOfSource);
        }
        _result.setSource(_tmpSource);
      } else {
        // No rows at all: callers must be ready for null here.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement goes back to Room's pool once the cursor is closed; it must not be used
      // after this point.
      _statement.release();
    }
  }

  @Override
  public List<Screenshot> getAll() {
    // Same query as getAllLive, but run once on the calling thread and returning a plain list.
    final String _sql = "SELECT * FROM Screenshot ORDER BY capturedAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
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
      final List<Screenshot> _result = new ArrayList<Screenshot>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Screenshot _item;
        final String _tmpLocalPath;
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
        _item = new Screenshot(_tmpLocalPath,_tmpName,_tmpCapturedAt,_tmpWidth,_tmpHeight);
        _item.setSsId(_cursor.getLong(_cursorIndexOfSsId));
        final boolean _tmpIsTextLabeled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsTextLabeled);
        _tmpIsTextLabeled = _tmp != 0;
        _item.setTextLabeled(_tmpIsTextLabeled);
        final boolean _tmpIsImageLabeled;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsImageLabeled);
        _tmpIsImageLabeled = _tmp_1 != 0;
        _item.setImageLabeled(_tmpIsImageLabeled);
        final boolean _tmpIsObjectLabeled;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsObjectLabeled);
        _tmpIsObjectLabeled = _tmp_2 != 0;
        _item.setObjectLabeled(_tmpIsObjectLabeled);
        final String _tmpSource;
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getString(_cursorIndexOfSource);
        }
        _item.setSource(_tmpSource);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countCapturedBefore(final long before) {
    // A strict less-than: with before = 1000, a row captured at 999 counts but one at 1000 does
    // not.
    final String _sql = "SELECT COUNT(*) FROM Screenshot WHERE capturedAt<?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, before);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) returns one row even for an empty table, giving 0; the else branch returns 0 as
      // well.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long insertScreenshot(final Screenshot screenshot) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id SQLite reports for the inserted row; the transaction is committed
      // before that value reaches the caller.
      final long _result = __insertionAdapterOfScreenshot.insertAndReturnId(screenshot);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteScreenshots(final List<Screenshot> screenshots) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each list item is deleted by its ssId inside one transaction, so an exception partway
      // rolls all of them back.
      __deletionAdapterOfScreenshot.handleMultiple(screenshots);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateScreenshot(final Screenshot newScreenshot) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole row is rewritten from the object, so fields left unset on newScreenshot
      // overwrite what is stored.
      __updateAdapterOfScreenshot.handle(newScreenshot);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Screenshot> getUnlabeled() {
    // A row is returned when either the text flag or the object flag is 0; isImageLabeled is not
    // tested. For example text 1, object 1, image 0 is left out, while text 0, object 1 is
    // included.
    final String _sql = "SELECT * FROM Screenshot WHERE isTextLabeled=0 OR isObjectLabeled=0 ORDER BY capturedAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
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
      final List<Screenshot> _result = new ArrayList<Screenshot>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Screenshot _item;
        final String _tmpLocalPath;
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
        _item = new Screenshot(_tmpLocalPath,_tmpName,_tmpCapturedAt,_tmpWidth,_tmpHeight);
        _item.setSsId(_cursor.getLong(_cursorIndexOfSsId));
        final boolean _tmpIsTextLabeled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsTextLabeled);
        _tmpIsTextLabeled = _tmp != 0;
        _item.setTextLabeled(_tmpIsTextLabeled);
        final boolean _tmpIsImageLabeled;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsImageLabeled);
        _tmpIsImageLabeled = _tmp_1 != 0;
        _item.setImageLabeled(_tmpIsImageLabeled);
        final boolean _tmpIsObjectLabeled;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsObjectLabeled);
        _tmpIsObjectLabeled = _tmp_2 != 0;
        _item.setObjectLabeled(_tmpIsObjectLabeled);
        final String _tmpSource;
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getString(_cursorIndexOfSource);
        }
        _item.setSource(_tmpSource);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SSWithStacks getWithStacks(final long ssId) {
    // Returns the screenshot with its stacks, or null when no row has this ssId. Both the
    // Screenshot query and the stack lookup run between __db.beginTransaction() and __db.endTransaction().
    SSWithStacks _result = null;
    // ssId is the key matched here, so at most one row is expected.
    final String _sql = "SELECT * FROM Screenshot WHERE ssId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, ssId);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // true lets DBUtil copy the cursor before it is read, since the stack query runs while this
      // cursor is still open.
      final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, true, null);
      try {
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
        // Maps each ssId read to the list that loadStacks will fill with that screenshot's stacks;
        // the lists must exist before loadStacks runs, because it adds only to keys it finds.
        final androidx.collection.LongSparseArray<ArrayList<Stack>> _collectionMap = new androidx.collection.LongSparseArray<ArrayList<Stack>>();
        // First pass: only the keys are gathered, so the stacks can be fetched with one IN query
        // instead of one query per row.
        while (_cursor.moveToNext()) {
          final long _tmpKey;
          _tmpKey = _cursor.getLong(_cursorIndexOfSsId);
          ArrayList<Stack> _tmpRelation = _collectionMap.get(_tmpKey);
          if (_tmpRelation == null) {
            _tmpRelation = new ArrayList<Stack>();
            _collectionMap.put(_tmpKey, _tmpRelation);
          }
        }
        // Rewinds before the first row so the cursor can be read again after the key scan.
        _cursor.moveToPosition(-1);
        // Fills the lists held in _collectionMap in place; the map itself is not replaced.
        loadStacks(_collectionMap);
        if (_cursor.moveToFirst()) {
          final Screenshot _tmpScreenshot;
          // A Screenshot is built only if at least one column has a value; a row where every
          // column is NULL gives a null screenshot, still wrapped in an SSWithStacks.
          if ((_cursor.isNull(_cursorIndexOfSsId) && _cursor.isNull(_cursorIndexOfIsTextLabeled) && _cursor.isNull(_cursorIndexOfIsImageLabeled) && _cursor.isNull(_cursorIndexOfIsObjectLabeled) && _cursor.isNull(_cursorIndexOfSource) && _cursor.isNull(_cursorIndexOfLocalPath) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfCapturedAt) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight))) {
            _tmpScreenshot = null;
          } else {
            final String _tmpLocalPath;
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
            _tmpScreenshot = new Screenshot(_tmpLocalPath,_tmpName,_tmpCapturedAt,_tmpWidth,_tmpHeight);
            _tmpScreenshot.setSsId(_cursor.getLong(_cursorIndexOfSsId));
            final boolean _tmpIsTextLabeled;
            _tmpIsTextLabeled = _cursor.getInt(_cursorIndexOfIsTextLabeled) != 0;
            _tmpScreenshot.setTextLabeled(_tmpIsTextLabeled);
            final boolean _tmpIsImageLabeled;
            _tmpIsImageLabeled = _cursor.getInt(_cursorIndexOfIsImageLabeled) != 0;
            _tmpScreenshot.setImageLabeled(_tmpIsImageLabeled);
            final boolean _tmpIsObjectLabeled;
            _tmpIsObjectLabeled = _cursor.getInt(_cursorIndexOfIsObjectLabeled) != 0;
            _tmpScreenshot.setObjectLabeled(_tmpIsObjectLabeled);
            final String _tmpSource;
            if (_cursor.isNull(_cursorIndexOfSource)) {
              _tmpSource = null;
            } else {
              _tmpSource = _cursor.getString(_cursorIndexOfSource);
            }
            _tmpScreenshot.setSource(_tmpSource);
          }
          // A screenshot linked to no stack still has a key in the map, so its list is empty; the
          // null check covers a key that was never added.
          ArrayList<Stack> _tmpStacksCollection = _collectionMap.get(_cursor.getLong(_cursorIndexOfSsId));
          if (_tmpStacksCollection == null) {
            _tmpStacksCollection = new ArrayList<Stack>();
          }
          _result = new SSWithStacks(_tmpScreenshot,_tmpStacksCollection);
        } else {
          _result = null;
        }
        // Marks the reads as complete before the finally blocks close the cursor and end the
        // transaction.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Screenshot> getByLabelNameIds(final Set<Long> labelIds) {
    final StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    // The join yields one row per matching label, so a screenshot with two matching labels would
    // appear twice without the GROUP BY below.
    _stringBuilder.append("SELECT * FROM Screenshot INNER JOIN Label ON Screenshot.ssId = Label.ssOwnerId WHERE Label.labelNameOwnerId IN (");
    final int _inputSize = labelIds.size();
    // One placeholder per id: with three ids the clause becomes IN (?,?,?).
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // GROUP BY ssId collapses the join to one row per screenshot; ordering is newest first by the
    // screenshot's capturedAt.
    _stringBuilder.append(") GROUP BY Screenshot.ssId ORDER BY Screenshot.capturedAt DESC");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Ids are bound in the set's iteration order, which does not affect the result of an IN test.
    // A null element is bound as NULL, which never equals any labelNameOwnerId.
    for (Long _item : labelIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name in the joined result, so only the Screenshot columns listed here
      // are mapped and the Label columns are not read.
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
      final List<Screenshot> _result = new ArrayList<Screenshot>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Screenshot _item_1;
        final String _tmpLocalPath;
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
        _item_1 = new Screenshot(_tmpLocalPath,_tmpName,_tmpCapturedAt,_tmpWidth,_tmpHeight);
        _item_1.setSsId(_cursor.getLong(_cursorIndexOfSsId));
        final boolean _tmpIsTextLabeled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsTextLabeled);
        _tmpIsTextLabeled = _tmp != 0;
        _item_1.setTextLabeled(_tmpIsTextLabeled);
        final boolean _tmpIsImageLabeled;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsImageLabeled);
        _tmpIsImageLabeled = _tmp_1 != 0;
        _item_1.setImageLabeled(_tmpIsImageLabeled);
        final boolean _tmpIsObjectLabeled;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsObjectLabeled);
        _tmpIsObjectLabeled = _tmp_2 != 0;
        _item_1.setObjectLabeled(_tmpIsObjectLabeled);
        final String _tmpSource;
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getString(_cursorIndexOfSource);
        }
        _item_1.setSource(_tmpSource);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Screenshot getRandom() {
    // RANDOM() gives each row a fresh random sort key, so each call may return a different
    // screenshot; the whole table is sorted to pick one row.
    final String _sql = "SELECT * FROM Screenshot ORDER BY RANDOM() LIMIT 1;";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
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
      final Screenshot _result;
      if(_cursor.moveToFirst()) {
        final String _tmpLocalPath;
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
        _result = new Screenshot(_tmpLocalPath,_tmpName,_tmpCapturedAt,_tmpWidth,_tmpHeight);
        _result.setSsId(_cursor.getLong(_cursorIndexOfSsId));
        final boolean _tmpIsTextLabeled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsTextLabeled);
        _tmpIsTextLabeled = _tmp != 0;
        _result.setTextLabeled(_tmpIsTextLabeled);
        final boolean _tmpIsImageLabeled;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsImageLabeled);
        _tmpIsImageLabeled = _tmp_1 != 0;
        _result.setImageLabeled(_tmpIsImageLabeled);
        final boolean _tmpIsObjectLabeled;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsObjectLabeled);
        _tmpIsObjectLabeled = _tmp_2 != 0;
        _result.setObjectLabeled(_tmpIsObjectLabeled);
        final String _tmpSource;
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getString(_cursorIndexOfSource);
        }
        _result.setSource(_tmpSource);
      } else {
        // An empty table gives null, as in getLatest.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Fills each list in _map with the Stacks joined to its ssId through StackSSCrossRef; the lists
  // are shared with the caller, so no value is returned.
  private void loadStacks(final androidx.collection.LongSparseArray<ArrayList<Stack>> _map) {
    if (_map.isEmpty()) {
      // With no keys there is nothing to look up, and an empty IN list is never built.
      return;
    }
    // Split into batches of 999 keys to stay under SQLite's bind parameter limit
    if (_map.size() > 999) {
      androidx.collection.LongSparseArray<ArrayList<Stack>> _tmpInnerMap = new androidx.collection.LongSparseArray<ArrayList<Stack>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // The batch map holds the same list objects as _map, so stacks added during a batch land
        // in the caller's lists.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // Each full batch is queried at once; for 2500 keys this makes calls of 999, 999 and then
        // 502 keys.
        if (_tmpIndex == 999) {
          loadStacks(_tmpInnerMap);
          _tmpInnerMap = new androidx.collection.LongSparseArray<ArrayList<Stack>>(999);
          _tmpIndex = 0;
        }
      }
      // Sends the last, partly filled batch; when the size is an exact multiple of 999 this is
      // skipped because _tmpIndex was reset to 0.
      if (_tmpIndex > 0) {
        loadStacks(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    // Selects the Stack columns plus the junction's ssId, so each result row says which screenshot
    // the stack belongs to.
    _stringBuilder.append("SELECT `Stack`.`stackId` AS `stackId`,`Stack`.`modifiedAt` AS `modifiedAt`,`Stack`.`name` AS `name`,`Stack`.`createdAt` AS `createdAt`,_junction.`ssId` FROM `StackSSCrossRef` AS _junction INNER JOIN `Stack` ON (_junction.`stackId` = `Stack`.`stackId`)");
    _stringBuilder.append(" WHERE _junction.`ssId` IN (");
    final int _inputSize = _map.size();
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // keyAt walks the keys in index order, binding one ssId per placeholder from 1 upward.
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _stmt, false, null);
    try {
      // _junction.ssId is the fifth selected column
      final int _itemKeyIndex = 4;
      final int _cursorIndexOfStackId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "stackId");
      final int _cursorIndexOfModifiedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedAt");
      final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      // A stack linked to several of the requested screenshots comes back once per link and is
      // added to each of their lists as a separate object.
      while (_cursor.moveToNext()) {
        final long _tmpKey = _cursor.getLong(_itemKeyIndex);
        final ArrayList<Stack> _tmpRelation = _map.get(_tmpKey);
        // A row whose ssId is not a key of _map is skipped.
        if (_tmpRelation != null) {
          final Stack _item_1;
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          final long _tmpCreatedAt;
          _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
          // Only name and createdAt go through the constructor; stackId and modifiedAt are set
          // afterwards.
          _item_1 = new Stack(_tmpName,_tmpCreatedAt);
          _item_1.setStackId(_cursor.getLong(_cursorIndexOfStackId));
          _item_1.setModifiedAt(_cursor.getLong(_cursorIndexOfModifiedAt));
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // This DAO needs no type converters, as every column it maps is a primitive or a String.
    return Collections.emptyList();
  }
}
