/*
 * Declares stack operations: insert, update and delete a Stack, link a stack to a screenshot by
 * ids, and read stacks with their screenshots as lists or LiveData.
 */
package com.android.gyst.data.dao;

import androidx.lifecycle.LiveData;

import com.android.gyst.data.Stack;
import com.android.gyst.data.StackSSCrossRef;
import com.android.gyst.data.StackWithSSs;

import java.util.List;

public interface StackDao {
    long insertStack(Stack stacks);

    void updateStack(Stack stacks);

    List<StackWithSSs> getAllStacks();

    void deleteStack(Stack newStack);

    long insertCrossRef(StackSSCrossRef crossRef);

    LiveData<StackWithSSs> getByIdLive(long stackId);

    LiveData<List<StackWithSSs>> getAllLive();

    List<StackWithSSs> getByStackIds(List<Long> stackIds);

    List<StackWithSSs> getBySsIds(List<Long> ssIds);

    void addToStack(long stackId, long ssId);
}
