/*
 * Builds a StackViewModel whatever class is requested and ignores aClass, so the cast is
 * unchecked.
 */
package com.android.gyst.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class DeleteStackViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(aClass: Class<T>): T {
        return StackViewModel() as T
    }

}
