package com.android.gyst.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.preference.PreferenceManager;

import com.android.gyst.GYSTApplication;

import i.y.d.g_2;
import i.y.d.i_2;

import in.aaremm.gyst.R;

import java.io.File;

public final class WallpaperUtils {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(g_2 marker) {
            this();
        }

        /**
         * Each call yields the same cache path, so all callers share one file.
         */
        public final File getWallpaperFile(Context context) {
            i_2.e(context, "context");
            File file = new File(context.getCacheDir(), "GYST-Wall.png");
            file.deleteOnExit();
            return file;
        }

        /**
         * Reads the application-wide default preferences; context supplies only the key and
         * default strings. parseInt throws NumberFormatException if the stored value is not an
         * integer.
         */
        public final int getSavedWallpaperIndex(Context context) {
            i_2.e(context, "context");
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GYSTApplication.companion.getInstance());
            i_2.d(preferences, "PreferenceManager.getDef\u2026pplication.getInstance())");
            String string = preferences.getString(context.getResources().getString(R.string.gyst_wall_preference_key), context.getResources().getString(R.string.gyst_wall_preference_default_value));
            i_2.c(string);
            return Integer.parseInt(string);
        }

        public final boolean isPackageInstalled(String packageName, PackageManager packageManager) {
            i_2.e(packageName, "packageName");
            i_2.e(packageManager, "packageManager");
            try {
                packageManager.getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
                return false;
            }
        }

        // Switches the stored setting between '3' and '4' and returns the new value.
        public final char toggleWallpaperSetting(Context context) {
            i_2.e(context, "context");
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GYSTApplication.companion.getInstance());
            i_2.d(preferences, "PreferenceManager.getDef\u2026pplication.getInstance())");
            String string = preferences.getString(context.getResources().getString(R.string.gyst_wall_preference_key), context.getResources().getString(R.string.gyst_wall_preference_default_value));
            i_2.c(string);
            // Any stored value other than 4 becomes '4'. For example, "3" or "7" both yield '4',
            // and only 4 yields '3'.
            char newSetting = Integer.parseInt(string) == 4 ? (char) 51 : (char) 52;
            // apply() updates the in-memory value at once and writes to disk in the background.
            preferences.edit().putString(context.getResources().getString(R.string.gyst_wall_preference_key), String.valueOf(newSetting)).apply();
            return newSetting;
        }
    }
}
