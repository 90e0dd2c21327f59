/*
 * Hosts the screenshot list of one stack. The Stack arrives as the intent's "stack" extra and is
 * handed to a StackSsListFragment. The toolbar menu opens the rename and delete dialogs for that
 * same stack.
 */
package com.android.gyst.ui

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.android.gyst.ViewIds
import com.android.gyst.data.Stack
import `in`.aaremm.gyst.R

class ViewStackSSListActivity : BaseSSActivity()  {

    lateinit var stack: Stack

    fun setToolbarTitle(title: String) {
        supportActionBar?.title = title
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_stack_ss_list)
        val toolbar: Toolbar? = findViewById(ViewIds.toolbar)
        setSupportActionBar(toolbar)
        val ab = supportActionBar
        ab?.setDisplayHomeAsUpEnabled(true)
        // The extra must be present, because a missing one makes this a cast of null and throws.
        stack = intent.getSerializableExtra("stack") as Stack
        // Skipped after recreation, because the fragment manager restores the list fragment
        // itself.
        if (savedInstanceState == null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.container, StackSsListFragment.newInstance(stack))
            transaction.commit()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.stack_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            R.id.rename -> {
                // The dialog tags are the companion objects' toString values.
                RenameStackDialog.create(stack).show(supportFragmentManager, RenameStackDialog.toString())
            }
            R.id.delete -> {
                //Stack delete kar do pls
                DeleteStackDialog.newInstance(stack).show(supportFragmentManager, DeleteStackDialog.toString())
            }
        }
        // Each handled item still falls through to the superclass result rather than returning
        // true.
        return super.onOptionsItemSelected(item)
    }

}
