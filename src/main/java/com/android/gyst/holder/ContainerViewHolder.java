/*
 * Holds a row whose root view must be a LinearLayout. The constructor casts it once and
 * getContainer returns it; any other root type fails the cast with ClassCastException.
 */
package com.android.gyst.holder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class ContainerViewHolder extends RecyclerView.ViewHolder {

    private final LinearLayout container;

    public ContainerViewHolder(View v) {
        super(v);
        container = (LinearLayout) v;
    }

    public final LinearLayout getContainer() {
        return container;
    }
}
