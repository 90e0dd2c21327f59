/*
 * Holds a LinearLayout row that is registered as its own click listener. bind and onClick have
 * empty bodies, so the row keeps its inflated content and clicks change nothing.
 */
package com.android.gyst.holder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.android.gyst.data.NoStackFoundItem;

public final class NoStackFoundViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public NoStackFoundViewHolder(LinearLayout v) {
        super(v);
        v.setOnClickListener(this);
    }

    public final void bind(NoStackFoundItem noStackFoundItem) {}

    @Override
    public void onClick(View view) {}
}
