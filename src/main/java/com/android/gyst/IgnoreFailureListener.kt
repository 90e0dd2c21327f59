package com.android.gyst

import com.google.android.gms.tasks.OnFailureListener

/**
 * After a text recognition failure isTextLabeled stays false, so the next run retries.
 */
internal object IgnoreFailureListener : OnFailureListener {
    override fun onFailure(e: Exception) {
        // nothing to do, cannot process
    }
}
