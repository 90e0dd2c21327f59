/*
 * Builds an SSViewModel for any requested class and ignores aClass, so the cast is unchecked.
 */
package com.android.gyst.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class DeleteSSViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(aClass: Class<T>): T {
        return SSViewModel() as T
    }

}
