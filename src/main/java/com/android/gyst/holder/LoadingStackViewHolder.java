/*
 * Shows a loading row for stacks. bind ignores its item and sets the tv_loading_x text to the
 * loading_stack_status string; the screenshot loading holder fills that same view id with its own
 * string.
 */
package com.android.gyst.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.gyst.data.LoadingStackItem;

import in.aaremm.gyst.R;

public final class LoadingStackViewHolder extends RecyclerView.ViewHolder {

    private View rootView;

    public LoadingStackViewHolder(View v) {
        super(v);
        rootView = v;
    }

    public final void bind(LoadingStackItem loadingStackItem) {
        TextView tv = (TextView) rootView.findViewById(R.id.tv_loading_x);
        tv.setText(rootView.getResources().getString(R.string.loading_stack_status));
    }
}
