/*
 * A confirmation sheet for deleting a whole stack. The Stack travels in the fragment arguments and
 * is read back when the view is created. A positive click deletes it through StackViewModel,
 * closes the sheet and ends the host activity.
 */
package com.android.gyst.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.android.gyst.ViewIds
import com.android.gyst.data.Stack
import `in`.aaremm.gyst.R

class DeleteStackDialog : SelectOptionSheet(), View.OnClickListener {

    private val stackKey = "stack"

    private lateinit var stack: Stack

    private lateinit var viewModel: StackViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This becomes a cast of null and throws unless newInstance supplied the stack.
        stack = arguments?.getSerializable(stackKey) as Stack
        requireView().findViewById<TextView>(ViewIds.toDialogTitle).text = getString(R.string.delete_stack_title)
        requireView().findViewById<TextView>(ViewIds.toDialogMessage).visibility = View.GONE
        // onClick uses the view model without a check, so it has to be set here before any button
        // can be handled.
        viewModel = ViewModelProviders.of(this, DeleteStackViewModelFactory()).get(StackViewModel::class.java)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.negative -> {
                dismiss()
            }
            R.id.positive -> {
                viewModel.delete(stack)
                dismiss()
                // Also closes the host activity, because when this is shown from
                // ViewStackSSListActivity that screen lists the stack that was just deleted.
                requireActivity().finish()
            }
        }
    }

    companion object Factory  {
        fun newInstance(stack: Stack): DeleteStackDialog {
            val frag = DeleteStackDialog()
            val args = Bundle()
            args.putSerializable(frag.stackKey, stack)
            frag.arguments = args
            return frag
        }
    }
}
