/*
 * Extends StackAdapter so that stack rows get checkable holders that report to the given Callback,
 * and adds loading and empty rows. It reads the inherited item list through getItems. Its codes 3
 * to 6 reuse StackAdapter's numbers but mean other things here. For example, code 6 builds a
 * loading row here but a "no stack found" row in StackAdapter, and code 3 gets a
 * CheckableStackViewHolder instead of a plain StackViewHolder.
 */
package com.android.gyst.data.dao

import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.android.gyst.data.LoadingStackItem
import com.android.gyst.data.NoStackItem
import com.android.gyst.data.StackWithSSs
import com.android.gyst.listener.Callback
import com.android.gyst.holder.CheckableStackViewHolder
import com.android.gyst.holder.LoadingStackViewHolder
import com.android.gyst.holder.NoStackViewHolder
import com.android.gyst.holder.StackViewHolder
import com.android.gyst.inflate
import `in`.aaremm.gyst.R

class ClickableStackAdapter(private val listener: Callback) :
    com.android.gyst.data.dao.StackAdapter() {

    override fun getItemViewType(position: Int): Int {
        return getItems()[position].itemType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItems()[position]
        val itemType = getItemViewType(position)
        when (itemType) {
            typeStackClickable -> {
                (holder as CheckableStackViewHolder).bind(item as StackWithSSs)
            }

            typeLoadingClickable -> {
                (holder as LoadingStackViewHolder).bind(item as LoadingStackItem)
            }
            typeNoStackClickable -> {
                (holder as NoStackViewHolder).bind(item as NoStackItem)
            }
            // Code 4 is bound as a plain StackViewHolder, which matches the holder StackAdapter
            // creates for it.
            typeStackClickableSecondary -> {
                (holder as StackViewHolder).bind(item as StackWithSSs)
            }
        }
    }

    /**
     * Codes not matched here, such as 4, are created by StackAdapter, which gives 4 a plain
     * non-checkable StackViewHolder; codes it does not match either go on to ScreenshotAdapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // The Callback is passed to each checkable holder, which is how check events leave the
            // list.
            typeStackClickable -> CheckableStackViewHolder(
                parent.inflate(R.layout.item_stack, false),
                listener
            )

            typeLoadingClickable -> LoadingStackViewHolder(parent.inflate(R.layout.item_loading_stack, false))
            typeNoStackClickable -> NoStackViewHolder(
                parent.inflate(R.layout.item_no_stack, false) as LinearLayout
            )
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * These share values with StackAdapter's codes, so an item's itemType is read by whichever
     * adapter class it is placed in.
     */
    companion object {
        private val typeStackClickable = 3
        private val typeStackClickableSecondary = 4
        private val typeNoStackClickable = 5
        val typeLoadingClickable = 6
    }
}
