/*
 * Kotlin extension form of ViewExtensionsKt.inflate; by default the new view isn't attached.
 */
package com.android.gyst

import android.view.View
import android.view.ViewGroup

fun ViewGroup.inflate(layoutRes: Int, attachToRoot: Boolean = false): View =
    ViewExtensionsKt.inflate(this, layoutRes, attachToRoot)
