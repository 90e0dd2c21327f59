/*
 * Starts GYSTService when a broadcast arrives. On Android 6.0 and later it first returns without
 * starting anything if the app lacks the storage read permission.
 */
package com.android.gyst.receiver;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.android.gyst.GYSTService;

public final class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 this permission is granted at runtime and can be missing; below that it
            // is granted at install, so the check is skipped.
            if (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }

        // Start GYSTService if conditions satisfy
        Intent serviceIntent = new Intent(context, GYSTService.class);
        if (context != null) {
            context.startService(serviceIntent);
        }
    }
}
