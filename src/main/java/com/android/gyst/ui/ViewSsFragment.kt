/*
 * Starts the pager with just the given screenshot, then on a background coroutine swaps in the
 * full list and returns to that screenshot's page. The pager's positions index screenshots, so
 * current and deleteScreenshot both read positions against it. Every action button acts on the
 * page shown at the moment it is tapped.
 */
package com.android.gyst.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager2.widget.ViewPager2
import com.android.gyst.adapter.ScreenshotPagerAdapter
import com.android.gyst.data.Screenshot
import com.android.gyst.data.TypedItem
import com.android.gyst.data.store.LabelRepo
import com.android.gyst.data.store.ScreenshotRepo
import com.android.gyst.viewmodel.HomeViewModel
import com.android.gyst.viewmodel.SSListViewModel
import `in`.aaremm.gyst.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Pages through the screenshots of the list it was opened from (all stored ones when opened on its
 * own), starting at the given one, and offers share, add to stacks, delete and the text read from
 * the screenshot shown.
 */
class ViewSsFragment : Fragment() {

    private val screenshots = ArrayList<TypedItem>()
    private lateinit var pager: ViewPager2
    /**
     * A tap on any page shows or hides the actions bar.
     */
    private val adapter = ScreenshotPagerAdapter(View.OnClickListener {
        val actions = requireView().findViewById<View>(R.id.actions)
        actions.visibility = if (actions.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    })

    /**
     * Assumes every item in screenshots is a Screenshot.
     */
    private val current: Screenshot
        get() = screenshots[pager.currentItem] as Screenshot

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_view_ss, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val screenshot = requireArguments().getSerializable("ss") as Screenshot
        pager = view.findViewById(R.id.pager)
        pager.adapter = adapter
        // Shows the tapped screenshot at once, before the full list is known.
        screenshots.add(screenshot)
        adapter.setItems(screenshots)
        // Read here on the main thread: the list model's current value, null when nothing is
        // loaded yet or there is no list.
        val listed = openedFrom()?.items?.value
        GlobalScope.launch {
            // Uses the list screen's own list only if it contains this screenshot; otherwise pages
            // through all stored ones.
            val stored = if (listed != null && listed.contains(screenshot)) listed else ScreenshotRepo.Companion.getAll()
            GlobalScope.launch(Dispatchers.Main) {
                // If even the full set lacks it, the pager keeps its single page.
                if (stored.contains(screenshot)) {
                    screenshots.clear()
                    screenshots.addAll(stored)
                    adapter.notifyDataSetChanged()
                    // false jumps without a scroll animation; without this call the pager would
                    // stay at position 0 of the new list.
                    pager.setCurrentItem(screenshots.indexOf(screenshot), false)
                }
            }
        }

        view.findViewById<View>(R.id.share).setOnClickListener { share() }
        view.findViewById<View>(R.id.add).setOnClickListener { addToStack() }
        view.findViewById<View>(R.id.delete).setOnClickListener {
            DeleteSSDialog.newInstance(current).show(parentFragmentManager, DeleteSSDialog.toString())
        }
        view.findViewById<View>(R.id.text).setOnClickListener { showText() }

        if (savedInstanceState == null) {
            // Only on first creation, so a rotation doesn't reopen the dialog or share screen that
            // the intent asked for.
            when (requireActivity().intent.action) {
                "ADD_TO_STACK_SS" -> addToStack()
                "SHARE_SS" -> share()
            }
        }
    }

    /** The list the screenshot was tapped in; none when opened on its own (from a notification). */
    private fun openedFrom(): SSListViewModel? {
        val activity = requireActivity()
        val models = ViewModelProviders.of(activity)
        // Order matters: a stack's list is checked first, any other host that isn't HomeActivity
        // has no list, and on the home screen the current fragment decides between search results
        // and the main list. The models are scoped to the activity, so this is the same instance
        // that the activity's fragments get.
        return when {
            activity is ViewStackSSListActivity -> models.get(DayGroupViewModel::class.java)
            activity !is HomeActivity -> null
            activity.supportFragmentManager.findFragmentById(R.id.container) is SearchFragment -> models.get(SearchViewModel::class.java)
            else -> models.get(HomeViewModel::class.java)
        }
    }

    private fun share() {
        startActivity(ShareSSActivity.launcher.createIntent(requireContext(), current))
    }

    private fun addToStack() {
        ScreenshotGridDialog.newInstance(current).show(parentFragmentManager, ScreenshotGridDialog.toString())
    }

    private fun showText() {
        // Taken before the coroutine starts, so paging while the text loads still shows the text
        // of the screenshot that was tapped.
        val screenshot = current
        GlobalScope.launch {
            val text = LabelRepo.Companion.getText(screenshot).joinToString(" ")
            GlobalScope.launch(Dispatchers.Main) {
                TextDialogFragment.Companion.newInstance(text).show(parentFragmentManager, TextDialogFragment::class.java.name)
            }
        }
    }

    /**
     * Removes the screenshot's row and file; the pager shows the next one, or closes when none is
     * left.
     */
    fun deleteScreenshot(ss: Screenshot) {
        // The row and the file are removed in the background and not awaited; the pager updates
        // right away.
        GlobalScope.launch {
            ScreenshotRepo.Companion.delete(ss)
            File(ss.localPath).delete()
        }
        val position = screenshots.indexOf(ss)
        // A screenshot not in the list changes nothing here, though its deletion above still runs.
        if (position < 0) return
        screenshots.removeAt(position)
        if (screenshots.isEmpty()) {
            // With no page left the screen closes: the activity itself when it is a
            // ViewSSActivity, otherwise this fragment's back-stack entry.
            if (requireActivity() is ViewSSActivity) requireActivity().finish() else parentFragmentManager.popBackStack()
        } else {
            adapter.notifyItemRemoved(position)
        }
    }

    companion object Factory {
        fun newInstance(ss: Screenshot): ViewSsFragment = ViewSsFragment().apply {
            arguments = Bundle().apply { putSerializable("ss", ss) }
        }
    }
}
