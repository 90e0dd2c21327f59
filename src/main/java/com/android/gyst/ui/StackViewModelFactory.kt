/*
 * Factory that returns a new StackViewModel for any requested class, cast unchecked to T.
 */
package com.android.gyst.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class StackViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return StackViewModel() as T
    }
}
