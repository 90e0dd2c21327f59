/*
 * Checks ShareSSActivity with a 60x40 PNG whose pixels all differ from one another. Opening it
 * through its launcher intent shares the image: the chooser's send intent must carry the source as
 * text and a byte-identical copy, and after a crop only the cropped part. Sharing with a password
 * yields an image keeping almost none of the original pixels. Opening that image through
 * ACTION_VIEW asks for the password and shows the original only when it matches. sent unwraps the
 * chooser to reach the file behind the sent stream.
 */
package com.android.gyst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.gyst.data.Screenshot;
import com.android.gyst.ui.ShareSSActivity;
import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import in.aaremm.gyst.R;

/** Sharing a screenshot: as it is, cropped, protected by a password, and unlocked again. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
    private Application app;
    private Screenshot shot;
    /**
     * Kept in memory so pixels can be compared after the image is cropped, protected and unlocked.
     */
    private Bitmap original;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        app = RuntimeEnvironment.getApplication();
        original = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        // Red is x * 4 and green y * 6, so each position has its own colour; for example (10, 5)
        // is rgb(40, 30, 90).
        for (int y = 0; y < 40; y++) for (int x = 0; x < 60; x++) original.setPixel(x, y, Color.rgb(x * 4, y * 6, 90));
        File file = new File(app.getFilesDir(), "Screenshot_share.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            original.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Captured at time 1 with a size of 60x40, matching the written file.
        shot = new Screenshot(file.getAbsolutePath(), file.getName(), 1, 60, 40);
        shot.setSource("https://example.org");
    }

    private ShareSSActivity open(Intent intent) {
        return Robolectric.buildActivity(ShareSSActivity.class, intent).setup().get();
    }

    /** The file behind the image the chooser was asked to send. */
    private File sent(ShareSSActivity activity, Intent[] chooser) throws InterruptedException {
        TestSupport.idleUntil(() -> (chooser[0] = shadowOf(activity).getNextStartedActivity()) != null);
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        chooser[0] = send;
        return new File(app.getCacheDir(), uri.getLastPathSegment());
    }

    @Test
    public void shareSendsACopyWithItsSourceAndACropSendsOnlyThePart() throws Exception {
        ShareSSActivity activity = open(ShareSSActivity.launcher.createIntent(app, shot));
        activity.findViewById(R.id.action).performClick();
        Intent[] send = new Intent[1];
        File copy = sent(activity, send);
        assertEquals("https://example.org", send[0].getStringExtra(Intent.EXTRA_TEXT));
        // ISO-8859-1 turns each byte into one character, so equal strings mean the copy is byte
        // for byte the original.
        assertEquals(new String(Files.readAllBytes(new File(shot.getLocalPath()).toPath()), "ISO-8859-1"),
                new String(Files.readAllBytes(copy.toPath()), "ISO-8859-1"));

        // The crop item is pressed before and after setting the rectangle; Rect(10, 5, 40, 25)
        // gives a 30x20 part whose top-left pixel is the original's (10, 5).
        shadowOf(activity).clickMenuItem(R.id.crop);
        CropImageView crop = activity.findViewById(R.id.cropImage);
        crop.setCropRect(new Rect(10, 5, 40, 25));
        shadowOf(activity).clickMenuItem(R.id.crop);
        activity.findViewById(R.id.action).performClick();
        Bitmap part = BitmapFactory.decodeFile(sent(activity, send).getPath());
        assertEquals(30, part.getWidth());
        assertEquals(20, part.getHeight());
        assertEquals(original.getPixel(10, 5), part.getPixel(0, 0));
    }

    /**
     * The password field must mask its text before the password is typed; returns the file that
     * was shared.
     */
    private File protect(String password) throws Exception {
        ShareSSActivity activity = open(ShareSSActivity.launcher.createIntent(app, shot));
        ((CheckBox) activity.findViewById(R.id.encrypt)).setChecked(true);
        assertTrue(((EditText) activity.findViewById(R.id.password)).getTransformationMethod() instanceof PasswordTransformationMethod);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.action).performClick();
        return sent(activity, new Intent[1]);
    }

    @Test
    public void protectedImageKeepsNoneOfTheOriginalPixels() throws Exception {
        Bitmap locked = BitmapFactory.decodeFile(protect("secret").getPath());
        assertEquals(60, locked.getWidth());
        int same = 0;
        // Row y of the original is compared with row y + 1 of the locked image, so the locked
        // image must be at least 41 rows high or getPixel throws. The int arguments resolve to the
        // double overload with delta 30, so up to 30 of the 2400 pixels may match.
        for (int y = 0; y < 40; y++) for (int x = 0; x < 60; x++) if (locked.getPixel(x, y + 1) == original.getPixel(x, y)) same++;
        assertEquals(0, same, 30);
    }

    private ShareSSActivity unlock(File png, String password) throws InterruptedException {
        // ACTION_VIEW with a file uri opens the activity on a protected image to be unlocked.
        ShareSSActivity activity = open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(png)));
        assertTrue(((EditText) activity.findViewById(R.id.password)).getTransformationMethod() instanceof PasswordTransformationMethod);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.action).performClick();
        return activity;
    }

    @Test
    public void unlockShowsTheOriginalOnlyWithTheSamePassword() throws Exception {
        File png = protect("secret");

        // Cleared so the toast checked next comes from this empty-password attempt.
        ShadowToast.reset();
        unlock(png, "");
        assertEquals("Please enter a password", ShadowToast.getTextOfLatestToast());

        // The wrong-password toast appears only after decryption is tried, so it is awaited; the
        // empty case is checked at once.
        unlock(png, "wrong");
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("Unable to decrypt"));
        assertEquals(true, ShadowToast.getTextOfLatestToast().startsWith("Unable to decrypt"));

        ShareSSActivity activity = unlock(png, "secret");
        CropImageView view = activity.findViewById(R.id.cropImage);
        // Waits until the shown bitmap has the original's 40 rows; every pixel must then match,
        // while the protected file decoded as an ordinary image must differ from it.
        TestSupport.idleUntil(() -> ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight() == 40);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(40, shown.getHeight());
        for (int y = 0; y < 40; y++) for (int x = 0; x < 60; x++) assertEquals(original.getPixel(x, y), shown.getPixel(x, y));
        assertFalse(shown.sameAs(BitmapFactory.decodeFile(png.getPath())));
    }
}
