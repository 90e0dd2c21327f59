/*
 * Lets a screen read any screenshot list's items the same way, whichever model holds them.
 */
package com.android.gyst.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.android.gyst.data.TypedItem;
import com.android.gyst.ui.AppViewModel;

import java.util.List;

/**
 * A model that holds a flat list of screenshots in items and can load it again.
 */
public abstract class SSListViewModel extends AppViewModel {

    /**
     * The wildcard lets subclasses post a List of Screenshot directly.
     */
    private final MutableLiveData<List<? extends TypedItem>> items = new MutableLiveData<>();

    public MutableLiveData<List<? extends TypedItem>> getItems() {
        return items;
    }

    public abstract void refresh();
}
