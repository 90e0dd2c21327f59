package com.android.gyst.data.store;

import androidx.lifecycle.LiveData;

import com.android.gyst.data.AppDatabase;
import com.android.gyst.data.SSWithStacks;
import com.android.gyst.data.Screenshot;

import i.y.d.g_2;
import i.y.d.i_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Thin pass-through to the screenshot DAO. Each call fetches the database again and runs on the
 * caller's thread, except observeAll, whose LiveData delivers results to observers.
 */
public final class ScreenshotRepo {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(g_2 marker) {
            this();
        }

        public final void delete(Screenshot ss) {
            i_2.e(ss, "ss");
            AppDatabase database = AppDatabase.companion.getDatabase();
            i_2.c(database);
            database.getScreenshotDao().delete(ss);
        }

        public final List<Screenshot> getAll() {
            AppDatabase database = AppDatabase.companion.getDatabase();
            i_2.c(database);
            return database.getScreenshotDao().getAll();
        }

        /**
         * The Set drops duplicate ids before they reach the query; what an empty set returns
         * depends on that query.
         */
        public final List<Screenshot> getByLabelIds(Set<Long> labelNameIds) {
            i_2.e(labelNameIds, "labelNameIds");
            AppDatabase database = AppDatabase.companion.getDatabase();
            i_2.c(database);
            return database.getScreenshotDao().getByLabelIds(labelNameIds);
        }

        /**
         * The result is returned unchecked, so callers get whatever the DAO yields for an empty
         * table.
         */
        public final Screenshot getLatest() {
            AppDatabase database = AppDatabase.companion.getDatabase();
            i_2.c(database);
            return database.getScreenshotDao().getLatest();
        }

        public final LiveData<List<Screenshot>> observeAll() {
            AppDatabase database = AppDatabase.companion.getDatabase();
            i_2.c(database);
            return database.getScreenshotDao().observeAll();
        }

        public final Screenshot getFirst() {
            AppDatabase database = AppDatabase.companion.getDatabase();
            i_2.c(database);
            return database.getScreenshotDao().getFirst();
        }

        /**
         * Returns a count rather than a row, so callers can test an id without loading it.
         */
        public final int countForId(long id) {
            AppDatabase database = AppDatabase.companion.getDatabase();
            i_2.c(database);
            return database.getScreenshotDao().countForId(id);
        }

        public final List<Screenshot> getAllOrdered() {
            AppDatabase database = AppDatabase.companion.getDatabase();
            i_2.c(database);
            return database.getScreenshotDao().getAllOrdered();
        }

        public final SSWithStacks getDetails(long id) {
            AppDatabase database = AppDatabase.companion.getDatabase();
            i_2.c(database);
            return database.getScreenshotDao().getDetails(id);
        }

        public final long insert(Screenshot screenshot) {
            i_2.e(screenshot, "screenshot");
            AppDatabase database = AppDatabase.companion.getDatabase();
            i_2.c(database);
            return database.getScreenshotDao().insert(screenshot);
        }

        /**
         * The list is handed to the DAO as given, including when it is empty.
         */
        public final void insertAll(ArrayList<Screenshot> screenShots) {
            i_2.e(screenShots, "screenShots");
            AppDatabase database = AppDatabase.companion.getDatabase();
            i_2.c(database);
            database.getScreenshotDao().insertAll(screenShots);
        }

        public final void deleteAll(ArrayList<Screenshot> removeScreenShots) {
            i_2.e(removeScreenShots, "removeScreenShots");
            AppDatabase database = AppDatabase.companion.getDatabase();
            i_2.c(database);
            database.getScreenshotDao().deleteAll(removeScreenShots);
        }

        public final void update(Screenshot ss) {
            i_2.e(ss, "ss");
            AppDatabase database = AppDatabase.companion.getDatabase();
            i_2.c(database);
            database.getScreenshotDao().update(ss);
        }
    }
}
