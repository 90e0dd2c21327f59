/*
 * Shows search results as a three-column grid of screenshots. onActivityCreated wires the
 * RecyclerView, adapter and span lookup, then takes the activity-scoped SearchViewModel and
 * observes its results. Each emission goes through updateItems, which substitutes a placeholder
 * for an empty result. search forwards queries to that view model, so it only works after
 * onActivityCreated has set it. Child views are found through an id-to-view cache that is emptied
 * in onDestroyView.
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
import com.android.gyst.adapter.ScreenshotAdapter;
import com.android.gyst.ui.decoration.SpacingItemDecoration;
import com.android.gyst.data.NoSSItem;
import com.android.gyst.data.TypedItem;

import java.util.ArrayList;
import java.util.HashMap;

import in.aaremm.gyst.R;

public final class SearchFragment extends Fragment {

    private SearchViewModel viewModel;
    private ScreenshotAdapter adapter;
    private GridLayoutManager layoutManager;

    private final Observer<ArrayList<TypedItem>> listObserver =
            new Observer<ArrayList<TypedItem>>() {
                @Override
                public final void onChanged(ArrayList<TypedItem> it) {
                    updateItems(it);
                }
            };

    /**
     * An empty result is not passed through as is: one NoSSItem is added to the received list
     * itself, so the adapter always gets at least one item.
     */
    private void updateItems(ArrayList<TypedItem> froResults) {
        if (!froResults.isEmpty()) {
            adapter.setItems(froResults);
        } else {
            froResults.add(new NoSSItem());
            adapter.setItems(froResults);
        }
    }

    /**
     * Static factory; the fragment takes no arguments, so newInstance just constructs it.
     */
    public static final Companion companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final SearchFragment newInstance() {
            return new SearchFragment();
        }
    }

    /**
     * Empty queries are ignored, and the previous results stay on screen.
     */
    public final void search(String query) {
        if (!(query.length() == 0)) {
            viewModel.setQuery(query);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Declared final so the span lookup below can capture it; full-width items span all three
        // columns.
        final int spanCount = 3;
        layoutManager = new GridLayoutManager(getActivity(), spanCount);
        final RecyclerView rv = (RecyclerView) findChildView(ViewIds.rv);
        rv.addItemDecoration(new SpacingItemDecoration());
        rv.setLayoutManager(layoutManager);

        adapter = new ScreenshotAdapter();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // Items with a positive view type take the whole row
            @Override
            public int getSpanSize(int position) {
                if (adapter.getItemViewType(position) > 0) {
                    return spanCount;
                }
                return 1;
            }
        });

        rv.setAdapter(adapter);

        // Scoped to the activity, so this fragment shares the SearchViewModel instance with
        // anything else that requests it from the same activity. Observing with the view lifecycle
        // owner drops the observer when the view is destroyed.
        viewModel = ViewModelProviders.of(requireActivity()).get(SearchViewModel.class);
        viewModel.getResults().observe(getViewLifecycleOwner(), listObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_fragment, container, false);
        return view;
    }


    // Backing View Cache
    private HashMap viewCache;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the cached views of the destroyed hierarchy so that a recreated view is looked up
        // fresh.
        clearViewCache();
    }

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Returns null before the view exists or after it is gone. A found view is cached by id; a
     * null lookup is also stored, but it counts as a miss and is retried next time.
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
}
