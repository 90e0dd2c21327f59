/*
 * Declares one callback that receives an updated Stack and a boolean flag.
 */
package com.android.gyst.listener;

import com.android.gyst.data.Stack;

public interface Callback {
    void onStackUpdated(Stack stack, boolean fromOberver);
}
