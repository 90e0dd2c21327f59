/*
 * Helpers shared by the Robolectric tests for setting up data and waiting on the app. Database
 * calls go through one background thread via db, keeping them off the main looper. The UI waits,
 * idleUntil and settle, pump that looper between short sleeps so that results posted back by
 * background work get delivered. freshApp is meant to run first in each test, so that an earlier
 * test's database instance and FileProvider cache are not reused. image, store and label then
 * build the files and rows the tests read.
 */
package com.android.gyst;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.android.gyst.data.AppDatabase;
import com.android.gyst.data.LabelEntity;
import com.android.gyst.data.LabelNameEntity;
import com.android.gyst.data.LabelRect;
import com.android.gyst.data.Screenshot;
import com.android.gyst.data.store.LabelNameRepo;
import com.android.gyst.data.store.LabelRepo;
import com.android.gyst.data.store.ScreenshotRepo;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** Helpers shared by the tests: the database off the main thread, waiting, and image files. */
public final class TestSupport {
    /**
     * One thread shared by every test and never shut down, so database calls run one at a time in
     * the order they are submitted.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    private TestSupport() {
    }

    /**
     * Each test gets a database of its own application, and FileProvider forgets the previous
     * test's folders. The host does not start the libraries' content providers, so Picasso's is
     * started here as Android would.
     */
    public static void freshApp() throws ReflectiveOperationException {
        // The old connection is closed before the instance is dropped, so it is not left open once
        // nothing refers to it.
        if (AppDatabase.getInstance() != null) {
            AppDatabase.getInstance().close();
        }
        AppDatabase.setInstance(null);
        // sCache is a private static field of FileProvider, so it is reached by reflection.
        // getDeclaredField throws if the library has no such field.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Registers Picasso's provider under this authority and runs its creation, which
        // Robolectric does not do by itself for library providers.
        Robolectric.setupContentProvider(PicassoProvider.class, "in.aaremm.gyst.com.squareup.picasso");
    }

    /** Runs database work off the main thread, as the app does, and returns its result. */
    public static <T> T db(Callable<T> work) throws Exception {
        // get blocks the calling test until the work finishes. It rethrows a failure wrapped in
        // ExecutionException, so a failed query fails the test.
        return worker.submit(work).get();
    }

    /** Runs the main looper until the condition holds, for at most 10 seconds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with a 20 ms sleep give the 10 second limit. Reaching it is not an error: the
        // loop just ends and the caller's assertion decides. The condition is tested before each
        // round, so one that already holds costs no sleep.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One final idle delivers whatever the last round posted, even when the condition held at
        // once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets queued main-thread work and short background work run. */
    public static void settle() throws InterruptedException {
        // Ten rounds, about 200 ms in all, with no early exit; meant for waits where there is no
        // state to poll.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Writes a PNG of the given size showing the given words in black on white. */
    public static File image(File file, int width, int height, String words) throws IOException {
        // The text is 48 px, starting at x 20 with its baseline at half the height, so for a
        // 160-high image the baseline is at 80.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(48);
        paint.setAntiAlias(true);
        canvas.drawText(words, 20, height / 2f, paint);
        // Creates missing parent folders. Its result is ignored, so any failure shows up when the
        // stream is opened.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Labels a screenshot with a word, stored once however many screenshots hold it. */
    public static void label(Screenshot ss, String word) throws Exception {
        db(() -> {
            LabelNameEntity name = LabelNameRepo.Companion.findByName(word);
            // Reuses an existing name row, so labelling two screenshots with the same word stores
            // one name; otherwise the new row's id is taken from insert.
            long id = name != null ? name.getLabelNameId() : LabelNameRepo.Companion.insert(new LabelNameEntity(word, "en"));
            ArrayList<LabelEntity> labels = new ArrayList<>();
            // Each label has type 0, confidence 1.0 and the rectangle 0,0,1,1.
            labels.add(new LabelEntity(id, ss.getSsId(), 0, 1.0, new LabelRect(0, 0, 1, 1)));
            LabelRepo.Companion.insertLabels(labels);
            return null;
        });
    }

    /** Stores a screenshot of an image file and returns it with its id. */
    public static Screenshot store(File file, long capturedAt) throws Exception {
        // The stored size is always 400 by 200, whatever the image's real pixels are.
        Screenshot ss = new Screenshot(file.getAbsolutePath(), file.getName(), capturedAt, 400, 200);
        // The id from insert is set on the object so later link and delete calls refer to the
        // stored row. A path that is already stored yields -1, as DataLayerTest shows.
        ss.setSsId(db(() -> ScreenshotRepo.Companion.insert(ss)));
        return ss;
    }
}
