package com.android.gyst.data.store;

import androidx.lifecycle.LiveData;

import com.android.gyst.data.AppDatabase;
import com.android.gyst.data.Screenshot;
import com.android.gyst.data.Stack;
import com.android.gyst.data.StackSSCrossRef;
import com.android.gyst.data.StackWithSSs;

import i.y.d.g_2;
import i.y.d.i_2;

import java.util.List;

/**
 * Stack operations go through getLabelDao() on a fresh database lookup per call; nothing is
 * cached.
 */
public final class StackRepo {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(g_2 marker) {
            this();
        }

        public final void update(Stack stack) {
            i_2.e(stack, "stack");
            AppDatabase database = AppDatabase.companion.getDatabase();
            i_2.c(database);
            database.getLabelDao().update(stack);
        }

        /**
         * Observers of this LiveData see changes to stacks and their screenshots without calling
         * getAll() again.
         */
        public final LiveData<List<StackWithSSs>> observeAll() {
            AppDatabase database = AppDatabase.companion.getDatabase();
            i_2.c(database);
            return database.getLabelDao().observeAll();
        }

        public final List<StackWithSSs> getAll() {
            AppDatabase database = AppDatabase.companion.getDatabase();
            i_2.c(database);
            return database.getLabelDao().getAll();
        }

        /**
         * Observers receive updates to the stack with this id instead of polling.
         */
        public final LiveData<StackWithSSs> observeById(long id) {
            AppDatabase database = AppDatabase.companion.getDatabase();
            i_2.c(database);
            return database.getLabelDao().observeById(id);
        }

        /**
         * Passes the list straight through; getByStackIds below takes the same argument but calls
         * a different DAO query.
         */
        public final List<StackWithSSs> getByIds(java.util.List<Long> ssStackIds) {
            i_2.e(ssStackIds, "ssStackIds");
            AppDatabase database = AppDatabase.companion.getDatabase();
            i_2.c(database);
            return database.getLabelDao().getByIds(ssStackIds);
        }

        public final List<StackWithSSs> getByStackIds(java.util.List<Long> ssStackIds) {
            i_2.e(ssStackIds, "ssStackIds");
            AppDatabase database = AppDatabase.companion.getDatabase();
            i_2.c(database);
            return database.getLabelDao().getByStackIds(ssStackIds);
        }

        public final long insert(Stack stack) {
            i_2.e(stack, "stack");
            AppDatabase database = AppDatabase.companion.getDatabase();
            i_2.c(database);
            return database.getLabelDao().insert(stack);
        }

        public final long insertCrossRef(Stack stack, Screenshot ss, StackSSCrossRef stackSSCrossRef) {
            i_2.e(stack, "stack");
            i_2.e(ss, "ss");
            i_2.e(stackSSCrossRef, "stackSSCrossRef");
            AppDatabase database = AppDatabase.companion.getDatabase();
            i_2.c(database);
            return database.getLabelDao().insertCrossRef(stackSSCrossRef);
        }

        /**
         * Only stack.getLastUsedAt() and ss.getSsId() reach the DAO, so other fields on either
         * argument are ignored.
         */
        public final void addScreenshot(Stack stack, Screenshot ss) {
            i_2.e(stack, "stack");
            i_2.e(ss, "ss");
            AppDatabase database = AppDatabase.companion.getDatabase();
            i_2.c(database);
            database.getLabelDao().addScreenshot(stack.getLastUsedAt(), ss.getSsId());
        }

        public final void delete(Stack stack) {
            i_2.e(stack, "stack");
            AppDatabase database = AppDatabase.companion.getDatabase();
            i_2.c(database);
            database.getLabelDao().delete(stack);
        }
    }
}
