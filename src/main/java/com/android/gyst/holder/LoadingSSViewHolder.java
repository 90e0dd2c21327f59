/*
 * Shows a loading row. bind ignores its item and writes a fixed resource string into the row's
 * tv_loading_x text view, which it finds under the root view kept by the constructor.
 */
package com.android.gyst.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.gyst.data.LoadingSSItem;

import in.aaremm.gyst.R;

public final class LoadingSSViewHolder extends RecyclerView.ViewHolder {

    private View rootView;

    public LoadingSSViewHolder(View v) {
        super(v);
        rootView = v;
    }

    public final void bind(LoadingSSItem loadingSSItem) {
        TextView tv = (TextView) rootView.findViewById(R.id.tv_loading_x);
        tv.setText(rootView.getResources().getString(R.string.loading_ss_status_home));
    }
}
