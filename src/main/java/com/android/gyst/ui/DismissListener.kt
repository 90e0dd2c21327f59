/*
 * Stateless button handler that just dismisses the dialog, whichever button fired.
 */
package com.android.gyst.ui

import android.content.DialogInterface

internal object DismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        dialogInterface.dismiss()
    }

}
