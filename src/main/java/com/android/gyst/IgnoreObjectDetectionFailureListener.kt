package com.android.gyst

import com.google.android.gms.tasks.OnFailureListener

/**
 * After an object detection failure isObjectLabeled stays false, so the next run retries.
 */
internal object IgnoreObjectDetectionFailureListener : OnFailureListener {
    override fun onFailure(e: Exception) {
        // nothing to do, cannot process
    }
}
