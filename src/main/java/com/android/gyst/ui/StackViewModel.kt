/*
 * Keeps a list of all stacks from StackRepo in its own LiveData and sends create, delete and
 * update calls to the repo. In init it observes the repo forever, copying each non-null list into
 * a fresh ArrayList<TypedItem>, and onCleared removes that observer. Writes run in GlobalScope, so
 * they are not cancelled when the model is cleared.
 */
package com.android.gyst.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.android.gyst.data.Screenshot
import com.android.gyst.data.Stack
import com.android.gyst.data.StackSSCrossRef
import com.android.gyst.data.StackWithSSs
import com.android.gyst.data.TypedItem
import com.android.gyst.data.store.StackRepo
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

open class StackViewModel : ViewModel() {
    private val allStacks = StackRepo.Companion.observeAll()
    private val stacksObserver: Observer<List<StackWithSSs>>
    init {
        // Null emissions are skipped, so stacks keeps its last list.
        stacksObserver = Observer {
            if (it != null) {

                val arrayList: ArrayList<TypedItem> = ArrayList()
                arrayList.addAll(it)
                mutableStacks.value = arrayList
            }
        }
        allStacks.observeForever(stacksObserver)
    }

    override fun onCleared() {
        // Without this, the repo's LiveData would keep this model referenced after it is cleared.
        allStacks.removeObserver(stacksObserver)
    }

    private val mutableStacks = MutableLiveData<ArrayList<TypedItem>>()
    val stacks: MutableLiveData<ArrayList<TypedItem>>
        get() = mutableStacks

    fun addStack(text: String, categoryId: Long, ss: Screenshot) {
        // The stack is inserted first because the cross-reference needs its generated id to link
        // it to ss.ssId.
        GlobalScope.launch {
            val stack = Stack(text, categoryId)
            val insertedId = StackRepo.Companion.insert(stack)
            val ssStackSSCrossRef = StackSSCrossRef(insertedId, ss.ssId)
            StackRepo.Companion.insertCrossRef(stack, ss, ssStackSSCrossRef)
        }
    }

    fun delete(stack: Stack) {
        GlobalScope.launch {
            StackRepo.Companion.delete(stack)
        }
    }

    fun update(stack: Stack) {
        GlobalScope.launch {
            StackRepo.Companion.update(stack)
        }
    }


}
