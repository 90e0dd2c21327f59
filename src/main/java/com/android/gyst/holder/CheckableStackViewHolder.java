/*
 * Adds a pin toggle to the stack row. bind draws the base row, then shows or hides a check overlay
 * from the stack's pinned flag. A click flips that flag and reports the stack and its new value to
 * the callback. Clicks reach this onClick rather than the base one because the base constructor
 * registers the holder itself as the row's listener.
 */
package com.android.gyst.holder;

import android.view.View;
import android.widget.FrameLayout;

import com.android.gyst.ViewIds;
import com.android.gyst.data.StackWithSSs;
import com.android.gyst.listener.Callback;

public final class CheckableStackViewHolder extends StackViewHolder implements View.OnClickListener {

    private final Callback listener;

    public CheckableStackViewHolder(View v, Callback listener) {
        super(v);
        this.listener = listener;
    }

    @Override
    public void bind(StackWithSSs stackWithSSs) {
        super.bind(stackWithSSs);

        // Set visibility
        if (stackWithSSs.getStack().isPinned()) {
            FrameLayout check = (FrameLayout) getRootView().findViewById(ViewIds.check);
            check.setVisibility(View.VISIBLE);
        } else {
            FrameLayout check = (FrameLayout) getRootView().findViewById(ViewIds.check);
            check.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            // Toggle value of `isPinned`
            getStack().getStack().setPinned(!getStack().getStack().isPinned());

            // Notify listener
            listener.onStackUpdated(getStack().getStack(), getStack().getStack().isPinned());
        }
    }
}
