/*
 * Drives HomeActivity at a fixed 360x640 dp xhdpi screen so the layout and the saved picture are
 * reproducible. The first test stores two screenshots today and one three days back, waits for the
 * grid to fill, saves the drawn window, then taps a screenshot and checks the viewer's pager. The
 * second test checks where the battery dialog's OK button leads when only the general optimisation
 * settings screen resolves.
 */
package com.android.gyst;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.android.gyst.data.Screenshot;
import com.android.gyst.data.store.ScreenshotRepo;
import com.android.gyst.ui.HomeActivity;
import com.android.gyst.ui.ViewSsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import in.aaremm.gyst.R;

/**
 * The README's start command: the launcher opens on the home grid, screenshots under their day,
 * and a picture of the window is left in target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeScreenTest {
    /**
     * Set in setUp; used for files, permissions and the power and package manager shadows.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        app = RuntimeEnvironment.getApplication();
        // Granted up front so the activity is set up as if the user had already allowed reading
        // storage.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void homeShowsScreenshotsByDayAndOpensTheViewer() throws Exception {
        long now = System.currentTimeMillis();
        File dir = new File(app.getFilesDir(), "Pictures/Screenshots");
        // a picture under three pixels a side is shown too
        File tiny = TestSupport.image(new File(dir, "Screenshot_today1.png"), 2, 2, "");
        // Inserted straight into the repo with a 2x2 size instead of through TestSupport.store.
        TestSupport.db(() -> ScreenshotRepo.Companion.insert(new Screenshot(tiny.getAbsolutePath(), tiny.getName(), now, 2, 2)));
        TestSupport.store(TestSupport.image(new File(dir, "Screenshot_today2.png"), 400, 200, "two"), now - 1000);
        // Three days back, so it falls under a different day heading from the two taken today.
        TestSupport.store(TestSupport.image(new File(dir, "Screenshot_old.png"), 400, 200, "old"), now - 3 * 86_400_000L);

        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rv);
        // Five items: the heading for today, its two screenshots, the older day's heading and its
        // screenshot.
        TestSupport.idleUntil(() -> rv.getAdapter().getItemCount() == 5);

        assertEquals(5, rv.getAdapter().getItemCount());
        // The heading carries the number of screenshots under that day, two here.
        assertEquals("Today (2)", ((TextView) rv.getChildAt(0)).getText().toString());

        View root = activity.getWindow().getDecorView();
        // Draws the whole decor view at its laid-out size; the output path is relative to the
        // working directory, so target must exist there.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Child 1 is the first screenshot under today; the viewer is found by the tag
        // ViewSsFragment.Factory.toString().
        rv.getChildAt(1).performClick();
        TestSupport.settle();
        ViewSsFragment viewer = (ViewSsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ViewSsFragment.Factory.toString());
        assertEquals(true, viewer != null && viewer.isAdded());
        ViewPager2 pager = viewer.requireView().findViewById(R.id.pager);
        // The pager holds all three stored screenshots and opens on page 0, the one tapped.
        TestSupport.idleUntil(() -> pager.getAdapter().getItemCount() == 3);
        assertEquals(3, pager.getAdapter().getItemCount());
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void batteryDialogOkOpensTheGeneralOptimisationScreenWhenNoPerAppOneResolves() throws Exception {
        // The app is marked as already ignoring battery optimisations, and only the general
        // settings intent is given a resolving activity.
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "BatteryOptimizationSettings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS), settings);

        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        // A null started intent is passed on as null so a missing launch fails the assertion
        // rather than throwing.
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, started == null ? null : started.getAction());
    }
}
