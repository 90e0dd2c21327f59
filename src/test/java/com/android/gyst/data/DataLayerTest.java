/*
 * Checks the data layer against a real SQLite database under Robolectric. It covers screenshot
 * ordering, updates and deletes, label names matched without regard to case, stacks and their
 * cross-references, and the upgrade of a version 5 database to version 6. Every call goes through
 * TestSupport.db so it runs off the main thread. Each test begins with freshApp so rows from one
 * test never reach another. Results are read back through the repositories rather than taken from
 * the objects that were passed in.
 */
package com.android.gyst.data;

import static com.android.gyst.TestSupport.db;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.gyst.TestSupport;
import com.android.gyst.data.store.LabelNameRepo;
import com.android.gyst.data.store.LabelRepo;
import com.android.gyst.data.store.ScreenshotRepo;
import com.android.gyst.data.store.StackRepo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        app = RuntimeEnvironment.getApplication();
    }

    private static Screenshot ss(String name, long at) {
        // An unsaved 100 by 200 screenshot whose path ends in its name. The file never exists;
        // only the path has to be unique, since a stored path is refused a second time.
        return new Screenshot("/sdcard/Pictures/Screenshots/" + name, name, at, 100, 200);
    }

    @Test
    public void screenshotQueriesReturnWhatTheirSqlSays() throws Exception {
        // Inserted out of time order. getAll sorts by capture time, newest first: 3000, 2000, 1000
        // and 500 give b, c, a, d.
        ArrayList<Screenshot> batch = new ArrayList<>(Arrays.asList(ss("a.png", 1000), ss("b.png", 3000), ss("c.png", 2000)));
        db(() -> { ScreenshotRepo.Companion.insertAll(batch); return null; });
        long dId = db(() -> ScreenshotRepo.Companion.insert(ss("d.png", 500)));

        List<Screenshot> all = db(() -> ScreenshotRepo.Companion.getAll());
        assertEquals(Arrays.asList("b.png", "c.png", "a.png", "d.png"), names(all));
        // getLatest is the screenshot with the highest capture time, b at 3000.
        assertEquals("b.png", db(() -> ScreenshotRepo.Companion.getLatest()).getName());
        assertNotNull(db(() -> ScreenshotRepo.Companion.getFirst()));
        assertEquals(2, (int) db(() -> ScreenshotRepo.Companion.countForId(2000)));

        // Index 3 is d, the oldest, and its id must match the one insert returned.
        Screenshot d = all.get(3);
        assertEquals(dId, d.getSsId());
        d.setWidth(640);
        d.setTextLabeled(true);
        db(() -> { ScreenshotRepo.Companion.update(d); return null; });
        // The row is read again rather than trusting d, so the new width and text flag must really
        // be stored.
        Screenshot stored = db(() -> ScreenshotRepo.Companion.getAll()).get(3);
        assertEquals(640, stored.getWidth());
        assertTrue(stored.isTextLabeled());

        // b and c are deleted as a list and d on its own, leaving only a. getDetails for a removed
        // id returns null.
        db(() -> { ScreenshotRepo.Companion.deleteAll(new ArrayList<>(all.subList(0, 2))); return null; });
        db(() -> { ScreenshotRepo.Companion.delete(d); return null; });
        assertEquals(Collections.singletonList("a.png"), names(db(() -> ScreenshotRepo.Companion.getAll())));
        assertNull(db(() -> ScreenshotRepo.Companion.getDetails(dId)));
    }

    @Test
    public void labelsFindScreenshotsByNameIgnoringCase() throws Exception {
        Screenshot shot = ss("a.png", 1000);
        shot.setSsId(db(() -> ScreenshotRepo.Companion.insert(shot)));
        // The name column is unique without regard to case, so HELLO is refused and insert returns
        // -1 instead of throwing.
        long helloId = db(() -> LabelNameRepo.Companion.insert(new LabelNameEntity("Hello", "en")));
        assertEquals(-1L, (long) db(() -> LabelNameRepo.Companion.insert(new LabelNameEntity("HELLO", "en"))));
        // findByName matches in any case, and search matches part of a name, here "ell" inside
        // Hello.
        assertEquals(helloId, db(() -> LabelNameRepo.Companion.findByName("hello")).getLabelNameId());
        assertEquals(1, db(() -> LabelNameRepo.Companion.search("ell")).size());
        assertNull(db(() -> LabelNameRepo.Companion.findByName("world")));

        assertFalse(db(() -> LabelRepo.Companion.hasLabels(shot)));
        // One label links the name to the screenshot. getText then lists the name for that
        // screenshot, and getByLabelIds finds screenshots from a set of name ids.
        db(() -> { LabelRepo.Companion.insertLabels(new ArrayList<>(Collections.singletonList(
                new LabelEntity(helloId, shot.getSsId(), 0, 1.0, new LabelRect(1, 2, 3, 4))))); return null; });
        assertTrue(db(() -> LabelRepo.Companion.hasLabels(shot)));
        assertEquals(Collections.singletonList("Hello"), db(() -> LabelRepo.Companion.getText(shot)));
        assertEquals(Collections.singletonList("a.png"),
                names(db(() -> ScreenshotRepo.Companion.getByLabelIds(new HashSet<>(Collections.singletonList(helloId))))));

        // unique path: the same file is not stored twice
        assertEquals(-1L, (long) db(() -> ScreenshotRepo.Companion.insert(ss("a.png", 9999))));
        // deleting the screenshot takes its labels with it
        db(() -> { ScreenshotRepo.Companion.delete(shot); return null; });
        // The label's foreign key cascades on delete, so the screenshot's labels are gone with it.
        assertFalse(db(() -> LabelRepo.Companion.hasLabels(shot)));
    }

    @Test
    public void stacksHoldScreenshotsAndAreBumpedWhenOneIsAdded() throws Exception {
        Screenshot shot = ss("a.png", 1000);
        shot.setSsId(db(() -> ScreenshotRepo.Companion.insert(shot)));
        // Work is created at 10 and Play at 20.
        Stack work = new Stack("Work", 10);
        work.setStackId(db(() -> StackRepo.Companion.insert(work)));
        Stack play = new Stack("Play", 20);
        play.setStackId(db(() -> StackRepo.Companion.insert(play)));

        db(() -> StackRepo.Companion.insertCrossRef(work, shot, new StackSSCrossRef(work.getStackId(), shot.getSsId())));
        // After the link is inserted, Work is listed before the newer Play and its modifiedAt is
        // far above both created times, so the link bumped it.
        List<StackWithSSs> stacks = db(() -> StackRepo.Companion.getAll());
        assertEquals("Work", stacks.get(0).getStack().getName());
        assertTrue(stacks.get(0).getStack().getModifiedAt() > 1_000_000L);
        assertEquals(Collections.singletonList("a.png"), names(stacks.get(0).getSsList()));
        assertEquals("Work", db(() -> ScreenshotRepo.Companion.getDetails(shot.getSsId())).getStackList().get(0).getName());
        List<Long> workId = Collections.singletonList(work.getStackId());
        assertEquals("Work", db(() -> StackRepo.Companion.getByIds(workId)).get(0).getStack().getName());
        // getByStackIds with Work's id returns Play, the other stack here.
        assertEquals("Play", db(() -> StackRepo.Companion.getByStackIds(workId)).get(0).getStack().getName());

        work.setName("Office");
        db(() -> { StackRepo.Companion.update(work); return null; });
        db(() -> { StackRepo.Companion.addScreenshot(play, shot); return null; });
        // Work already holds the shot, and after this call its list is empty, so addScreenshot on
        // a stack that holds the screenshot removes it.
        db(() -> { StackRepo.Companion.addScreenshot(work, shot); return null; });
        StackWithSSs office = db(() -> StackRepo.Companion.getByIds(workId)).get(0);
        assertEquals("Office", office.getStack().getName());
        assertTrue(office.getSsList().isEmpty());

        // Deleting Play removes the stack but leaves the screenshot stored.
        db(() -> { StackRepo.Companion.delete(play); return null; });
        assertEquals(1, db(() -> StackRepo.Companion.getAll()).size());
        assertEquals(1, db(() -> ScreenshotRepo.Companion.getAll()).size());
    }

    @Test
    public void versionFiveDatabaseMigratesToSix() throws Exception {
        // Builds the version 5 schema with plain SQLite, plus one screenshot row, in the file the
        // app will open, so the first repository call runs the upgrade.
        File file = app.getDatabasePath(AppDatabase.getDatabaseName());
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE `Screenshot` (`ssId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `isTextLabeled` INTEGER NOT NULL, `isImageLabeled` INTEGER NOT NULL, `isObjectLabeled` INTEGER NOT NULL, `localPath` TEXT NOT NULL, `name` TEXT NOT NULL, `capturedAt` INTEGER NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL)");
        old.execSQL("CREATE UNIQUE INDEX `index_Screenshot_localPath` ON `Screenshot` (`localPath`)");
        old.execSQL("CREATE TABLE `Label` (`labelId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `labelNameOwnerId` INTEGER NOT NULL, `ssOwnerId` INTEGER NOT NULL, `type` INTEGER NOT NULL, `confidence` REAL NOT NULL, `left` INTEGER NOT NULL, `top` INTEGER NOT NULL, `right` INTEGER NOT NULL, `bottom` INTEGER NOT NULL, FOREIGN KEY(`ssOwnerId`) REFERENCES `Screenshot`(`ssId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        old.execSQL("CREATE TABLE `LabelName` (`labelNameId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `value` TEXT NOT NULL COLLATE NOCASE, `language` TEXT NOT NULL)");
        old.execSQL("CREATE UNIQUE INDEX `index_LabelName_value` ON `LabelName` (`value`)");
        old.execSQL("CREATE TABLE `Stack` (`stackId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `modifiedAt` INTEGER NOT NULL, `name` TEXT NOT NULL, `createdAt` INTEGER NOT NULL)");
        old.execSQL("CREATE TABLE `StackSSCrossRef` (`stackId` INTEGER NOT NULL, `ssId` INTEGER NOT NULL, PRIMARY KEY(`stackId`, `ssId`), FOREIGN KEY(`stackId`) REFERENCES `Stack`(`stackId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`ssId`) REFERENCES `Screenshot`(`ssId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        old.execSQL("INSERT INTO Screenshot (isTextLabeled, isImageLabeled, isObjectLabeled, localPath, name, capturedAt, width, height) VALUES (0, 0, 0, '/s/old.png', 'old.png', 42, 1, 2)");
        // setVersion writes 5 into user_version, the number the upgrade starts from.
        old.setVersion(5);
        old.close();

        // The old row survives the upgrade with a null source, the column that version 6 adds;
        // writing and reading it back shows the column is usable.
        Screenshot kept = db(() -> ScreenshotRepo.Companion.getLatest());
        assertEquals("old.png", kept.getName());
        assertNull(kept.getSource());
        kept.setSource("https://example.org");
        db(() -> { ScreenshotRepo.Companion.update(kept); return null; });
        assertEquals("https://example.org", db(() -> ScreenshotRepo.Companion.getLatest()).getSource());
        // user_version must read 6 once the upgrade has run.
        try (Cursor cursor = AppDatabase.companion.getOrCreateDatabase().query("PRAGMA user_version", null)) {
            cursor.moveToFirst();
            assertEquals(6, cursor.getInt(0));
        }
    }

    /**
     * Keeps list order, so comparisons against these names also check the order of the results.
     */
    private static List<String> names(List<Screenshot> list) {
        List<String> names = new ArrayList<>();
        for (Screenshot s : list) names.add(s.getName());
        return names;
    }
}
