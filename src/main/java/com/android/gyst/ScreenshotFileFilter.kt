package com.android.gyst

import java.io.File
import java.io.FilenameFilter

/**
 * Accepts names ending in .jpg, .png or .jpeg, ignoring case. The directory argument is not used.
 */
internal object ScreenshotFileFilter : FilenameFilter {
    override fun accept(file: File, name: String): Boolean {
        val lowercaseName = name.toLowerCase()
        return if (lowercaseName.endsWith(".jpg")) {
            true
        } else {
            val lowercaseName2 = name.toLowerCase()
            if (lowercaseName2.endsWith(".png")) {
                true
            } else {
                val lowercaseName3 = name.toLowerCase()
                lowercaseName3.endsWith(".jpeg")
            }
        }
    }
}
