package com.android.gyst.data.dao;

import androidx.lifecycle.LiveData;

import com.android.gyst.data.Screenshot;
import com.android.gyst.data.SSWithStacks;

import java.util.List;
import java.util.Set;

/**
 * getAllLive wraps its list in LiveData for observers. The other methods return their results
 * directly to the caller.
 */
public interface SsDao {

    List<Screenshot> getAllSorted();

    Screenshot getFirst();

    Screenshot getLast();

    LiveData<List<Screenshot>> getAllLive();

    List<Screenshot> getAll();

    SSWithStacks getDetailsById(long id);

    List<Screenshot> getByIds(Set<Long> ids);

    void insertAll(List<Screenshot> screenshots);

    long insertAndGetId(Screenshot screenshot);

    void updateAll(List<Screenshot> screenshots);

    void update(Screenshot ss);

    void delete(Screenshot ss);

    int deleteById(long id);
}
