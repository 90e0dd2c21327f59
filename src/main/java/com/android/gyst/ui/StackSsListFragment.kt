/*
 * Shows one stack's screenshots in a three-column grid inside ViewStackSSListActivity. newInstance
 * puts the Stack in the arguments, and the view model factory reads only its stackId from them.
 * Every emission of entries either finishes the activity when it is null, or copies the model's
 * dayItems into the adapter and sets the toolbar title to the stack's label. Setup runs in
 * onActivityCreated, after onCreateView has made the view that requireView returns.
 */
package com.android.gyst.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.gyst.ViewIds
import com.android.gyst.adapter.ScreenshotAdapter
import com.android.gyst.ui.decoration.SpacingItemDecoration
import com.android.gyst.data.Stack
import com.android.gyst.data.StackWithSSs
import com.android.gyst.data.TypedItem
import `in`.aaremm.gyst.R

/**
 * Lists the screenshots of a single stack
 */
class StackSsListFragment : Fragment() {
    private lateinit var viewModel: DayGroupViewModel
    private lateinit var viewManager: GridLayoutManager
    private lateinit var adapter: ScreenshotAdapter
    private fun updateList(stack: StackWithSSs?) {
        // A null value from entries finishes the host activity, and nothing else on screen is
        // updated.
        if (stack == null) {
            activity?.finish()
            return
        }
        // The grid content comes from viewModel.dayItems, not from the stack passed in, which
        // supplies only the title; it is copied into a fresh list first.
        val items = arrayListOf<TypedItem>()
        items.addAll(viewModel.dayItems)
        (activity as ViewStackSSListActivity).setToolbarTitle(stack.label)
        adapter.setItems(items)
    }

    private val stacksObserver = Observer<StackWithSSs> { updateList(it) }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Three columns, matching the span of 3 that type-1 rows get.
        viewManager = GridLayoutManager(activity, 3)
        requireView().findViewById<RecyclerView>(ViewIds.rv).addItemDecoration(SpacingItemDecoration())
        requireView().findViewById<RecyclerView>(ViewIds.rv).apply {
            layoutManager = viewManager
            // Kept on the fragment as well, so the span lookup and updateList can use it.
            adapter = ScreenshotAdapter().also { this@StackSsListFragment.adapter = it }
        }
        viewManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // View type 1 takes the full row
                return if (adapter.getItemViewType(position) == 1) 3 else 1
            }
        }

        val activity = requireActivity()
        // This is scoped to the activity, so fragments there share one model. The factory runs
        // only on first creation and takes just stackId from the "stack" argument.
        viewModel = ViewModelProviders.of(activity, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(aClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return DayGroupViewModel((requireArguments().getSerializable("stack") as Stack).stackId) as T
            }
        }).get(DayGroupViewModel::class.java)
        // The fragment's view is the owner, so this observer goes with the view.
        viewModel.entries.observe(viewLifecycleOwner, stacksObserver)
    }

    companion object {
        /**
         * The "stack" key must match the one the view model factory reads.
         */
        fun newInstance(stack: Stack) =
                StackSsListFragment().apply {
                    arguments = Bundle().also {
                        it.putSerializable("stack", stack)
                    }
                }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.stack_ss_list_fragment, container, false)
    }
}
