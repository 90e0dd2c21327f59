/*
 * Extends ScreenshotAdapter and keeps its item list, setItems and clearItems, but reads items'
 * type codes as stack rows, primary or secondary, and as two kinds of empty-state rows. Creating a
 * holder for any other code is left to ScreenshotAdapter. Binding is done here only for the four
 * stack codes. Code 3 here means a stack row, not ScreenshotAdapter's loading row, because this
 * override is checked first.
 */
package com.android.gyst.data.dao

import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.android.gyst.adapter.ScreenshotAdapter
import com.android.gyst.data.NoStackItem
import com.android.gyst.data.NoStackFoundItem
import com.android.gyst.data.StackWithSSs
import com.android.gyst.holder.NoStackFoundViewHolder
import com.android.gyst.holder.NoStackViewHolder
import com.android.gyst.holder.StackViewHolder
import com.android.gyst.inflate
import `in`.aaremm.gyst.R

open class StackAdapter : ScreenshotAdapter() {

    override fun getItemViewType(position: Int): Int {
        return getItems()[position].itemType
    }

    /**
     * Only the four stack codes are bound here; an item with any other code is left with an
     * unbound holder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
//            get the item on the supplied position
        val item = getItems()[position]

//            get the type of the item
        val itemType = getItemViewType(position)

//        use the types to do the action accordingly
        when (itemType) {
            typeStack -> {
                (holder as StackViewHolder).bind(item as StackWithSSs)
            }

            typeNoStack -> {
                (holder as NoStackViewHolder).bind(item as NoStackItem)
            }

            typeNoStackFound -> {
                (holder as NoStackFoundViewHolder).bind(item as NoStackFoundItem)
            }

            // Secondary stacks bind the same way as primary ones; only the item's code differs.
            typeStackSecondary -> {
                (holder as StackViewHolder).bind(item as StackWithSSs)
            }
        }
    }

    /**
     * Primary and secondary stacks share one holder class and layout; any other code goes to
     * ScreenshotAdapter, where codes 0 to 2 still work and unknown ones throw.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            typeStack, typeStackSecondary -> StackViewHolder(
                parent.inflate(R.layout.item_stack, false)
            )

            typeNoStack -> NoStackViewHolder(
                parent.inflate(R.layout.item_no_stack, false) as LinearLayout
            )
            typeNoStackFound -> NoStackFoundViewHolder(
                parent.inflate(R.layout.item_no_stack_found, false) as LinearLayout
            )
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * typeStackSecondary is private, yet ClickableStackAdapter still sends code 4 here and gets a
     * StackViewHolder.
     */
    companion object {
        val typeStack = 3
        private val typeStackSecondary = 4
        val typeNoStack = 5
        val typeNoStackFound = 6
    }
}
