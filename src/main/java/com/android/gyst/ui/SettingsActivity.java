/*
 * Hosts a SettingsFragment under a toolbar with an up arrow. onCreate inflates the layout,
 * installs the toolbar as the action bar and puts the fragment into the container. The up arrow is
 * routed to back navigation, and findCachedView memoizes view lookups by id.
 */
package com.android.gyst.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.android.gyst.ViewIds;

import in.aaremm.gyst.R;

import java.util.HashMap;

public final class SettingsActivity extends AppCompatActivity {

    public static final SettingsActivity.Companion Companion = new SettingsActivity.Companion();

    private HashMap viewCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // The layout must be set before this lookup; otherwise it finds nothing and the cache
        // records that null.
        setSupportActionBar((Toolbar) findCachedView(ViewIds.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, new SettingsFragment());
        transaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The item still goes on to the superclass, and its result is returned for home as
            // well.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    public View findCachedView(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View result = (View) viewCache.get(viewId);

        // Try to find view for the first time
        if (result == null) {
            result = findViewById(viewId);
            viewCache.put(viewId, result);
        }
        return result;
    }

    public static final class Companion {
        private Companion() {}

        public static Intent createIntent(Context context) {
            return new Intent(context, SettingsActivity.class);
        }
    }
}
