package com.android.gyst

import com.google.android.gms.tasks.OnFailureListener

/**
 * After an image labeling failure isImageLabeled stays false, so the next run retries.
 */
internal object IgnoreImageLabelFailureListener : OnFailureListener {
    override fun onFailure(e: Exception) {
        // nothing to do, cannot process
    }
}
