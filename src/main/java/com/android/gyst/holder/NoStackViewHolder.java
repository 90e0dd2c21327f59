/*
 * Holds a LinearLayout row that listens to its own clicks. Binding a NoStackItem and clicking both
 * have empty bodies, so the view stays as it was inflated.
 */
package com.android.gyst.holder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.android.gyst.data.NoStackItem;

public final class NoStackViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public NoStackViewHolder(LinearLayout v) {
        super(v);
        v.setOnClickListener(this);
    }

    public final void bind(NoStackItem noStackItem) {}

    @Override
    public void onClick(View view) {}
}
