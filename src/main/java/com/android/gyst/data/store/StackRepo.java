/*
 * Manages Stack rows and their links to Screenshots through the DAO returned by getLabelDao() on
 * the shared AppDatabase. Reads return StackWithSSs values, either as one-off lists or as LiveData
 * for one stack or all stacks; writes insert, update and delete a Stack, insert a StackSSCrossRef,
 * or link a stack to a screenshot by ids. Each static Companion method fetches the database again,
 * checks it and its object arguments for null, then delegates once.
 */
package com.android.gyst.data.store;

import androidx.lifecycle.LiveData;

import com.android.gyst.data.AppDatabase;
import com.android.gyst.data.Screenshot;
import com.android.gyst.data.Stack;
import com.android.gyst.data.StackSSCrossRef;
import com.android.gyst.data.StackWithSSs;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class StackRepo {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public static void update(Stack stack) {
            Intrinsics.checkNotNullParameter(stack, "stack");
            AppDatabase database = AppDatabase.companion.getOrCreateDatabase();
            Intrinsics.checkNotNull(database);
            database.getLabelDao().updateStack(stack);
        }

        public static LiveData<List<StackWithSSs>> observeAll() {
            AppDatabase database = AppDatabase.companion.getOrCreateDatabase();
            Intrinsics.checkNotNull(database);
            return database.getLabelDao().getAllLive();
        }

        public static List<StackWithSSs> getAll() {
            AppDatabase database = AppDatabase.companion.getOrCreateDatabase();
            Intrinsics.checkNotNull(database);
            return database.getLabelDao().getAllStacks();
        }

        /**
         * Unlike getByStackIds, this watches a single id and returns the DAO's LiveData rather
         * than a list.
         */
        public static LiveData<StackWithSSs> observeById(long id) {
            AppDatabase database = AppDatabase.companion.getOrCreateDatabase();
            Intrinsics.checkNotNull(database);
            return database.getLabelDao().getByIdLive(id);
        }

        /**
         * This and getByStackIds both take a List<Long> under the same parameter name, but this
         * one sends it to getBySsIds and the other to getByStackIds, so the ids are read by
         * different DAO queries.
         */
        public static List<StackWithSSs> getByIds(java.util.List<Long> ssStackIds) {
            Intrinsics.checkNotNullParameter(ssStackIds, "ssStackIds");
            AppDatabase database = AppDatabase.companion.getOrCreateDatabase();
            Intrinsics.checkNotNull(database);
            return database.getLabelDao().getBySsIds(ssStackIds);
        }

        public static List<StackWithSSs> getByStackIds(java.util.List<Long> ssStackIds) {
            Intrinsics.checkNotNullParameter(ssStackIds, "ssStackIds");
            AppDatabase database = AppDatabase.companion.getOrCreateDatabase();
            Intrinsics.checkNotNull(database);
            return database.getLabelDao().getByStackIds(ssStackIds);
        }

        public static long insert(Stack stack) {
            Intrinsics.checkNotNullParameter(stack, "stack");
            AppDatabase database = AppDatabase.companion.getOrCreateDatabase();
            Intrinsics.checkNotNull(database);
            // Returns the long from insertStack unchanged.
            return database.getLabelDao().insertStack(stack);
        }

        /**
         * stack and ss are only checked for null; the returned long comes from inserting
         * stackSSCrossRef alone, so that cross-ref must already carry the ids to be linked.
         */
        public static long insertCrossRef(Stack stack, Screenshot ss, StackSSCrossRef stackSSCrossRef) {
            Intrinsics.checkNotNullParameter(stack, "stack");
            Intrinsics.checkNotNullParameter(ss, "ss");
            Intrinsics.checkNotNullParameter(stackSSCrossRef, "stackSSCrossRef");
            AppDatabase database = AppDatabase.companion.getOrCreateDatabase();
            Intrinsics.checkNotNull(database);
            return database.getLabelDao().insertCrossRef(stackSSCrossRef);
        }

        /**
         * Only stack.getStackId() and ss.getSsId() reach the DAO, so other fields on either
         * argument are ignored.
         */
        public static void addScreenshot(Stack stack, Screenshot ss) {
            Intrinsics.checkNotNullParameter(stack, "stack");
            Intrinsics.checkNotNullParameter(ss, "ss");
            AppDatabase database = AppDatabase.companion.getOrCreateDatabase();
            Intrinsics.checkNotNull(database);
            database.getLabelDao().addToStack(stack.getStackId(), ss.getSsId());
        }

        /**
         * Passes the whole Stack object to deleteStack, unlike addScreenshot, which passes only
         * ids.
         */
        public static void delete(Stack stack) {
            Intrinsics.checkNotNullParameter(stack, "stack");
            AppDatabase database = AppDatabase.companion.getOrCreateDatabase();
            Intrinsics.checkNotNull(database);
            database.getLabelDao().deleteStack(stack);
        }
    }
}
