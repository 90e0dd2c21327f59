/*
 * Builds the settings screen from one of two preference XML resources, chosen by the device's
 * Android version.
 */
package com.android.gyst.ui;

import android.os.Build;
import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import java.util.HashMap;

import in.aaremm.gyst.R;

public final class SettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Build.VERSION_CODES.N is API 24; older versions load the below24 variant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            addPreferencesFromResource(R.xml.settings_preferences);
        } else {
            addPreferencesFromResource(R.xml.settings_preferences_below24);
        }

    }


    // Backing View Cache
    private HashMap viewCache;

    @Override
    public void onDestroyView() {
        // Clears cached view references once the preference view is gone.
        super.onDestroyView();
        clearViewCache();
    }

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }
}
