/*
 * Builds the list of stacks shown for one screenshot and republishes it whenever the stack data
 * changes or a link is edited. At construction it observes StackRepo's LiveData with no lifecycle
 * owner and runs a first query. onCleared removes that observer. queryStacks reads the
 * screenshot's details on a background coroutine and posts the list to stacks on the main thread.
 * Stacks linked to the screenshot come first and are marked pinned; if the screenshot has no
 * details, all stacks are listed.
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
import com.android.gyst.data.store.ScreenshotRepo
import com.android.gyst.data.store.StackRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SSStackViewModel(private val screenshot: Screenshot) : ViewModel() {


    /**
     * Holds the published list. It is written only on the main dispatcher in queryStacks and is
     * exposed through both getStacks and stacksData.
     */
    private val stacks = MutableLiveData<ArrayList<TypedItem>>()

    protected val stacksData: MutableLiveData<ArrayList<TypedItem>>
        get() = stacks


    fun getStacks(): MutableLiveData<ArrayList<TypedItem>> {
        return stacks
    }

    private val allStacks = StackRepo.Companion.observeAll()
    private val stacksObserver: Observer<List<StackWithSSs>>

    init {
        stacksObserver = object :
            Observer<List<StackWithSSs>> {
            override fun onChanged(value: List<StackWithSSs>?) {
                onStacksChanged(value = value)
            }
        }
        // observeForever ties the observer to no lifecycle, so the removeObserver call in
        // onCleared is what stops it.
        allStacks.observeForever(stacksObserver)
        queryStacks()
    }

    override fun onCleared() {
        allStacks.removeObserver(stacksObserver)
    }

    /**
     * The emitted list is ignored, and the repositories are read again so that the pinned-first
     * order is rebuilt.
     */
    private fun onStacksChanged(value: List<StackWithSSs>?) {
        queryStacks()
    }

    fun addSSToStack(stack: Stack, ss: Screenshot) {
        GlobalScope.launch {
            val crossRef = StackSSCrossRef(stack.stackId, ss.ssId)
            StackRepo.Companion.insertCrossRef(stack, ss, crossRef)
            // This requery runs only after the insert has returned, so the new link is included in
            // getDetails.
            queryStacks()
        }
    }


    fun queryStacks() {
        GlobalScope.launch {
            val itemList = arrayListOf<TypedItem>()
            val ssWithStacks = ScreenshotRepo.Companion.getDetails(screenshot.ssId)
            if (ssWithStacks != null) {
                // The ids passed to getByIds are the stackId values of the stacks linked to
                // this screenshot.
                val mruIds = arrayListOf<Long>()
                for (stack in ssWithStacks.stackList) {
                    mruIds.add(stack.stackId)
                }
                val mru = StackRepo.Companion.getByIds(mruIds)
                for (stack in mru) {
                    // The flag is set on the returned objects before they are published, so the UI
                    // sees these entries as pinned.
                    stack.stack.isPinned = true
                }
                itemList.addAll(mru)
                val nonMru = StackRepo.Companion.getByStackIds(mruIds)
                itemList.addAll(nonMru)
            } else {
                itemList.addAll(StackRepo.Companion.getAll())
            }
            // LiveData.value may only be set on the main thread, which is why the result is posted
            // through Dispatchers.Main.
            GlobalScope.launch(Dispatchers.Main) {
                stacksData.value = itemList
            }
        }
    }

    fun removeSSFromStack(stack: Stack, ss: Screenshot) {
        GlobalScope.launch {
            StackRepo.Companion.addScreenshot(stack, ss)
            queryStacks()
        }
    }

}
