/*
 * Handles the TOGGLE_GYST_WALL broadcast. It flips the wallpaper setting through WallpaperUtils,
 * reports the result in a toast and, below API 24, asks GYSTService to update its foreground
 * state. Broadcasts with any other action, or with none, are ignored.
 */
package com.android.gyst.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.android.gyst.GYSTService;
import com.android.gyst.util.WallpaperUtils;

public final class GYSTActionReceiver extends BroadcastReceiver {

    private final void restartService(Context context) {
        // Skipped on API 24 and higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return;
        }

        // Notify GYSTService
        Intent serviceIntent = new Intent(context, GYSTService.class);
        serviceIntent.setAction(GYSTService.Companion.getUpdateForegroundAction());
        context.startService(serviceIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null && action.equals("TOGGLE_GYST_WALL")) {
            // The toggle returns a char; '4' selects the paused message and any other value
            // selects the resumed one.
            if (WallpaperUtils.Companion.toggleWallpaperSetting(context) == '4') {
                Toast.makeText(context, "Paused GYST-Wall.", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "Resumed GYST-Wall.", Toast.LENGTH_LONG).show();
            }

            restartService(context);
        }
    }
}
