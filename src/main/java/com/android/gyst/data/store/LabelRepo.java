package com.android.gyst.data.store;

import com.android.gyst.data.AppDatabase;
import com.android.gyst.data.LabelEntity;
import com.android.gyst.data.Screenshot;

import i.y.d.g_2;
import i.y.d.i_2;

import java.util.ArrayList;

/**
 * Static-only access to label rows through the database; this class holds no state.
 */
public final class LabelRepo {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(g_2 marker) {
            this();
        }

        /**
         * Only the screenshot's id is used, so no other field of ss needs to be set.
         */
        public final boolean hasLabels(Screenshot ss) {
            i_2.e(ss, "ss");
            AppDatabase database = AppDatabase.companion.getDatabase();
            i_2.c(database);
            return database.getStackDao().hasLabels(ss.getSsId());
        }

        public final void insertLabels(ArrayList<LabelEntity> labelList) {
            i_2.e(labelList, "labelList");
            AppDatabase database = AppDatabase.companion.getDatabase();
            i_2.c(database);
            database.getStackDao().insertLabels(labelList);
        }
    }
}
