/*
 * Reads and writes Screenshot rows through the DAO returned by getScreenshotDao() on the shared
 * AppDatabase, which is fetched again on each call. Reads come back as plain lists, a single
 * Screenshot, an SSWithStacks, a count, or a LiveData list for observation; writes cover single
 * and batch insert, update and delete. All methods are static on Companion, keep no state, and
 * throw if an object argument or the database is null.
 */
package com.android.gyst.data.store;

import androidx.lifecycle.LiveData;

import com.android.gyst.data.AppDatabase;
import com.android.gyst.data.SSWithStacks;
import com.android.gyst.data.Screenshot;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class ScreenshotRepo {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public static void delete(Screenshot ss) {
            Intrinsics.checkNotNullParameter(ss, "ss");
            AppDatabase database = AppDatabase.companion.getOrCreateDatabase();
            Intrinsics.checkNotNull(database);
            database.getScreenshotDao().deleteScreenshot(ss);
        }

        public static List<Screenshot> getAll() {
            AppDatabase database = AppDatabase.companion.getOrCreateDatabase();
            Intrinsics.checkNotNull(database);
            return database.getScreenshotDao().getAll();
        }

        /**
         * The set goes unchanged to getByLabelNameIds in a single DAO call.
         */
        public static List<Screenshot> getByLabelIds(Set<Long> labelNameIds) {
            Intrinsics.checkNotNullParameter(labelNameIds, "labelNameIds");
            AppDatabase database = AppDatabase.companion.getOrCreateDatabase();
            Intrinsics.checkNotNull(database);
            return database.getScreenshotDao().getByLabelNameIds(labelNameIds);
        }

        public static Screenshot getLatest() {
            AppDatabase database = AppDatabase.companion.getOrCreateDatabase();
            Intrinsics.checkNotNull(database);
            return database.getScreenshotDao().getLatest();
        }

        /**
         * Returns the DAO's LiveData as is, for observers, where getAll() returns a one-off List.
         */
        public static LiveData<List<Screenshot>> observeAll() {
            AppDatabase database = AppDatabase.companion.getOrCreateDatabase();
            Intrinsics.checkNotNull(database);
            return database.getScreenshotDao().getAllLive();
        }

        /**
         * The result comes from the DAO's getRandom(), so which Screenshot is returned is decided
         * by that query, not by any ordering here.
         */
        public static Screenshot getFirst() {
            AppDatabase database = AppDatabase.companion.getOrCreateDatabase();
            Intrinsics.checkNotNull(database);
            return database.getScreenshotDao().getRandom();
        }

        /**
         * Passes id to countCapturedBefore and returns that count; no Screenshot is loaded here.
         */
        public static int countForId(long id) {
            AppDatabase database = AppDatabase.companion.getOrCreateDatabase();
            Intrinsics.checkNotNull(database);
            return database.getScreenshotDao().countCapturedBefore(id);
        }

        /**
         * Delegates to getUnlabeled(), so the returned rows and their order are those of that DAO
         * query.
         */
        public static List<Screenshot> getAllOrdered() {
            AppDatabase database = AppDatabase.companion.getOrCreateDatabase();
            Intrinsics.checkNotNull(database);
            return database.getScreenshotDao().getUnlabeled();
        }

        /**
         * Returns the SSWithStacks for the given id exactly as getWithStacks produces it, with no
         * null check on the result.
         */
        public static SSWithStacks getDetails(long id) {
            AppDatabase database = AppDatabase.companion.getOrCreateDatabase();
            Intrinsics.checkNotNull(database);
            return database.getScreenshotDao().getWithStacks(id);
        }

        /**
         * Returns the long that insertScreenshot produces for the single row.
         */
        public static long insert(Screenshot screenshot) {
            Intrinsics.checkNotNullParameter(screenshot, "screenshot");
            AppDatabase database = AppDatabase.companion.getOrCreateDatabase();
            Intrinsics.checkNotNull(database);
            return database.getScreenshotDao().insertScreenshot(screenshot);
        }

        /**
         * Batch counterpart of insert: the whole ArrayList is handed to insertScreenshots in one
         * call.
         */
        public static void insertAll(ArrayList<Screenshot> screenShots) {
            Intrinsics.checkNotNullParameter(screenShots, "screenShots");
            AppDatabase database = AppDatabase.companion.getOrCreateDatabase();
            Intrinsics.checkNotNull(database);
            database.getScreenshotDao().insertScreenshots(screenShots);
        }

        /**
         * Removes every Screenshot in the list through one deleteScreenshots call;
         * delete(Screenshot) does the same for a single item through deleteScreenshot.
         */
        public static void deleteAll(ArrayList<Screenshot> removeScreenShots) {
            Intrinsics.checkNotNullParameter(removeScreenShots, "removeScreenShots");
            AppDatabase database = AppDatabase.companion.getOrCreateDatabase();
            Intrinsics.checkNotNull(database);
            database.getScreenshotDao().deleteScreenshots(removeScreenShots);
        }

        public static void update(Screenshot ss) {
            Intrinsics.checkNotNullParameter(ss, "ss");
            AppDatabase database = AppDatabase.companion.getOrCreateDatabase();
            Intrinsics.checkNotNull(database);
            database.getScreenshotDao().updateScreenshot(ss);
        }
    }
}
