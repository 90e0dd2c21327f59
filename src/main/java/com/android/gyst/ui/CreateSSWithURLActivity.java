/*
 * Has no UI of its own. onCreate sends an ACTION_SEND intent built on the application instance,
 * with the shared text under "source" (null if the sender put none), and then finishes at once.
 */
package com.android.gyst.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.android.gyst.GYSTApplication;
import com.android.gyst.GYSTService;

/**
 * This activity passes the text shared by the user on to GYSTService.
 */
public final class CreateSSWithURLActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Launch GYSTService
        Intent intent = new Intent(GYSTApplication.companion.getInstance(), GYSTService.class);
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(
                "source",
                getIntent().getStringExtra(Intent.EXTRA_TEXT)
        );

        // From API 26 a background app may not call startService, so startForegroundService is
        // used there; the service must then call startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }

        // Finish activity
        finish();
    }
}
