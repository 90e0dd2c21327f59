/*
 * Bottom sheet that lets the user rename a stack, reusing the add-new-stack layout with its icon
 * hidden and its title set to the rename string. create() stores the Stack in the arguments under
 * stackKey, and onViewCreated reads it back, expands the sheet, prefills the name field and wires
 * back and done to onClick. Done rejects an empty name with a toast, otherwise writes the name
 * into the stack, hands it to StackViewModel.update and closes the sheet; back only closes it.
 */
package com.android.gyst.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import com.android.gyst.ViewIds
import com.android.gyst.data.Stack
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import `in`.aaremm.gyst.R

class RenameStackDialog : BottomSheetDialogFragment(), View.OnClickListener {

    private lateinit var viewModel: StackViewModel
    private lateinit var stack: Stack
    /**
     * Bundle key shared by create() when writing the stack and onViewCreated when reading it.
     */
    val stackKey = "stack"

    companion object {
        fun create(stack: Stack): RenameStackDialog {
            val fragment = RenameStackDialog()
            val bundle = Bundle()
            bundle.putSerializable(fragment.stackKey, stack)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.bdf_add_new_stack, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The dialog must be built through create(): without that argument the cast fails here.
        stack = arguments?.getSerializable(stackKey) as Stack

        val bottomSheet = dialog?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        val behavior = BottomSheetBehavior.from(bottomSheet!!)
        // Setting the expanded state opens the sheet at full height at once instead of at its peek
        // height.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.peekHeight = 400

        view.findViewById<TextView>(ViewIds.text).text = resources.getString(R.string.rename)
        view.findViewById<EditText>(ViewIds.et_name).setText(stack.name)
        view.findViewById<ImageView>(ViewIds.iv).visibility = View.GONE
        view.findViewById<ImageView>(ViewIds.done).setOnClickListener(this)
        view.findViewById<ImageView>(ViewIds.back).setOnClickListener(this)

        // The ViewModel is only ready after this line, so onClick can call update only once the
        // view has been created.
        viewModel =
            ViewModelProviders.of(this, StackViewModelFactory()).get(StackViewModel::class.java)
    }

    override fun onClick(view: View?) {

        when (view?.id) {
            R.id.back -> {
                dismiss()
            }

            R.id.done -> {
                // Only a zero-length field is rejected; the stack keeps its old name and the sheet
                // stays open.
                if (requireView().findViewById<EditText>(ViewIds.et_name).text.isEmpty()) {
                    Toast.makeText(activity, "Please set a name!", Toast.LENGTH_SHORT)
                        .show()
                    return
                }

                // The edited name is written into the stack object before update, so update
                // receives the renamed stack.
                stack.name = requireView().findViewById<EditText>(ViewIds.et_name).text.toString()
                viewModel.update(stack)
                dismiss()
            }

        }
    }
}
