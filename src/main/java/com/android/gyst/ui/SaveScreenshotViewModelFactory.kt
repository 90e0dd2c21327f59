/*
 * Builds a StackViewModel whatever class is requested, so the cast is unchecked and aClass goes
 * unused.
 */
package com.android.gyst.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SaveScreenshotViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(aClass: Class<T>): T {
        return StackViewModel() as T
    }

}
