/*
 * Groups wallpaper helpers: a PNG path in the cache directory, reading and flipping a wallpaper
 * setting kept as a string in default SharedPreferences, and a package-installed check. Both
 * preference methods read the same key and default from string resources and parse the value as an
 * integer, so a non-numeric value throws NumberFormatException. Preferences come from the
 * application instance, while the passed Context supplies only resources and the cache directory.
 */
package com.android.gyst.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.preference.PreferenceManager;

import com.android.gyst.GYSTApplication;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import in.aaremm.gyst.R;

import java.io.File;

public final class WallpaperUtils {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public static File getWallpaperFile(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            File file = new File(context.getCacheDir(), "GYST-Wall.png");
            // Only marks the path for deletion when the JVM exits normally; the file is not
            // created here, and each call registers the same path again.
            file.deleteOnExit();
            return file;
        }

        public static int getSavedWallpaperIndex(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GYSTApplication.companion.getInstance());
            Intrinsics.checkNotNullExpressionValue(preferences, "PreferenceManager.getDef\u2026pplication.getInstance())");
            String string = preferences.getString(context.getResources().getString(R.string.gyst_wall_preference_key), context.getResources().getString(R.string.gyst_wall_preference_default_value));
            Intrinsics.checkNotNull(string);
            return Integer.parseInt(string);
        }

        public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
            Intrinsics.checkNotNullParameter(packageName, "packageName");
            Intrinsics.checkNotNullParameter(packageManager, "packageManager");
            try {
                // Flags 0 requests no extra package detail; only whether the lookup throws
                // NameNotFoundException matters.
                packageManager.getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
                return false;
            }
        }

        // Switches the stored setting between '3' and '4' and returns the new value.
        public static char toggleWallpaperSetting(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GYSTApplication.companion.getInstance());
            Intrinsics.checkNotNullExpressionValue(preferences, "PreferenceManager.getDef\u2026pplication.getInstance())");
            String string = preferences.getString(context.getResources().getString(R.string.gyst_wall_preference_key), context.getResources().getString(R.string.gyst_wall_preference_default_value));
            Intrinsics.checkNotNull(string);
            // Any parsed value other than 4 maps to '4': stored "4" gives '3', while stored "3" or
            // "7" gives '4'.
            char newSetting = Integer.parseInt(string) == 4 ? '3' : '4';
            // apply() writes asynchronously, so the returned char reflects the new setting before
            // it reaches disk; it is stored as a one-character string so getSavedWallpaperIndex
            // can parse it.
            preferences.edit().putString(context.getResources().getString(R.string.gyst_wall_preference_key), String.valueOf(newSetting)).apply();
            return newSetting;
        }
    }
}
