/*
 * Contract for reading and writing Screenshot rows: single and batch insert, update and delete, a
 * LiveData view of all screenshots, lookups for the latest, a random or unlabeled ones,
 * screenshots matching a set of label name ids, and one screenshot joined with its stacks.
 */
package com.android.gyst.data.dao;

import androidx.lifecycle.LiveData;

import com.android.gyst.data.Screenshot;
import com.android.gyst.data.SSWithStacks;

import java.util.List;
import java.util.Set;

public interface SsDao {

    void insertScreenshots(List<Screenshot> screenshots);

    void deleteScreenshot(Screenshot screenshot);

    LiveData<List<Screenshot>> getAllLive();

    Screenshot getLatest();

    List<Screenshot> getAll();

    int countCapturedBefore(long before);

    long insertScreenshot(Screenshot screenshot);

    void deleteScreenshots(List<Screenshot> screenshots);

    void updateScreenshot(Screenshot newScreenshot);

    List<Screenshot> getUnlabeled();

    SSWithStacks getWithStacks(long ssId);

    List<Screenshot> getByLabelNameIds(Set<Long> labelIds);

    Screenshot getRandom();
}
