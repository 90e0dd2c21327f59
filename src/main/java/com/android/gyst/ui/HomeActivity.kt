/*
 * Hosts one fragment at a time in a FrameLayout built in code, and the options menu and a
 * SearchView swap that fragment. show replaces the container's content synchronously, so search
 * can look up the current fragment straight after a switch and reuse a SearchFragment that is
 * already shown.
 */
package com.android.gyst.ui

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import `in`.aaremm.gyst.R

/**
 * The launcher: the screenshots, the stacks or the search results, one at a time, chosen from the
 * menu; a submitted search shows the search results.
 */
class HomeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The container needs an id so fragment transactions and findFragmentById can target it.
        setContentView(FrameLayout(this).apply { id = R.id.container })
        // After recreation the fragment manager restores the shown fragment, and adding one again
        // would replace it with the screenshots.
        if (savedInstanceState == null) show(ScreenshotsFragment.create())
    }

    private fun show(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commitNow()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val searchView = SearchView(this)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                search(query)
                return true
            }

            // Returning false leaves typing to the SearchView; only a submit runs a search.
            override fun onQueryTextChange(newText: String) = false
        })
        menu.add(R.string.search).setActionView(searchView).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        menu.add(0, R.id.screenshots, 0, R.string.screenshots)
        menu.add(0, R.id.stacks, 0, R.string.stacks)
        menu.add(0, R.id.settings, 0, R.string.settings)
        return true
    }

    fun search(query: String) {
        val current = supportFragmentManager.findFragmentById(R.id.container)
        // A second search on the results screen reuses that fragment instead of creating another
        // one.
        val searchFragment = current as? SearchFragment ?: SearchFragment.companion.newInstance().also { show(it) }
        searchFragment.search(query)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.screenshots -> show(ScreenshotsFragment.create())
            R.id.stacks -> show(StackFragment.companion.newInstance())
            R.id.settings -> startActivity(SettingsActivity.Companion.createIntent(this))
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }
}
