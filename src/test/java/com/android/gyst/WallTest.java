/*
 * Tests the wallpaper feature. Once GYSTService is created, it receives screen-off through a
 * registered receiver and sets a stored screenshot as the home or lock wallpaper, according to the
 * index chosen in Settings. Values are chosen through the real preference fragment and read back
 * through WallpaperUtils, so the saved index is what links Settings to the screen-off handling.
 * Other tests cover a screenshot whose file is missing, pausing and resuming from a notification
 * action and a quick settings tile, and starting the service after boot only while storage can be
 * read. Native graphics mode lets real bitmaps be written to disk and decoded back.
 */
package com.android.gyst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;
import android.service.quicksettings.Tile;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.android.gyst.data.Screenshot;
import com.android.gyst.data.store.ScreenshotRepo;
import com.android.gyst.receiver.BootReceiver;
import com.android.gyst.receiver.ScreenActionReceiver;
import com.android.gyst.receiver.GYSTActionReceiver;
import com.android.gyst.ui.SettingsActivity;
import com.android.gyst.util.WallpaperUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import in.aaremm.gyst.R;

/** GYST-Wall: wallpaper on screen off, chosen in Settings, paused and resumed; start after boot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        app = RuntimeEnvironment.getApplication();
        // Storage reading is granted by default; the boot test denies it for its second half.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Builds a new Settings screen each time and sets the list preference as a user would. The
     * assertion checks the value was saved as an index WallpaperUtils reads back, so choosing "4"
     * gives 4.
     */
    private void choose(String value) {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.container);
        ListPreference wall = fragment.findPreference(app.getString(R.string.gyst_wall_preference_key));
        wall.setValue(value);
        assertEquals(Integer.parseInt(value), WallpaperUtils.Companion.getSavedWallpaperIndex(app));
    }

    /** The wallpaper that the host holds for home or lock, null when none was set. */
    private static Bitmap wallpaper(WallpaperManager wallpapers, int which) {
        // getWallpaperFile gives null for a slot that was never set. The descriptor is closed
        // after decoding. An IOException is rethrown unchecked so the helper can be called inside
        // idleUntil's lambda.
        try (ParcelFileDescriptor file = wallpapers.getWallpaperFile(which)) {
            return file == null ? null : BitmapFactory.decodeFileDescriptor(file.getFileDescriptor());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void screenOffSetsTheWallpaperChosenInSettings() throws Exception {
        // The only stored screenshot is 90 by 160, so a wallpaper set from it can be recognised by
        // its height of 160.
        TestSupport.store(TestSupport.image(new File(app.getFilesDir(), "Screenshot_wall.png"), 90, 160, "wall"), 1);
        // Creating the service registers its screen-off receiver; without that, the broadcasts
        // below reach nothing.
        Robolectric.buildService(GYSTService.class).create();
        WallpaperManager wallpapers = WallpaperManager.getInstance(app);

        // Index 4 is the paused choice, as the notification test shows. There is no change to poll
        // for, so the test waits a fixed time and then checks that nothing was set.
        choose("4");
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        TestSupport.settle();
        Thread.sleep(300);
        TestSupport.settle();
        assertNull(wallpaper(wallpapers, WallpaperManager.FLAG_SYSTEM));

        // Index 1 sets only the home wallpaper and leaves the lock slot empty.
        choose("1");
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        TestSupport.idleUntil(() -> wallpaper(wallpapers, WallpaperManager.FLAG_SYSTEM) != null);
        assertEquals(160, wallpaper(wallpapers, WallpaperManager.FLAG_SYSTEM).getHeight());
        assertNull(wallpaper(wallpapers, WallpaperManager.FLAG_LOCK));

        // Index 2 sets the lock wallpaper.
        choose("2");
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        TestSupport.idleUntil(() -> wallpaper(wallpapers, WallpaperManager.FLAG_LOCK) != null);
        assertNotNull(wallpaper(wallpapers, WallpaperManager.FLAG_LOCK));
    }

    /**
     * Screen off straight to the receiver that the service registered, so the wallpaper is set on
     * the main thread only after the screenshot for the next time is prepared.
     */
    private void screenOff() throws InterruptedException {
        // Calls onReceive on the service's own receivers instead of broadcasting. The sleep and
        // settle then give the background preparation and the main-thread step time to finish.
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            if (registered.getBroadcastReceiver() instanceof ScreenActionReceiver) {
                registered.getBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
            }
        }
        Thread.sleep(500);
        TestSupport.settle();
    }

    @Test
    public void aMissingLabelledFileSetsNothingAndEachWallpaperKeepsItsOwnCrop() throws Exception {
        // A failure on another thread does not fail the test by itself, so a default handler
        // stores it in crash for the assertions. The previous handler is restored in finally.
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            // the wallpaper is a random stored screenshot, so one is stored at a time
            Screenshot gone = TestSupport.store(new File(app.getFilesDir(), "Screenshot_gone.png"), 1);
            TestSupport.label(gone, "gone");
            Robolectric.buildService(GYSTService.class).create();
            WallpaperManager wallpapers = WallpaperManager.getInstance(app);
            choose("2");
            // With lock chosen, a screen off over the missing file must neither crash a thread nor
            // set a lock wallpaper.
            screenOff();
            assertNull(crash[0]);
            assertNull(wallpaper(wallpapers, WallpaperManager.FLAG_LOCK));

            // The 90x160 plain screenshot is prepared at the next screen off and then deleted,
            // leaving the 60x100 read screenshot as the only one stored. So a height of 160 at the
            // final screen off shows that the previously prepared image is the one set.
            TestSupport.db(() -> { ScreenshotRepo.Companion.delete(gone); return null; });
            Screenshot plain = TestSupport.store(TestSupport.image(new File(app.getFilesDir(), "Screenshot_plain.png"), 90, 160, "plain"), 2);
            screenOff();
            TestSupport.db(() -> { ScreenshotRepo.Companion.delete(plain); return null; });
            TestSupport.label(TestSupport.store(TestSupport.image(new File(app.getFilesDir(), "Screenshot_read.png"), 60, 100, "read"), 3), "read");
            choose("1");
            screenOff();
            TestSupport.idleUntil(() -> wallpaper(wallpapers, WallpaperManager.FLAG_SYSTEM) != null);
            // the screenshot prepared at the last screen off is set without the crop of the next one
            assertEquals(160, wallpaper(wallpapers, WallpaperManager.FLAG_SYSTEM).getHeight());
            assertNull(shadowOf(wallpapers).getVisibleCropHint(WallpaperManager.FLAG_SYSTEM));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void notificationActionAndTileFlipBetweenPausedAndBoth() {
        // The notification action pauses the feature: the saved index becomes 4 and a toast says
        // so.
        new GYSTActionReceiver().onReceive(app, new Intent("TOGGLE_GYST_WALL"));
        assertEquals(4, WallpaperUtils.Companion.getSavedWallpaperIndex(app));
        assertEquals("Paused GYST-Wall.", ShadowToast.getTextOfLatestToast());

        // The tile then resumes to index 3 and shows itself active; a second click turns it
        // inactive again.
        SSWallActionTileService tile = Robolectric.buildService(SSWallActionTileService.class).create().get();
        tile.onClick();
        assertEquals(3, WallpaperUtils.Companion.getSavedWallpaperIndex(app));
        assertEquals("Resumed GYST-Wall.", ShadowToast.getTextOfLatestToast());
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());
        tile.onClick();
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
    }

    @Test
    public void bootStartsTheServiceOnlyWithStorageAccess() {
        // With permission granted, boot starts GYSTService; after denying it, a second boot starts
        // nothing. getNextStartedService consumes the recorded intent, so the null check only sees
        // the second boot.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(GYSTService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
