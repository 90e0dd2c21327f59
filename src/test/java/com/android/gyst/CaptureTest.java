/*
 * Exercises GYSTService's capture paths under Robolectric. A new screenshot reported through the
 * fake MediaStore must be stored once and announced by a notification. Frames handed to
 * processImage are stored and then trigger the toast or screen chosen by EXTRA_SS_ACTION. A record
 * request without consent is sent to TakeSSActivity. Text shared into CreateSSWithURLActivity
 * becomes the stored screenshot's source. Each test starts from TestSupport.freshApp and a newly
 * installed FakeMediaStore, and waits through storedAfter before checking repo rows,
 * notifications, toasts or started activities, because storing happens after the triggering call
 * returns.
 */
package com.android.gyst;

import static com.android.gyst.TestSupport.db;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.android.gyst.data.Screenshot;
import com.android.gyst.data.store.ScreenshotRepo;
import com.android.gyst.ui.CreateSSWithURLActivity;
import com.android.gyst.ui.ShareSSActivity;
import com.android.gyst.ui.TakeSSActivity;
import com.android.gyst.ui.ViewSSActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

/** New screenshots noticed through MediaStore, and captures handed to GYSTService. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureTest {
    /**
     * Set in setUp and used for the files directory, the content resolver and the shadow that
     * records started activities and services.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        // install clears FakeMediaStore's static rows, so no row added by an earlier test can
        // match a query here.
        FakeMediaStore.install();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds a 120x240 solid blue frame compressed as JPEG at quality 90, the byte form
     * processImage takes in these tests.
     */
    private static byte[] jpeg() {
        Bitmap frame = Bitmap.createBitmap(120, 240, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Polls up to 200 times with 20 ms sleeps, about 4 seconds at most, until at least count rows
     * exist. It does not fail on timeout, so a short list surfaces in the caller's assertions; the
     * final read comes after settle so it holds the latest rows.
     */
    private List<Screenshot> storedAfter(int count) throws Exception {
        for (int i = 0; i < 200 && db(() -> ScreenshotRepo.Companion.getAll()).size() < count; i++) {
            Thread.sleep(20);
        }
        TestSupport.settle();
        return db(() -> ScreenshotRepo.Companion.getAll());
    }

    @Test
    public void newScreenshotIsStoredOnceAndNotified() throws Exception {
        // The service is created and started before the change is notified, so it is already
        // running when the MediaStore change arrives.
        Robolectric.buildService(GYSTService.class).create().startCommand(0, 1);
        File file = TestSupport.image(new File(app.getFilesDir(), "Pictures/Screenshots/Screenshot_new.png"), 200, 400, "new");
        // The modified time is given in seconds, as the provider's date_modified column holds it.
        Uri uri = FakeMediaStore.add(file, 1_700_000_000L);
        // The same uri is notified twice in a row; the later count of exactly one row means a
        // duplicate notification must not store a second copy.
        app.getContentResolver().notifyChange(uri, null);
        app.getContentResolver().notifyChange(uri, null);
        TestSupport.settle();

        List<Screenshot> stored = storedAfter(1);
        // Waits 1.5 s and recounts, so a late store caused by the second notification would still
        // show up as a second row.
        Thread.sleep(1500);
        assertEquals(1, db(() -> ScreenshotRepo.Companion.getAll()).size());
        assertEquals(file.getAbsolutePath(), stored.get(0).getLocalPath());
        // 400 is the height the image file was written with, so the stored size comes from the
        // file itself.
        assertEquals(400, stored.get(0).getHeight());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted asynchronously, so this waits for it under the service's id
        // before checking its tap intent and its two actions.
        TestSupport.idleUntil(() -> shadowOf(manager).getNotification(GYSTService.Companion.getScreenshotNotificationId()) != null);
        Notification notification = shadowOf(manager).getNotification(GYSTService.Companion.getScreenshotNotificationId());
        assertNotNull(notification.contentIntent);
        assertEquals(2, notification.actions.length);
    }

    @Test
    public void eachActionOnACaptureSavesItThenToastsOrOpensItsScreen() throws Exception {
        GYSTService service = Robolectric.buildService(GYSTService.class).create().get();
        // The index is the EXTRA_SS_ACTION value: 0 only toasts, 1 to 3 open ViewSSActivity with
        // these actions, and 4 opens ShareSSActivity with "DSJS".
        String[] expected = {null, "VIEW_SS", "ADD_TO_STACK_SS", "SHARE_SS", "DSJS"};
        for (int action = 0; action < expected.length; action++) {
            service.processImage(jpeg(), new Intent().putExtra("EXTRA_SS_ACTION", action));
            // Each pass adds one row, so pass n waits for n + 1 rows; after the loop there are 5.
            storedAfter(action + 1);
            Thread.sleep(1100); // the capture file is named to the second
            if (action == 0) {
                TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
                assertEquals("Screenshot saved!", ShadowToast.getTextOfLatestToast());
                continue;
            }
            final Intent[] started = new Intent[1];
            // A one-element array carries the started intent out of the lambda, which can only
            // capture effectively final locals.
            TestSupport.idleUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(expected[action], started[0].getAction());
            assertEquals(action == 4 ? ShareSSActivity.class.getName() : ViewSSActivity.class.getName(),
                    started[0].getComponent().getClassName());
            Screenshot ss = (Screenshot) started[0].getSerializableExtra("ss");
            // The "ss" extra must be a screenshot already saved, with its file on disk and a
            // positive id.
            assertEquals(true, new File(ss.getLocalPath()).exists() && ss.getSsId() > 0);
        }
        assertEquals(5, db(() -> ScreenshotRepo.Companion.getAll()).size());
    }

    @Test
    public void recordWithoutConsentAsksForItWithTheChosenAction() {
        // The service is created with an empty intent and then started with the record action and
        // action 3; the check that TakeSSActivity receives 3 fails if the extra is dropped, since
        // getIntExtra would fall back to 0.
        Robolectric.buildService(GYSTService.class, new Intent()).create()
                .withIntent(new Intent(GYSTService.Companion.getRecordAction()).putExtra("EXTRA_SS_ACTION", 3))
                .startCommand(0, 1);
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(TakeSSActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals(3, asked.getIntExtra("EXTRA_SS_ACTION", 0));
    }

    @Test
    public void sharedTextBecomesTheSourceOfTheCapture() throws Exception {
        // Starts a chain: the shared text reaches the service, then TakeSSActivity with
        // ActionWithSource, then a consent request, then a record intent back to the service.
        Robolectric.buildActivity(CreateSSWithURLActivity.class,
                new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "https://example.org/page")).setup();
        Intent toService = shadowOf(app).getNextStartedService();
        Robolectric.buildService(GYSTService.class, toService).create().startCommand(0, 1);
        Intent toActivity = shadowOf(app).getNextStartedActivity();
        assertEquals(TakeSSActivity.Companion.getActionWithSource(), toActivity.getAction());

        ActivityController<TakeSSActivity> take = Robolectric.buildActivity(TakeSSActivity.class, toActivity).setup();
        Intent consent = shadowOf(take.get()).getNextStartedActivityForResult().intent;
        // RESULT_OK stands for the user granting the capture consent, after which a record intent
        // is sent to the service.
        shadowOf(take.get()).receiveResult(consent, Activity.RESULT_OK, new Intent());
        Intent record = shadowOf(app).getNextStartedService();
        assertEquals(GYSTService.Companion.getRecordAction(), record.getAction());

        // the capture device is not in the host: its frame is handed on as the service receives it
        GYSTService service = Robolectric.buildService(GYSTService.class).create().get();
        // The record intent is passed as the capture's intent, so its extras decide both the
        // source and the ADD_TO_STACK_SS screen that follows.
        service.processImage(jpeg(), record);
        Screenshot stored = storedAfter(1).get(0);
        assertEquals("https://example.org/page", stored.getSource());
        final Intent[] started = new Intent[1];
        TestSupport.idleUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("ADD_TO_STACK_SS", started[0].getAction());
    }
}
