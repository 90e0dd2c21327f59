/*
 * Keeps one stack's screenshots in LiveData and builds a day-grouped list from them. The
 * constructor subscribes forever to the repository's LiveData for the id. Each non-null emission
 * copies the sorted screenshots into the inherited items and publishes the stack in entries.
 * reload and refresh read the repository's current value directly, and getDayItems runs groupByDay
 * over the latest entries.
 */
package com.android.gyst.ui;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.android.gyst.data.NamedLevel;
import com.android.gyst.data.Screenshot;
import com.android.gyst.data.StackWithSSs;
import com.android.gyst.data.TypedItem;
import com.android.gyst.data.store.StackRepo;
import com.android.gyst.viewmodel.SSListViewModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class DayGroupViewModel extends SSListViewModel {

    private long sessionId;
    private final androidx.lifecycle.MutableLiveData<StackWithSSs> entries = new androidx.lifecycle.MutableLiveData<>();
    private final LiveData<StackWithSSs> liveStack;
    /**
     * Held in a field because observeForever is not tied to any lifecycle. onCleared must pass
     * this exact instance to removeObserver, or the subscription outlives the view model.
     */
    private final Observer<StackWithSSs> stackObserver;


    public DayGroupViewModel(final long id) {
        sessionId = id;
        liveStack = StackRepo.Companion.observeById(id);

        liveStack.observeForever(stackObserver = new Observer<StackWithSSs>() {
            @Override
            public final void onChanged(StackWithSSs it) {
                if (it != null) {
                    ArrayList<Screenshot> list = new ArrayList<>(it.getSortedSsList());
                    getItems().setValue(list);
                    entries.setValue(it);
                }
            }
        });
    }

    @Override
    protected void onCleared() {
        liveStack.removeObserver(stackObserver);
    }

    /**
     * Reads the value synchronously, so the stack for sessionId must already be loaded; if
     * getValue() returns null here, the call ends in a NullPointerException.
     */
    public final void reload() {
        LiveData<StackWithSSs> liveStack = StackRepo.Companion.observeById(sessionId);
        getItems().setValue(new ArrayList<>(liveStack.getValue().getSortedSsList()));
        entries.setValue(liveStack.getValue());
    }

    /**
     * Emits a NamedLevel heading before the first screenshot of each day and sets each heading's
     * level to the number of screenshots under it. For example, s1 and s2 on one day and s3 on the
     * next give [A, s1, s2, B, s3], with A at level 2 and B at level 1. A null list gives an empty
     * result.
     */
    public static ArrayList<TypedItem> groupByDay(
            List<Screenshot> items) {
        ArrayList<TypedItem> out = new ArrayList<>();

        Calendar cal = Calendar.getInstance();
        Map<Integer, NamedLevel> dayMap = new LinkedHashMap<>();
        NamedLevel namedDay = null;
        // Starts at 1 because the screenshot that opens a heading counts toward it.
        int capturedScreenshotOfDayLevel = 1;

        if (items != null) {
            for (Screenshot ss : items) {
                File file = new File(ss.getLocalPath());
                // Screenshots whose file is gone are dropped entirely, with no heading and no
                // count.
                if (!file.exists()) continue;

                Date date = new Date(ss.getCapturedAt());
                cal.setTime(date);

                // Days are keyed by year and day of year.
                if (!dayMap.containsKey(cal.get(Calendar.YEAR) * 1000 + cal.get(Calendar.DAY_OF_YEAR))) {
                    // A new day closes the previous heading with its count and resets the counter.
                    // Days are checked only against those already seen, so the input must be
                    // ordered by day.
                    if (namedDay != null) {
                        namedDay.setLevel(capturedScreenshotOfDayLevel);
                        capturedScreenshotOfDayLevel = 1;
                    }

                    String named = formatDayLabel(cal);
                    namedDay = new NamedLevel(named, date);
                    dayMap.put(cal.get(Calendar.YEAR) * 1000 + cal.get(Calendar.DAY_OF_YEAR), namedDay);

                    out.add(namedDay);
                } else {
                    capturedScreenshotOfDayLevel++;
                }

                out.add(ss);
            }
            // The last heading's level is set once the loop ends.
            if (namedDay != null) {
                namedDay.setLevel(capturedScreenshotOfDayLevel);
            }
        }

        return out;
    }

    /**
     * Dates in the current year become Today, Yesterday, or weekday, month and day; dates in other
     * years also get the year. Locale.ENGLISH keeps the names English on any device.
     */
    private static String formatDayLabel(Calendar cal) {

        Calendar now = Calendar.getInstance();

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH , -1);

        if (now.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) {
            if (now.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR)) {
                return "Today";
            } else if (yesterday.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR)) {
                return "Yesterday";
            } else return new SimpleDateFormat("EEE, MMM d", Locale.ENGLISH).format(cal.getTime());
        }

        return new SimpleDateFormat("EEE, MMM d, yyyy", Locale.ENGLISH).format(cal.getTime());
    }

    public androidx.lifecycle.MutableLiveData<StackWithSSs> getEntries() {
        return entries;
    }

    @Override
    public void refresh() {
        reload();
    }

    /**
     * Recomputed on every call from entries, which must first have been set by an emission or by
     * reload.
     */
    public List<TypedItem> getDayItems() {
        return groupByDay(entries.getValue().getSortedSsList());
    }


}
