/*
 * Searches screenshots by the words of a query and publishes the matches both as a flat list and
 * grouped under day headers. setQuery stores the query and calls runSearch. On a background
 * coroutine, runSearch narrows the matches word by word. groupByDay then skips screenshots whose
 * file is gone and inserts date headers. Both lists are written on the main thread, and a run
 * whose query has since changed publishes nothing. refresh reruns the stored query, so setQuery
 * must be called before it.
 */
package com.android.gyst.ui

import androidx.lifecycle.MutableLiveData
import com.android.gyst.data.NamedLevel
import com.android.gyst.data.Screenshot
import com.android.gyst.data.TypedItem
import com.android.gyst.data.store.LabelNameRepo
import com.android.gyst.data.store.ScreenshotRepo
import com.android.gyst.viewmodel.SSListViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class SearchViewModel : SSListViewModel() {

    private val results = MutableLiveData<ArrayList<TypedItem>>()

    /**
     * runSearch reads this once when it starts and again on the main thread, so it can drop
     * results from an older query.
     */
    private var query: String? = null

    /**
     * Inserts a NamedLevel header before the first screenshot of each day. For example, two shots
     * on one day then one on the next give [header(level 2), s1, s2, header, s3]. Sections are
     * keyed by year and day of year.
     */
    private fun groupByDay(screenshots: List<Screenshot>?): ArrayList<TypedItem> {
        val items = ArrayList<TypedItem>()
        val calendar: Calendar = Calendar.getInstance()
        // Each key is year * 1000 + day of year, which is unique because DAY_OF_YEAR is at most
        // 366; for example, day 45 of year Y has the key Y*1000+45.
        val sections = mutableMapOf<Int, NamedLevel>()
        var lastDayCount = 1
        var lastDayScreenshots: NamedLevel? = null
        screenshots?.forEach {
            val file = File(it.localPath)
            // Check for the file deleted or missing since last query
            if (file.exists()) {
                val date = Date(it.capturedAt)
                calendar.time = date
                if (!sections.containsKey(calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR))) {
                    if (lastDayScreenshots != null) {
                        // This closes the previous section: its level becomes the number of
                        // screenshots counted since its header, and the count restarts at 1 for
                        // the new header's screenshot.
                        lastDayScreenshots!!.level = lastDayCount
                        lastDayCount = 1
                    }
                    val dateStr = formatDayLabel(calendar)
                    lastDayScreenshots = NamedLevel(dateStr, date)
                    sections[calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR)] = lastDayScreenshots!!
                    items.add(lastDayScreenshots!!)
                } else {
                    lastDayCount++
                }
                items.add(it)
            }
        }
        // the last section's count is stored once the loop ends
        lastDayScreenshots?.level = lastDayCount
        return items
    }

    private fun formatDayLabel(calendar: Calendar): String {
        // yday is computed from the current clock. When today is the first day of a year, yday
        // falls in the previous year, so a shot from that day fails the year check and gets the
        // full dated label.
        val today = Calendar.getInstance()
        val yday = Calendar.getInstance()
        yday.add(Calendar.DATE, -1)
        if (today.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
            if (today.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR)) {
                return "Today"
            } else if (yday.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR)) {
                return "Yesterday"
            } else {
                // Dates in the current year omit the year. Locale.ENGLISH keeps the day and month
                // names in English whatever the device language.
                return SimpleDateFormat("EEE, MMM d", Locale.ENGLISH).format(calendar.time)
            }
        } else {
            return SimpleDateFormat("EEE, MMM d, yyyy", Locale.ENGLISH).format(calendar.time)
        }

    }

    override fun refresh() {
        runSearch()
    }

    fun getResults(): MutableLiveData<ArrayList<TypedItem>> {
        return results
    }

    fun getQuery(): String? {
        return query
    }

    fun setQuery(query: String) {
        this.query = query;
        runSearch()
    }

    suspend fun searchStacks(query: String): MutableList<Screenshot> {
        val screenshots = mutableListOf<Screenshot>()
        // The query is split on single spaces, so double spaces produce empty words, and each of
        // those words is searched as well.
        val labelNames = query.split(" ")
        var first = true
        for (labelName in labelNames) {
            val set = mutableSetOf<Long>()
            for (i in LabelNameRepo.Companion.search(labelName)) {
                set.add(i.labelNameId)
            }
            // Intersection of all matching text
            val results = ScreenshotRepo.Companion.getByLabelIds(set)
            // The first word seeds the list, and each later word keeps only screenshots also found
            // for it. For example, matches {a,b,c} and then {b,c,d} leave [b,c]. retainAll
            // compares entries using Screenshot.equals.
            if (first) {
                screenshots.addAll(results)
                first = false
            } else {
                screenshots.retainAll(results)
            }
        }
        return screenshots
    }


    fun runSearch() {
        GlobalScope.launch {
            // This snapshot is compared with query on the main thread before publishing.
            val asked = query!!
            val results =
                searchStacks(query = asked)
            val groupFordisplay =
                groupByDay(results)
            GlobalScope.launch(Dispatchers.Main) {
                // A search that finishes after a newer query was set publishes nothing.
                if (asked != query) return@launch
                // The flat list keeps every match, while the grouped list below omits screenshots
                // whose file no longer exists.
                items.value = ArrayList(results)
                this@SearchViewModel.results.value = groupFordisplay
            }
        }
    }

}
