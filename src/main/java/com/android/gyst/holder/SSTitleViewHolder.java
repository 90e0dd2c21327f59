/*
 * Shows a title row whose TextView reads the item's name followed by its level in parentheses. The
 * holder listens to its own clicks but acts on none.
 */
package com.android.gyst.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.gyst.data.NamedLevel;

public final class SSTitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private TextView label;

    public SSTitleViewHolder(TextView v) {
        super(v);
        label = v;
        v.setOnClickListener(this);
    }

    /**
     * For name "Work" and level 2, the label reads "Work (2)".
     */
    public final void bind(NamedLevel ss) {
        label.setText(ss.getName() + " (" + ss.getLevel() + ")");
    }

    @Override
    public void onClick(View view) {}
}
