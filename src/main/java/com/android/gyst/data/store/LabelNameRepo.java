/*
 * Looks up, searches and inserts LabelNameEntity rows, each call fetching the shared AppDatabase
 * from AppDatabase.companion.getOrCreateDatabase() and handing the work to the DAO returned by
 * getStackSSCrossRefDao(). The methods are static on the nested Companion, so callers need no
 * instance and nothing is kept between calls.
 */
package com.android.gyst.data.store;

import com.android.gyst.data.AppDatabase;
import com.android.gyst.data.LabelNameEntity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class LabelNameRepo {
    /**
     * Single Companion instance; the null marker only selects the public constructor, which
     * forwards to the private one.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public static LabelNameEntity findByName(String labelName) {
            Intrinsics.checkNotNullParameter(labelName, "labelName");
            AppDatabase database = AppDatabase.companion.getOrCreateDatabase();
            // Throws if getOrCreateDatabase() returned null, so a missing database fails here
            // rather than at the DAO call.
            Intrinsics.checkNotNull(database);
            return database.getStackSSCrossRefDao().getByValue(labelName);
        }

        public static List<LabelNameEntity> search(String query) {
            Intrinsics.checkNotNullParameter(query, "query");
            AppDatabase database = AppDatabase.companion.getOrCreateDatabase();
            Intrinsics.checkNotNull(database);
            return database.getStackSSCrossRefDao().searchByValue(query);
        }

        public static long insert(LabelNameEntity labelName) {
            Intrinsics.checkNotNullParameter(labelName, "labelName");
            AppDatabase database = AppDatabase.companion.getOrCreateDatabase();
            Intrinsics.checkNotNull(database);
            return database.getStackSSCrossRefDao().insert(labelName);
        }
    }
}
