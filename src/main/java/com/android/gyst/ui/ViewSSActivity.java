/*
 * onCreate inflates the container layout and enables the up arrow. On a first start only, it
 * places a ViewSsFragment built from the "ss" extra into the container, tagged with the factory's
 * string form.
 */
package com.android.gyst.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;

import com.android.gyst.data.Screenshot;

import in.aaremm.gyst.R;

import java.io.Serializable;

/**
 * Shows the screenshot passed in the "ss" extra.
 */
public final class ViewSSActivity extends BaseSSActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_ss);

        // Action bar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Show view ss fragment
        Intent intent = getIntent();
        // getExtras is dereferenced directly, so the launching intent must carry extras.
        Bundle extras = intent.getExtras();
        Serializable serializable = extras.getSerializable("ss");
        // On recreation the fragment manager restores the earlier fragment itself, and adding one
        // here would duplicate it. A missing "ss" extra leaves the container empty.
        if (savedInstanceState == null && serializable != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            ViewSsFragment.Factory factory = ViewSsFragment.Factory;
            transaction.replace(R.id.container, factory.newInstance((Screenshot) serializable), factory.toString());
            transaction.commit();
        }
    }
}
