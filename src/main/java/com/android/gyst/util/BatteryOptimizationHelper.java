/*
 * A single shared instance answers whether any activity handles the intent for the
 * battery-optimization settings.
 */
package com.android.gyst.util;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Tells whether the device offers the battery-optimization settings screen that the home screen's
 * dialog leads to.
 */
public final class BatteryOptimizationHelper {

    private static final BatteryOptimizationHelper instance = new BatteryOptimizationHelper();

    private BatteryOptimizationHelper() {
    }

    public static BatteryOptimizationHelper getInstance() {
        return instance;
    }

    public boolean shouldShowDialog(Context context) {
        Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        // resolveActivity gives null when no installed activity matches, so false means that
        // starting the intent would find no screen.
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }
}
