/*
 * loadSections fills both the flat list in items and the day-grouped list from a single database
 * read, so the two lists show the same screenshots.
 */
package com.android.gyst.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.android.gyst.data.Screenshot;
import com.android.gyst.data.TypedItem;
import com.android.gyst.data.store.ScreenshotRepo;
import com.android.gyst.ui.DayGroupViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Every stored screenshot, newest first, under a heading for each day ("Today", "Yesterday", then
 * the date) that counts its screenshots, grouped as a stack's list is. The flat list is in items.
 */
public final class HomeViewModel extends SSListViewModel {

    private final MutableLiveData<ArrayList<TypedItem>> screenshotList = new MutableLiveData<>();

    public MutableLiveData<ArrayList<TypedItem>> getScreenshotList() {
        return screenshotList;
    }

    /** Reads the database on a worker thread and posts both lists. */
    public void loadSections() {
        // Each call starts a new thread, so a refresh during a load runs a second read.
        new Thread(() -> {
            List<Screenshot> screenshots = ScreenshotRepo.Companion.getAll();
            // postValue because this runs off the main thread; observers receive the value on the
            // main thread.
            getItems().postValue(screenshots);
            screenshotList.postValue(DayGroupViewModel.groupByDay(screenshots));
        }).start();
    }

    @Override
    public void refresh() {
        loadSections();
    }
}
