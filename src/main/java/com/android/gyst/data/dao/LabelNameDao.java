/*
 * Contract for storing label values and finding them by exact value or by substring.
 */
package com.android.gyst.data.dao;

import com.android.gyst.data.LabelNameEntity;

import java.util.List;

public interface LabelNameDao {
    long insert(LabelNameEntity labelNameEntity);

    LabelNameEntity getByValue(String value);

    List<LabelNameEntity> searchByValue(String value);
}
