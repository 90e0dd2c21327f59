/*
 * Data access for the LabelName table, which holds label values with an optional language. insert
 * writes one row in a transaction and returns its row id; getByValue and searchByValue each run
 * their SELECT inside a transaction and map rows to LabelNameEntity by column name. Each read
 * acquires and binds a query, runs it, then closes the cursor and releases the query in an inner
 * finally, with endTransaction in an outer finally so the transaction ends even when mapping
 * throws.
 */
package com.android.gyst.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.android.gyst.data.LabelNameEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LabelNameDaoImpl implements LabelNameDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<LabelNameEntity> insertAdapter;

    public LabelNameDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<LabelNameEntity>(database) {
            @Override
            public String createQuery() {
                // nullif stores an id of 0 as NULL, and OR IGNORE drops a row that breaks a
                // constraint instead of throwing.
                return "INSERT OR IGNORE INTO `LabelName` (`labelNameId`,`value`,`language`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final LabelNameEntity value) {
                stmt.bindLong(1, value.getLabelNameId());
                // Both text columns accept null, which is bound as SQL NULL rather than as an
                // empty string.
                if (value.getValue() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getValue());
                }

                if (value.getLanguage() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getLanguage());
                }

            }
        };

        new EntityDeletionOrUpdateAdapter<LabelNameEntity>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `LabelName` WHERE `labelNameId` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final LabelNameEntity value) {
                stmt.bindLong(1, value.getLabelNameId());
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public long insert(LabelNameEntity labelNameEntity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        long id;
        try {
            // Gives the id of the row just written; a row skipped by OR IGNORE gets no new id.
            id = this.insertAdapter.insertAndReturnId(labelNameEntity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

        return id;
    }

    @Override
    public LabelNameEntity getByValue(String value) {
        // A null value is bound as NULL, and value=NULL is never true in SQL, so a null lookup
        // finds no row and returns null.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM LabelName WHERE value=?", 1);
        if (value == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, value);
        }

        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        LabelNameEntity result;
        try {
            Cursor cursor = DBUtil.query(this.database, query, false, null);

            try {
                // Columns are located by name, so the order of SELECT * does not matter; a missing
                // column throws before any row is read.
                int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "labelNameId");
                int valueIndex = CursorUtil.getColumnIndexOrThrow(cursor, "value");
                int languageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "language");
                result = null;
                // Only the first row is mapped; the query has no ORDER BY, so if several rows
                // share the value, which one comes back is not fixed.
                if (cursor.moveToFirst()) {
                    String labelValue;
                    if (cursor.isNull(valueIndex)) {
                        labelValue = null;
                    } else {
                        labelValue = cursor.getString(valueIndex);
                    }

                    String language;
                    if (cursor.isNull(languageIndex)) {
                        language = null;
                    } else {
                        language = cursor.getString(languageIndex);
                    }

                    result = new LabelNameEntity(labelValue, language);
                    // The id is set after construction because the constructor takes only the
                    // value and language.
                    result.setLabelNameId(cursor.getLong(idIndex));
                }

                // The read is marked successful before the cursor closes, and the transaction ends
                // in the outer finally after the cursor is closed.
                this.database.setTransactionSuccessful();
            } finally {
                cursor.close();
                query.release();
            }
        } finally {
            this.database.endTransaction();
        }

        return result;
    }

    @Override
    public List<LabelNameEntity> searchByValue(String value) {
        // Substring match: "cat" matches "concatenate". An empty string becomes '%%' and matches
        // every non-null value, while a null argument makes the whole pattern NULL and matches
        // nothing.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM LabelName WHERE value LIKE '%'||?||'%'", 1);
        if (value == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, value);
        }

        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        List<LabelNameEntity> result;
        try {
            Cursor cursor = DBUtil.query(this.database, query, false, null);

            try {
                int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "labelNameId");
                int valueIndex = CursorUtil.getColumnIndexOrThrow(cursor, "value");
                int languageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "language");
                // Presized from the cursor's row count.
                ArrayList<LabelNameEntity> list = new ArrayList<>(cursor.getCount());

                while (cursor.moveToNext()) {
                    String labelValue;
                    if (cursor.isNull(valueIndex)) {
                        labelValue = null;
                    } else {
                        labelValue = cursor.getString(valueIndex);
                    }

                    String language;
                    if (cursor.isNull(languageIndex)) {
                        language = null;
                    } else {
                        language = cursor.getString(languageIndex);
                    }

                    LabelNameEntity entity = new LabelNameEntity(labelValue, language);
                    entity.setLabelNameId(cursor.getLong(idIndex));
                    list.add(entity);
                }

                this.database.setTransactionSuccessful();
                // The result is assigned only after every row is mapped, so an exception mid-loop
                // leaves nothing half-built for the caller.
                result = list;
            } finally {
                cursor.close();
                query.release();
            }
        } finally {
            this.database.endTransaction();
        }

        return result;
    }
}
