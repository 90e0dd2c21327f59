/*
 * Bottom sheet dialog offering copy, edit and delete options. onCreateView inflates the layout.
 * onViewCreated then opens the sheet fully expanded and registers this fragment as the click
 * listener for all three option views, which it finds through an id-to-view cache cleared in
 * onDestroyView.
 */
package com.android.gyst.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.gyst.ViewIds;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.HashMap;

import in.aaremm.gyst.R;

public class SelectOptionSheet extends BottomSheetDialogFragment implements View.OnClickListener {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // design_bottom_sheet is the material library's container for the sheet content;
        // requireDialog throws if the dialog has not been created.
        FrameLayout bottomSheet = (FrameLayout) requireDialog().findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // Peek height is in pixels and applies when the sheet is collapsed.
        behavior.setPeekHeight(400);

        // getView is already set at this point, so the lookups below find the inflated views.
        View copy = findChildView(ViewIds.copy);
        copy.setOnClickListener(this);

        View edit = findChildView(ViewIds.edit);
        edit.setOnClickListener(this);

        View delet = findChildView(ViewIds.delete);
        delet.setOnClickListener(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.select_option_bdf, container, false);
    }


    // Backing View Cache
    private HashMap viewCache;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    public View findChildView(int androidId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(androidId);
        if (view == null) {
            View parent = getView();
            if (parent == null) {
                return null;
            } else {
                view = parent.findViewById(androidId);
                viewCache.put(androidId, view);
            }
        }
        return view;
    }

    /**
     * Shared by the three option views; v tells which one was tapped.
     */
    @Override
    public void onClick(View v) {

    }
}
