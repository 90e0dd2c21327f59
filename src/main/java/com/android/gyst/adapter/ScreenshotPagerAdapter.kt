/*
 * Pages through screenshots, loading each image from its local file with Picasso into the page's
 * ImageView. Taps on the inner scroll view are turned into clicks on the page container, which go
 * to the caller's listener. The container's tag holds the position, so that one shared listener
 * can tell which page was clicked.
 */
package com.android.gyst.adapter

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.android.gyst.ViewIds
import com.android.gyst.data.Screenshot
import com.android.gyst.data.TypedItem
import com.android.gyst.holder.ContainerViewHolder
import com.android.gyst.inflate
import com.squareup.picasso.Picasso
import `in`.aaremm.gyst.R
import java.io.File

open class ScreenshotPagerAdapter(private val viewOnClickListener: View.OnClickListener) :
    RecyclerView.Adapter<ContainerViewHolder>() {
    private var items: List<TypedItem> = listOf()

    // touches released within this many milliseconds count as a tap
    private val tapThreshold = 200

    fun setItems(list: List<TypedItem>) {
        // The list is stored by reference, not copied, so the caller should not change it
        // afterwards without calling setItems again.
        items = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size
    override fun getItemViewType(position: Int): Int = items[position].itemType

    override fun onBindViewHolder(holder: ContainerViewHolder, position: Int) {
        // The shared click listener reads this tag to tell which page was tapped.
        holder.container.tag = position
        // Each item must be a Screenshot, or this cast throws.
        val ss = items[position] as Screenshot
        Picasso.get().load(File(ss.localPath))
            .into(holder.container.findViewById<ImageView>(ViewIds.imageView))
        holder.container.setOnClickListener(viewOnClickListener)

        // A release counts as a tap when it comes less than tapThreshold ms after the press: down
        // at 1000, up at 1150 gives 150, so a click is fired; up at 1250 gives 250, so none is.
        holder.container.findViewById<NestedScrollView>(ViewIds.scrollView)
            .setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_UP && (event.eventTime - event.downTime) < tapThreshold)
                    // This runs the listener set on the container above, so a tap on the scroll
                    // view still reaches viewOnClickListener.
                    holder.container.performClick()
                // Returning true marks every touch on the scroll view as handled, whether or not
                // it was a tap.
                true
            }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContainerViewHolder {
        return ContainerViewHolder(parent.inflate(R.layout.item_pager_ss, false))
    }

}
