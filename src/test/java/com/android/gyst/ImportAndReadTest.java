/*
 * Calls GYSTIntentService.onHandleWork directly with its two actions. The gather action reads
 * FakeMediaStore rows and stores a screenshot for each row whose file exists, keeping its path,
 * name, time and size. The recognize action fills unknown sizes, drops rows whose file is gone and
 * stores the words and labels it finds; its flags are set after onHandleWork returns, so that test
 * polls for them. Each test gets a fresh app, provider rows and service.
 */
package com.android.gyst;

import static com.android.gyst.TestSupport.db;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.android.gyst.data.Screenshot;
import com.android.gyst.data.store.LabelNameRepo;
import com.android.gyst.data.store.LabelRepo;
import com.android.gyst.data.store.ScreenshotRepo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** GYSTIntentService's two actions: import from MediaStore, then read the screenshots. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImportAndReadTest {
    private Application app;
    /**
     * Created anew in setUp, so no state carries over between tests.
     */
    private GYSTIntentService service;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        FakeMediaStore.install();
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(GYSTIntentService.class).create().get();
    }

    /**
     * Wraps the call in TestSupport.db; the lambda returns null only because db expects a value.
     */
    private void run(String action) throws Exception {
        db(() -> {
            service.onHandleWork(new Intent(action));
            return null;
        });
    }

    @Test
    public void gatherStoresEachScreenshotWithItsRealPathNameTimeAndSize() throws Exception {
        File dir = new File(app.getFilesDir(), "Pictures/Screenshots");
        File first = TestSupport.image(new File(dir, "Screenshot_1.png"), 300, 600, "first");
        File second = TestSupport.image(new File(dir, "Screenshot_2.png"), 320, 640, "second");
        FakeMediaStore.add(first, 1_700_000_000L);
        FakeMediaStore.add(second, 1_700_000_100L);
        // This row names a file that is never written, and the count of two afterwards means such
        // rows are skipped.
        FakeMediaStore.add(new File(dir, "Screenshot_gone.png"), 1_700_000_200L);

        run("com.android.gyst.action.GATHER_SS");

        List<Screenshot> stored = db(() -> ScreenshotRepo.Companion.getAll());
        assertEquals(2, stored.size());
        // getAll lists the newest capture first, so index 0 is the second file.
        Screenshot newest = stored.get(0);
        assertEquals(second.getAbsolutePath(), newest.getLocalPath());
        assertEquals("Screenshot_2.png", newest.getName());
        // MediaStore times are in seconds and capturedAt in milliseconds: 1_700_000_100 s becomes
        // 1_700_000_100_000 ms.
        assertEquals(1_700_000_100_000L, newest.getCapturedAt());
        assertEquals(320, newest.getWidth());
        assertEquals(640, newest.getHeight());
    }

    @Test
    public void recognizeStoresTheWordsDropsMissingFilesAndFillsSizes() throws Exception {
        File words = TestSupport.image(new File(app.getFilesDir(), "Screenshot_words.png"), 900, 200, "Harbor Lantern 58");
        // A width and height of -1 mark an unknown size, which recognition must fill as 900x200
        // from the file.
        Screenshot shot = new Screenshot(words.getAbsolutePath(), words.getName(), 2000, -1, -1);
        // Its path is never written, so recognition must remove this row.
        Screenshot gone = new Screenshot(new File(app.getFilesDir(), "gone.png").getAbsolutePath(), "gone.png", 1000, 10, 10);
        db(() -> { ScreenshotRepo.Companion.insertAll(new ArrayList<>(Arrays.asList(shot, gone))); return null; });

        run("com.android.gyst.action.LABEL_RECOGNIZE");
        // Any exception while reading, such as an empty list, counts as not finished yet.
        TestSupport.idleUntil(() -> {
            try {
                Screenshot s = db(() -> ScreenshotRepo.Companion.getAll()).get(0);
                return s.isTextLabeled() && s.isObjectLabeled() && s.isImageLabeled();
            } catch (Exception e) {
                return false;
            }
        });

        List<Screenshot> stored = db(() -> ScreenshotRepo.Companion.getAll());
        assertEquals(1, stored.size());
        Screenshot read = stored.get(0);
        assertEquals(900, read.getWidth());
        assertEquals(200, read.getHeight());
        assertTrue(read.isTextLabeled() && read.isObjectLabeled() && read.isImageLabeled());
        // The words come back in reading order and keep their case, while the label name is found
        // as "lantern" in lower case.
        assertEquals(Arrays.asList("Harbor", "Lantern", "58"), db(() -> LabelRepo.Companion.getText(read)));
        assertTrue(db(() -> LabelNameRepo.Companion.findByName("lantern")) != null);
    }
}
