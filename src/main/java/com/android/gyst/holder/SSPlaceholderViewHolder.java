/*
 * Wraps a TextView row that listens to its own clicks. bind ignores the NoSSItem and onClick is
 * empty, so the text stays as it was inflated.
 */
package com.android.gyst.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.gyst.data.NoSSItem;

public final class SSPlaceholderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public SSPlaceholderViewHolder(TextView v) {
        super(v);
        v.setOnClickListener(this);
    }

    public final void bind(NoSSItem ss) {}

    @Override
    public void onClick(View view) {}
}
