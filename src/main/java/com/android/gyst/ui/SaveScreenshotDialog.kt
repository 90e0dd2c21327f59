/*
 * A bottom sheet that saves a screenshot into a new named stack. newInstance packs the Screenshot
 * into the arguments. onViewCreated unpacks it, opens the sheet fully, loads a reduced preview,
 * wires the back and done icons and obtains a StackViewModel. On done, a non-empty name is passed
 * to addStack together with the current time and the screenshot, and the sheet closes. Back just
 * closes it.
 */
package com.android.gyst.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import com.android.gyst.ViewIds
import com.android.gyst.data.Screenshot
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.squareup.picasso.Picasso
import `in`.aaremm.gyst.R
import java.io.File

class SaveScreenshotDialog : BottomSheetDialogFragment(), View.OnClickListener{

    private val screenshotKey = "ss"

    private lateinit var screenshot: Screenshot

    private lateinit var viewModel: StackViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Reuses the add-stack layout, whose name field is read when done is tapped.
        val v = inflater.inflate(R.layout.bdf_add_new_stack, container, false)

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        screenshot = arguments?.getSerializable(screenshotKey) as Screenshot

        val dialog = dialog
        // The !! below throws if the dialog has no design_bottom_sheet view at this point.
        val bottomSheetView = dialog?.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout?
        val behavior = BottomSheetBehavior.from(bottomSheetView!!)
        // Opening expanded shows the whole form at once rather than stopping at the peek height.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.peekHeight = 400

        // Preview of the screenshot at a fifth of its size
        Picasso.get()
            .load(File(screenshot.localPath!!))
            .resize(screenshot.width / 5, screenshot.height / 5)
            .centerCrop()
            .into(requireView().findViewById<ImageView>(ViewIds.toSaveSS))

        requireView().findViewById<ImageView>(ViewIds.back).setOnClickListener(this)

        requireView().findViewById<ImageView>(ViewIds.done).setOnClickListener(this)

        viewModel = ViewModelProviders.of(this, SaveScreenshotViewModelFactory()).get(StackViewModel::class.java)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back -> {
                dismiss()
            }
            R.id.done -> {
                val name = requireView().findViewById<EditText>(ViewIds.toAddStackName)
                    .text
                // Only a zero-length name is refused, so a name made of spaces still passes.
                if (name.isEmpty())
                    Toast.makeText(activity, "Please set a name!", Toast.LENGTH_SHORT).show()
                else {
                    // The current time in milliseconds is passed along with the name and the
                    // screenshot.
                    viewModel.addStack(requireView().findViewById<EditText>(ViewIds.toAddStackName).text.toString(), System.currentTimeMillis(), screenshot)
                    dismiss()
                }
            }
        }
    }

    companion object Factory {
        fun newInstance(ss: Screenshot): SaveScreenshotDialog {
            val frag = SaveScreenshotDialog()
            val args = Bundle()
            args.putSerializable(frag.screenshotKey, ss)
            frag.arguments = args
            return frag
        }
    }
}
