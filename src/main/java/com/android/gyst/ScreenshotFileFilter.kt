/*
 * Accepts file names ending in .jpg, .png or .jpeg in any letter case; the directory argument is
 * not consulted.
 */
package com.android.gyst

import java.io.File
import java.io.FilenameFilter

internal object ScreenshotFileFilter : FilenameFilter {
    override fun accept(file: File, name: String): Boolean {
        val lowercaseName = name.toLowerCase()
        return if (lowercaseName.endsWith(".jpg")) {
            true
        } else {
            if (lowercaseName.endsWith(".png")) {
                true
            } else {
                lowercaseName.endsWith(".jpeg")
            }
        }
    }
}
