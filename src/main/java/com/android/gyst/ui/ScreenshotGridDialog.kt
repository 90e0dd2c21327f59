/*
 * Shows a bottom sheet with a three-column grid of stacks for one screenshot, so the user can tick
 * or untick the stacks that hold it. The screenshot comes in through the arguments that
 * newInstance sets, and onViewCreated reads it before building SSStackViewModel around it. A
 * loading item fills the grid until the model's stack list arrives through the observer. Each
 * toggle in the adapter calls back into onStackUpdated, which sends an add or remove to the model.
 */
package com.android.gyst.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.gyst.ViewIds
import com.android.gyst.ui.decoration.SpacingItemDecoration
import com.android.gyst.data.LoadingStackItem
import com.android.gyst.data.Screenshot
import com.android.gyst.data.NoStackItem
import com.android.gyst.data.Stack
import com.android.gyst.data.TypedItem
import com.android.gyst.data.dao.ClickableStackAdapter
import com.android.gyst.listener.Callback
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import `in`.aaremm.gyst.R

/**
 * Bottom sheet for adding a screenshot to stacks or removing it from them
 */
class ScreenshotGridDialog : BottomSheetDialogFragment(), View.OnClickListener, Callback {
    /**
     * Set in onViewCreated before the view model factory and the callbacks read it, so reading it
     * earlier throws.
     */
    private lateinit var ss: Screenshot
    /**
     * newInstance writes the screenshot under this key and onViewCreated reads it back; the
     * companion's apply block reads the key from the new instance.
     */
    val ssArgKey = "ss"
    /**
     * An empty result is replaced by a single NoStackItem, so the grid never shows blank.
     * This adds to the list passed in, which is the LiveData's own value.
     */
    private fun updateList(stacks: java.util.ArrayList<TypedItem>) {
        if (stacks.isNotEmpty()) {
            adapter.setItems(stacks)
        } else {
            stacks.add(NoStackItem())
            adapter.setItems(stacks)
        }
    }

    /**
     * Kept as a field so the same observer instance is registered with the model's LiveData.
     */
    private val stacksObserver = Observer<java.util.ArrayList<TypedItem>> { updateList(it) }
    private lateinit var viewModel: SSStackViewModel
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Three columns, matching the 3 that the span lookup returns for full-row items.
        viewManager = GridLayoutManager(activity, 3)
        view.findViewById<RecyclerView>(ViewIds.list)
                .addItemDecoration(SpacingItemDecoration())


        viewManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // View types from 5 up take the full row
                return if (adapter.getItemViewType(position) >= 5) 3 else 1
            }
        }

        view.findViewById<RecyclerView>(ViewIds.list).apply {
            layoutManager = viewManager
            // Requires the dialog to be built by newInstance; if the arguments or the key are
            // missing, the cast throws.
            ss = arguments?.getSerializable(ssArgKey) as Screenshot
            // Inside apply, adapter is the RecyclerView's property; also stores it on the fragment
            // so the span lookup and updateList can reach it.
            adapter = ClickableStackAdapter(this@ScreenshotGridDialog).also { this@ScreenshotGridDialog.adapter = it }
        }

        view.findViewById<ImageView>(ViewIds.cancelButton).setOnClickListener(this)
        view.findViewById<ImageView>(ViewIds.addButton).setOnClickListener(this)
        // Opens the sheet fully expanded rather than peeking; the !! throws if the dialog has no
        // view with this id.
        val tmp = dialog?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        val behavior = BottomSheetBehavior.from(tmp!!)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        // The factory runs only when this fragment has no model yet, and it reads ss, so ss must
        // already be set above.
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(aClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return SSStackViewModel(ss) as T
            }
        }).get(SSStackViewModel::class.java)
        viewModel.getStacks().observe(this, stacksObserver)
        // A single loading item shows until the first result reaches updateList and replaces it.
        val list = arrayListOf<TypedItem>()
        list.add(LoadingStackItem())
        adapter.setItems(list)
        // Called after observe, so the query's result is delivered to stacksObserver.
        viewModel.queryStacks()
    }

    private lateinit var viewManager: GridLayoutManager
    private lateinit var adapter: ClickableStackAdapter

    /**
     * Called by the adapter, which was given this dialog as its Callback; true adds the screenshot
     * to the stack, false removes it, then the whole grid is redrawn.
     */
    override fun onStackUpdated(stack: Stack, isSelected: Boolean) {
        if (isSelected) viewModel.addSSToStack(stack, ss)
        else viewModel.removeSSFromStack(stack, ss)
        adapter.notifyDataSetChanged()
    }

    override fun onClick(v: View?) {
        // Any other id, or a null view, does nothing.
        when (v?.id) {
            R.id.cancel -> {
                dismiss()
            }
            R.id.add -> {
                SaveScreenshotDialog.newInstance(ss).show(
                        requireActivity().supportFragmentManager,
                        SaveScreenshotDialog.toString())
            }
            else -> {
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_stack_grid_dialog, container, false)
    }

    companion object {
        /**
         * Packs the screenshot under ssArgKey so that it survives fragment recreation with the
         * arguments.
         */
        fun newInstance(ss: Screenshot): ScreenshotGridDialog = ScreenshotGridDialog().apply {
            arguments = Bundle().apply {
                putSerializable(ssArgKey, ss)
            }
        }
    }
}
