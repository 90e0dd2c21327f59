/*
 * Binds a stack row. The cover image comes from the first screenshot of the stack's sorted list
 * and is loaded with Picasso at a third of its stored size; the stack name and screenshot count
 * sit beside it. bind keeps the stack so that a click can open ViewStackSSListActivity with it.
 * Subclasses reach that state through getStack and getRootView, and can replace the click
 * behaviour by overriding onClick.
 */
package com.android.gyst.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.gyst.ViewIds;
import com.android.gyst.data.Screenshot;
import com.android.gyst.data.StackWithSSs;
import com.android.gyst.ui.ViewStackSSListActivity;
import com.android.gyst.util.DisplayMetrics2;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

public class StackViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private StackWithSSs stack;

    private View rootView;

    public StackViewHolder(View v) {
        super(v);
        rootView = v;
        ImageView iv = (ImageView) v.findViewById(ViewIds.iv);
        iv.setMinimumHeight(DisplayMetrics2.ImageSizeReader.getScreenHeight() / 3);
        // This registers the runtime object, so a subclass's onClick override receives the clicks
        // instead of the launch below.
        v.setOnClickListener(this);
    }

    public void bind(StackWithSSs stackWithSSs) {
        stack = stackWithSSs;

        // Set image
        try {
            // An empty stack loads no image and clears the one a recycled holder showed.
            if (stackWithSSs.getSsList().size() > 0) {
                Screenshot ss = (Screenshot) stackWithSSs.getSortedSsList().get(0);
                RequestCreator requestCreator = Picasso.get().load(new File(ss.getLocalPath()));
                requestCreator.resize(Math.max(1, ss.getWidth() / 3), Math.max(1, ss.getHeight() / 3));
                requestCreator.centerCrop();
                requestCreator.into((ImageView) rootView.findViewById(ViewIds.iv));
            } else {
                Picasso.get().load((File) null).into((ImageView) rootView.findViewById(ViewIds.iv));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set title
        TextView title = (TextView) rootView.findViewById(ViewIds.tv);
        title.setText(stackWithSSs.getStack().getName());

        // Set count
        TextView count = (TextView) rootView.findViewById(ViewIds.count);
        // A stack holding three screenshots shows "(3)".
        count.setText("(" + stackWithSSs.getSsList().size() + ")");
    }

    protected final StackWithSSs getStack() {
        return stack;
    }

    protected final View getRootView() {
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Launch ViewStackSSListActivity
        if (view != null) {
            // bind must have run first, because stack stays null until then.
            Context context = view.getContext();
            Intent intent = new Intent(view.getContext(), ViewStackSSListActivity.class);
            context.startActivity(intent.putExtra("stack", stack.getStack()));
        }
    }
}
