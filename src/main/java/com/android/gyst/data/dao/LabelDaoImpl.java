/*
 * Data access for the Label table: inserts a batch of labels in one transaction, checks whether a
 * screenshot has any label, and reads back a screenshot's type-0 label text joined through
 * LabelName. Each query is acquired from RoomSQLiteQuery, bound, run through DBUtil, and in a
 * finally block the cursor is closed and the query released. Every method asserts first that it is
 * not running inside a suspending transaction.
 */
package com.android.gyst.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.android.gyst.data.LabelEntity;
import com.android.gyst.data.LabelRect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LabelDaoImpl implements LabelDao {
    private final RoomDatabase database;

    // Built once in the constructor and reused for every insertAll call.
    private final EntityInsertionAdapter<LabelEntity> insertAdapter;

    public LabelDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<LabelEntity>(database) {
            @Override
            public String createQuery() {
                // nullif turns a labelId of 0 into NULL, and INSERT OR IGNORE skips a row that
                // breaks a constraint instead of failing the whole batch.
                return "INSERT OR IGNORE INTO `Label` (`labelId`,`labelNameOwnerId`,`ssOwnerId`,`type`,`confidence`,`left`,`top`,`right`,`bottom`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final LabelEntity value) {
                stmt.bindLong(1, value.getLabelId());
                stmt.bindLong(2, value.getLabelNameOwnerId());
                stmt.bindLong(3, value.getSsOwnerId());
                stmt.bindLong(4, value.getType());
                stmt.bindDouble(5, value.getConfidence());
                LabelRect rect = value.getLabelRect();
                // Without a rectangle, all four coordinate columns are written as NULL rather than
                // zeros.
                if (rect != null) {
                    stmt.bindLong(6, rect.getLeft());
                    stmt.bindLong(7, rect.getTop());
                    stmt.bindLong(8, rect.getRight());
                    stmt.bindLong(9, rect.getBottom());
                } else {
                    stmt.bindNull(6);
                    stmt.bindNull(7);
                    stmt.bindNull(8);
                    stmt.bindNull(9);
                }

            }
        };

        new EntityDeletionOrUpdateAdapter<LabelEntity>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Label` WHERE `labelId` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final LabelEntity value) {
                stmt.bindLong(1, value.getLabelId());
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insertAll(List<LabelEntity> list) {
        this.database.assertNotSuspendingTransaction();
        // The whole list goes in under one transaction; if any insert throws, endTransaction runs
        // without setTransactionSuccessful and every row in the batch is rolled back.
        this.database.beginTransaction();

        try {
            this.insertAdapter.insert(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public boolean hasLabelsForSs(long ssId) {
        boolean hasLabels = false;
        // Each row's comparison gives 1 or 0, and MAX is 1 as soon as one row belongs to the
        // screenshot; on an empty table MAX gives NULL instead.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT MAX(ssOwnerId=?) AS bool FROM Label", 1);
        query.bindLong(1, ssId);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);

        try {
            if (cursor.moveToFirst()) {
                // Any nonzero value means at least one label points at this screenshot; no row at
                // all leaves the answer false.
                hasLabels = cursor.getInt(0) != 0;
            }
        } finally {
            cursor.close();
            query.release();
        }

        return hasLabels;
    }

    @Override
    public List<String> getTextOfSs(long ssId) {
        // Only type-0 labels are returned, ordered by labelId, so the words come back in the order
        // their rows were inserted.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT LabelName.value FROM Label INNER JOIN LabelName ON Label.labelNameOwnerId = LabelName.labelNameId WHERE Label.ssOwnerId = ? AND Label.type = 0 ORDER BY Label.labelId", 1);
        query.bindLong(1, ssId);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // The cursor's row count presizes the list, so it never has to grow while rows are
            // copied.
            List<String> words = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                words.add(cursor.getString(0));
            }
            return words;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
