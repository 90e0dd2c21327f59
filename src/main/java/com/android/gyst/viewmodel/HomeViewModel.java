package com.android.gyst.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.android.gyst.data.NamedLevel;
import com.android.gyst.data.Screenshot;
import com.android.gyst.data.TypedItem;
import com.android.gyst.data.store.ScreenshotRepo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Every stored screenshot, newest first, under a heading for each day ("Today", "Yesterday", then
 * the date) that counts its screenshots. The flat list is in items.
 */
public final class HomeViewModel extends SSListViewModel {

    private final MutableLiveData<ArrayList<TypedItem>> screenshotList = new MutableLiveData<>();

    public MutableLiveData<ArrayList<TypedItem>> getScreenshotList() {
        return screenshotList;
    }

    /** Reads the database on a worker thread and posts both lists. */
    public void loadSections() {
        new Thread(() -> {
            List<Screenshot> screenshots = ScreenshotRepo.Companion.getAll();
            getItems().postValue(screenshots);
            screenshotList.postValue(groupByDay(screenshots));
        }).start();
    }

    @Override
    public void refresh() {
        loadSections();
    }

    private static ArrayList<TypedItem> groupByDay(List<Screenshot> screenshots) {
        ArrayList<TypedItem> out = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        NamedLevel heading = null;
        String headingLabel = null;
        for (Screenshot ss : screenshots) {
            if (!new File(ss.getLocalPath()).exists()) continue;
            day.setTimeInMillis(ss.getCapturedAt());
            String label = formatDayLabel(day);
            if (label.equals(headingLabel)) {
                heading.setLevel(heading.getLevel() + 1);
            } else {
                headingLabel = label;
                heading = new NamedLevel(label, day.getTime());
                out.add(heading);
            }
            out.add(ss);
        }
        return out;
    }

    private static String formatDayLabel(Calendar day) {
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        if (sameDay(day, today)) return "Today";
        if (sameDay(day, yesterday)) return "Yesterday";
        String pattern = day.get(Calendar.YEAR) == today.get(Calendar.YEAR) ? "EEE, MMM d" : "EEE, MMM d, yyyy";
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(day.getTime());
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
