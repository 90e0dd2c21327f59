/*
 * Shows stacks as a three-column grid. onActivityCreated wires the RecyclerView, StackAdapter and
 * span lookup, then takes a StackViewModel scoped to this fragment and observes its stacks. Each
 * emission is fed through updateItems, which swaps an empty list for a NoStackFoundItem
 * placeholder. Child views come from an id-to-view cache cleared in onDestroyView, and companion
 * offers a no-argument factory.
 */
package com.android.gyst.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.gyst.ViewIds;
import com.android.gyst.ui.decoration.SpacingItemDecoration;
import com.android.gyst.data.NoStackFoundItem;
import com.android.gyst.data.TypedItem;
import com.android.gyst.data.dao.StackAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import in.aaremm.gyst.R;

public final class StackFragment extends Fragment {

    private StackViewModel viewModel;
    private StackAdapter adapter;
    private GridLayoutManager layoutManager;

    private final Observer<ArrayList<TypedItem>> listObserver =
            new Observer<ArrayList<TypedItem>>() {
                @Override
                public final void onChanged(ArrayList<TypedItem> it) {
                    updateItems(it);
                }
            };

    /**
     * An empty list is replaced, not shown as empty. The adapter is cleared first and then given a
     * fresh one-item list holding a NoStackFoundItem.
     */
    private void updateItems(ArrayList<TypedItem> stacks) {
        if (!stacks.isEmpty()) {
            adapter.setItems(stacks);
        } else {
            adapter.clearItems();
            // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList. The
            // placeholder goes into this new list rather than into the list received from the view
            // model.
            adapter.setItems(new ArrayList<>(Arrays.asList(new TypedItem[]{new NoStackFoundItem()})));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Final so the span lookup can capture it; view types below 5 take one of the three
        // columns.
        final int spanCount = 3;
        layoutManager = new GridLayoutManager(getActivity(), spanCount);
        final RecyclerView rv = (RecyclerView) findChildView(ViewIds.rv);
        rv.addItemDecoration(new SpacingItemDecoration());
        rv.setLayoutManager(layoutManager);


        adapter = new StackAdapter();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // View types from 5 upwards take the whole row
            @Override
            public int getSpanSize(int position) {
                if (adapter.getItemViewType(position) >= 5) {
                    return spanCount;
                }
                return 1;
            }
        });
        rv.setAdapter(adapter);

        // Scoped to this fragment, so the StackViewModel survives configuration changes with it
        // but is not shared with other fragments.
        viewModel = ViewModelProviders.of(this).get(StackViewModel.class);
        // The observer is tied to the activity's lifecycle rather than the view's, so updates keep
        // arriving while the activity is active, even after this fragment's view is destroyed.
        viewModel.getStacks().observe(requireActivity(), listObserver);
    }


    private HashMap viewCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stack_fragment, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops cached views so a recreated view hierarchy is searched again.
        clearViewCache();
    }

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Returns null when the fragment has no view. Otherwise each found view is cached by id, and
     * lookups that came back null are retried.
     */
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

    public static final Companion companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * No arguments are passed, so the fragment is ready as constructed.
         */
        public final StackFragment newInstance() {
            return new StackFragment();
        }
    }
}
