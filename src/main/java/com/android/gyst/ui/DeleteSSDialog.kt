/*
 * A confirmation sheet for deleting one screenshot. newInstance stores the Screenshot in the
 * fragment arguments, and onViewCreated reads it back, sets the inherited sheet's title and hides
 * its message. A positive click hands the screenshot to the ViewSsFragment found by tag and then
 * closes the sheet, so the deletion itself is done by that fragment, not here.
 */
package com.android.gyst.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.android.gyst.ViewIds
import com.android.gyst.data.Screenshot
import `in`.aaremm.gyst.R

class DeleteSSDialog : SelectOptionSheet(), View.OnClickListener {
    private val screenshotKey = "ss"

    private lateinit var screenshot: Screenshot

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws unless the dialog was built through newInstance, because a missing argument makes
        // this a cast of null.
        screenshot = arguments?.getSerializable(screenshotKey) as Screenshot
        requireView().findViewById<TextView>(ViewIds.toDialogTitle).text = getString(R.string.delete_sh_t_title)
        requireView().findViewById<TextView>(ViewIds.toDialogMessage).visibility = View.GONE
        ViewModelProviders.of(this, DeleteSSViewModelFactory()).get(
            SSViewModel::class.java)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.negative -> {
                dismiss()
            }
            R.id.positive -> {
                // Needs a ViewSsFragment in the activity's fragment manager under this exact tag;
                // if none is found, the cast of null throws.
                val fragment = requireActivity().supportFragmentManager.findFragmentByTag(ViewSsFragment.toString()) as ViewSsFragment
                fragment.deleteScreenshot(screenshot)
                dismiss()
            }
        }
    }

    companion object Factory  {
        fun newInstance(ss: Screenshot): DeleteSSDialog {
            val frag = DeleteSSDialog()
            val args = Bundle()
            // Uses the same key value that the new instance later reads in onViewCreated.
            args.putSerializable(frag.screenshotKey, ss)
            frag.arguments = args
            return frag
        }
    }
}
