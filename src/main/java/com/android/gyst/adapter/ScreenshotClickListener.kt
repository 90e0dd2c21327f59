/*
 * Opens a ViewSsFragment for the captured screenshot on top of the activity's content view and
 * puts it on the back stack, so Back removes it again.
 */
package com.android.gyst.adapter

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.android.gyst.data.Screenshot
import com.android.gyst.data.TypedItem
import com.android.gyst.ui.ViewSsFragment

class ScreenshotClickListener(private val item: TypedItem) : View.OnClickListener {
    override fun onClick(view: View) {
        // Throws ClassCastException if the view's context is not itself an AppCompatActivity.
        val activity = view.context as AppCompatActivity
        val transaction = activity.supportFragmentManager.beginTransaction()
        // The item must be a Screenshot; other TypedItems fail here.
        ViewSsFragment.newInstance(item as Screenshot).let {
            transaction.add(android.R.id.content, it, ViewSsFragment.toString())
            transaction.addToBackStack(ViewSsFragment.toString())
            transaction.commit()
        }
    }
}
