/*
 * Application subclass that, when the process starts, stores itself in a static field and then
 * starts background work. On Android 6.0 and later that work starts only if READ_EXTERNAL_STORAGE
 * is already granted. The work is two starts of GYSTIntentService with different actions on one
 * Intent, then a start of GYSTService. The companion hands out the stored instance and throws if
 * onCreate has not yet stored it.
 */
package com.android.gyst;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GYSTApplication extends Application {

    public static final GYSTApplicationCompanion companion = new GYSTApplicationCompanion(null);

    private static GYSTApplication instance;

    public static final GYSTApplication getInstance() {
        return instance;
    }

    /**
     * When the permission is missing, nothing is started and no permission request is made here,
     * so startServices has to be called again from elsewhere once access is granted.
     */
    private final void requestStorageAndStart() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                startServices();
            }
        } else {
            startServices();
        }
    }

    public final void startServices() {
        Intent gatherSSIntent = new Intent(this, GYSTIntentService.class);
        gatherSSIntent.setAction("com.android.gyst.action.GATHER_SS");
        GYSTIntentService.Companion.start(this, gatherSSIntent);
        gatherSSIntent.setAction("com.android.gyst.action.LABEL_RECOGNIZE");
        GYSTIntentService.Companion.start(this, gatherSSIntent);

        Intent gystService = new Intent(this, GYSTService.class);
        startService(gystService);
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is stored before any service is started, so code those services reach, such
        // as AppDatabase.getOrCreateDatabase, can get the context through the companion.
        instance = this;
        requestStorageAndStart();
    }

    public static final class GYSTApplicationCompanion {
        /**
         * Returns the stored application, or throws through Intrinsics when onCreate has not yet
         * run; the throw null after that call is never reached.
         */
        public final GYSTApplication getInstance() {
            GYSTApplication gystApplication = GYSTApplication.getInstance();
            if (gystApplication != null) {
                return gystApplication;
            }
            Intrinsics.throwUninitializedPropertyAccessException("instance");
            throw null;
        }

        private GYSTApplicationCompanion() {
        }

        public GYSTApplicationCompanion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
