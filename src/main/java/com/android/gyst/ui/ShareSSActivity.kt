/*
 * Picks the fragment's input from the starting intent, then forwards crop taps from the menu to
 * it. The crop item toggles: the first tap enables cropping and retitles the item, and the second
 * applies the crop and restores the title. Returning from request 7001 closes the activity.
 */
package com.android.gyst.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.FrameLayout
import com.android.gyst.data.Screenshot
import `in`.aaremm.gyst.R

/**
 * Hosts ShareSSFragment: a screenshot to crop, protect and send (the "ss" extra), or an image
 * opened from outside (its uri) to unlock with a password. The menu starts and applies a crop.
 */
class ShareSSActivity : BaseActivity() {

    /**
     * Cast without a check, so it only works once onCreate has put a ShareSSFragment in the
     * container.
     */
    private val fragment: ShareSSFragment
        get() = supportFragmentManager.findFragmentById(R.id.container) as ShareSSFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.container })
        if (savedInstanceState == null) {
            // Set by createIntent; absent when the intent carries only a uri.
            val screenshot = intent.getSerializableExtra("ss") as Screenshot?
            val shown = if (screenshot != null) {
                ShareSSFragment.forScreenshot(screenshot)
            } else {
                // A view intent carries the image in data and a send intent in EXTRA_STREAM; with
                // neither, the !! throws and the activity fails to start.
                ShareSSFragment.forUri(intent.data ?: intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!)
            }
            supportFragmentManager.beginTransaction().replace(R.id.container, shown).commitNow()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(0, R.id.crop, 0, R.string.crop).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.crop) return super.onOptionsItemSelected(item)
        if (fragment.isCropping()) {
            fragment.applyCrop()
            item.setTitle(R.string.crop)
        } else {
            fragment.enableCrop()
            item.setTitle(R.string.apply_crop)
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Finishes on that request code whatever the result code, so backing out of the started
        // screen also closes this one.
        if (requestCode == requestCode()) finish()
    }

    companion object launcher {
        fun createIntent(context: Context, screenshot: Screenshot): Intent =
            Intent(context, ShareSSActivity::class.java).putExtra("ss", screenshot)

        fun requestCode() = 7001
    }
}
