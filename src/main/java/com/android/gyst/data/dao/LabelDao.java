package com.android.gyst.data.dao;

import com.android.gyst.data.LabelEntity;

import java.util.List;

public interface LabelDao {

    void insertAll(List<LabelEntity> list);

    /**
     * True when at least one Label row references ssId.
     */
    boolean hasLabelsForSs(long ssId);

    /**
     * The words read from a screenshot (type-0 labels), in reading order.
     */
    List<String> getTextOfSs(long ssId);
}
