/*
 * Shows a mixed list of screenshots, section titles, empty and loading placeholders in a
 * RecyclerView, with each item's itemType choosing both the holder that onCreateViewHolder
 * inflates and the cast used in onBindViewHolder. The list is replaced whole through setItems or
 * emptied through clearItems, and each does a full refresh. Subclasses read the same list through
 * getItems and bring their own type codes.
 */
package com.android.gyst.adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.gyst.holder.LoadingSSViewHolder
import com.android.gyst.holder.SSPlaceholderViewHolder
import com.android.gyst.holder.SSTitleViewHolder
import com.android.gyst.holder.SSViewHolder
import com.android.gyst.data.NoSSItem
import com.android.gyst.data.NamedLevel
import com.android.gyst.data.Screenshot
import com.android.gyst.data.LoadingSSItem
import com.android.gyst.data.TypedItem
import com.android.gyst.inflate
import `in`.aaremm.gyst.R

open class ScreenshotAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * The adapter owns this list; setItems copies the entries into it, so later changes to the
     * caller's list do not reach the adapter.
     */
    private val items: ArrayList<TypedItem> = arrayListOf()

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    protected fun getItems(): ArrayList<TypedItem> = items

    fun setItems(list: ArrayList<TypedItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * The view type is the item's own code, so an item must carry one of the companion values (or
     * a subclass's), or onCreateViewHolder throws.
     */
    override fun getItemViewType(position: Int): Int = items[position].itemType


    /**
     * The casts below rely on the holder having been created for the same itemType; a code not
     * listed here leaves the holder unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
//            get the item on the supplied position
        val item = items[position]
//            get the type of the item
        val itemType = getItemViewType(position)
//        use the types to do the action accordingly
        when (itemType) {
            typeScreenshot -> {
                // A new listener is made on each bind so it captures the item now at this
                // position.
                val clickListener = ScreenshotClickListener(item)
                (holder as SSViewHolder).bind(item as Screenshot, clickListener)
            }

            typeTitle -> {
                (holder as SSTitleViewHolder).bind(item as NamedLevel)
            }

            typeNoScreenshot -> {
                (holder as SSPlaceholderViewHolder).bind(item as NoSSItem)
            }

            typeLoading -> {
                (holder as LoadingSSViewHolder).bind(item as LoadingSSItem)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Unknown codes throw IllegalArgumentException rather than returning an empty holder.
        return when (viewType) {
            typeScreenshot -> SSViewHolder(
                parent.inflate(R.layout.item_ss, false)
            )
            typeTitle -> SSTitleViewHolder(
                parent.inflate(R.layout.item_ss_title, false) as TextView
            )

            typeNoScreenshot -> SSPlaceholderViewHolder(
                parent.inflate(R.layout.item_no_ss, false) as TextView
            )
            typeLoading -> LoadingSSViewHolder(parent.inflate(R.layout.item_loading_stack, false))
            else -> throw IllegalArgumentException("Unknown view type $viewType")
        }

    }

    /**
     * Subclasses reuse some of these numbers, for example 3 for a stack in StackAdapter, and their
     * overrides decide first.
     */
    companion object {
        val typeScreenshot = 0
        val typeTitle = 1
        val typeNoScreenshot = 2
        val typeLoading = 3
    }
}
