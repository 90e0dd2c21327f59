package com.android.gyst.data.store;

import com.android.gyst.data.AppDatabase;
import com.android.gyst.data.LabelNameEntity;

import i.y.d.g_2;
import i.y.d.i_2;

import java.util.List;

/**
 * Stateless: every call looks the database up again, so nothing is cached between calls.
 */
public final class LabelNameRepo {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        /**
         * The static field passes null here; the argument is never read.
         */
        public Companion(g_2 marker) {
            this();
        }

        public final LabelNameEntity findByName(String labelName) {
            i_2.e(labelName, "labelName");
            AppDatabase database = AppDatabase.companion.getDatabase();
            i_2.c(database);
            return database.getStackSSCrossRefDao().findByName(labelName);
        }

        /**
         * Returns the DAO's list for the query as is; the matching rules live in that query.
         */
        public final List<LabelNameEntity> search(String query) {
            i_2.e(query, "query");
            AppDatabase database = AppDatabase.companion.getDatabase();
            i_2.c(database);
            return database.getStackSSCrossRefDao().search(query);
        }

        public final long insert(LabelNameEntity labelName) {
            i_2.e(labelName, "labelName");
            AppDatabase database = AppDatabase.companion.getDatabase();
            i_2.c(database);
            return database.getStackSSCrossRefDao().insert(labelName);
        }
    }
}
