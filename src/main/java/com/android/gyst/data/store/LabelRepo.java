/*
 * Answers label queries for one Screenshot, identified by its ssId, and bulk-inserts LabelEntity
 * rows, each through the DAO returned by getStackDao() on the shared AppDatabase. Every method
 * checks its argument and the database for null before delegating, and no state is kept here.
 */
package com.android.gyst.data.store;

import com.android.gyst.data.AppDatabase;
import com.android.gyst.data.LabelEntity;
import com.android.gyst.data.Screenshot;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class LabelRepo {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public static boolean hasLabels(Screenshot ss) {
            Intrinsics.checkNotNullParameter(ss, "ss");
            AppDatabase database = AppDatabase.companion.getOrCreateDatabase();
            Intrinsics.checkNotNull(database);
            // Only the screenshot's ssId is passed on; the result is whatever hasLabelsForSs
            // reports for that id.
            return database.getStackDao().hasLabelsForSs(ss.getSsId());
        }

        public static List<String> getText(Screenshot ss) {
            Intrinsics.checkNotNullParameter(ss, "ss");
            AppDatabase database = AppDatabase.companion.getOrCreateDatabase();
            Intrinsics.checkNotNull(database);
            return database.getStackDao().getTextOfSs(ss.getSsId());
        }

        public static void insertLabels(ArrayList<LabelEntity> labelList) {
            Intrinsics.checkNotNullParameter(labelList, "labelList");
            AppDatabase database = AppDatabase.companion.getOrCreateDatabase();
            Intrinsics.checkNotNull(database);
            // The whole list goes to insertAll in one call; an empty list is passed through as is.
            database.getStackDao().insertAll(labelList);
        }
    }
}
