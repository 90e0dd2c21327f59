/*
 * Drives the stacks feature through the UI under Robolectric: the home screen's stacks tab, one
 * stack's own screen with rename and delete, and the viewer's grid for putting a screenshot into
 * stacks or into a new one. Each test starts from a fresh database holding one stored screenshot.
 * Stacks are built through the repository on the worker thread that TestSupport.db uses. The test
 * then clicks views and waits with idleUntil until the screen catches up, because the app loads
 * and saves its data asynchronously. Results are checked both on screen and by reading back
 * through the repositories, so a view that updates without the data changing fails too.
 */
package com.android.gyst;

import static com.android.gyst.TestSupport.db;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.gyst.data.Screenshot;
import com.android.gyst.data.Stack;
import com.android.gyst.data.StackSSCrossRef;
import com.android.gyst.data.StackWithSSs;
import com.android.gyst.data.store.StackRepo;
import com.android.gyst.ui.DeleteStackDialog;
import com.android.gyst.ui.HomeActivity;
import com.android.gyst.ui.RenameStackDialog;
import com.android.gyst.ui.SaveScreenshotDialog;
import com.android.gyst.ui.ScreenshotGridDialog;
import com.android.gyst.ui.ViewSSActivity;
import com.android.gyst.ui.ViewStackSSListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import in.aaremm.gyst.R;

/** The stacks tab, a stack's own screen, and choosing stacks for a screenshot. */
@RunWith(RobolectricTestRunner.class)
public class StacksTest {
    private Application app;
    /**
     * The one screenshot every test starts with; stack(...) links it to a new stack when asked.
     */
    private Screenshot shot;

    @Before
    public void setUp() throws Exception {
        // freshApp must come before any database use, or the previous test's database instance
        // would be reused.
        TestSupport.freshApp();
        app = RuntimeEnvironment.getApplication();
        shot = TestSupport.store(TestSupport.image(new File(app.getFilesDir(), "Screenshot_a.png"), 90, 160, ""), System.currentTimeMillis());
    }

    /**
     * Inserts the stack and copies the id returned by the repository back onto the object, because
     * insertCrossRef and later getStackId lookups need it. When withShot is true, the shared
     * screenshot is linked through a cross-reference row.
     */
    private Stack stack(String name, long createdAt, boolean withShot) throws Exception {
        Stack stack = new Stack(name, createdAt);
        stack.setStackId(db(() -> StackRepo.Companion.insert(stack)));
        if (withShot) {
            db(() -> StackRepo.Companion.insertCrossRef(stack, shot, new StackSSCrossRef(stack.getStackId(), shot.getSsId())));
        }
        return stack;
    }

    /**
     * Waits until a fragment with this tag is attached and returns it. The cast assumes it is a
     * DialogFragment. If it never appears within idleUntil's limit, the lookup gives null and the
     * caller fails on first use.
     */
    private static DialogFragment dialog(FragmentActivity activity, String tag) throws InterruptedException {
        TestSupport.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Scans every stack for the id and returns its name, or null when no stack has that id, which
     * is how the delete step detects removal.
     */
    private static String stackName(long id) throws Exception {
        List<StackWithSSs> all = db(() -> StackRepo.Companion.getAll());
        for (StackWithSSs s : all) if (s.getStack().getStackId() == id) return s.getStack().getName();
        return null;
    }

    @Test
    public void stacksListOpenRenameAndDelete() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Choosing the stacks menu item switches the home screen to the stacks list in R.id.rv.
        shadowOf(home).clickMenuItem(R.id.stacks);
        // With no stacks, the list still shows one row: a placeholder whose first child carries
        // the no_stack_found text.
        TestSupport.idleUntil(() -> ((RecyclerView) home.findViewById(R.id.rv)).getChildCount() == 1);
        RecyclerView list = home.findViewById(R.id.rv);
        assertEquals(app.getString(R.string.no_stack_found), ((TextView) ((android.view.ViewGroup) list.getChildAt(0)).getChildAt(0)).getText().toString());

        // The stacks are inserted while the list is already showing, so this also checks that the
        // list refreshes by itself. Work is created at 1 and holds the shot; Empty is created at 2
        // and holds nothing.
        Stack work = stack("Work", 1, true);
        stack("Empty", 2, false);
        // Both the adapter count and the laid-out children must reach 2 before row 0 is read.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        View first = list.getChildAt(0);
        assertEquals("Work", ((TextView) first.findViewById(R.id.tv)).getText().toString());
        // The count is shown in parentheses, so one linked screenshot reads (1).
        assertEquals("(1)", ((TextView) first.findViewById(R.id.count)).getText().toString());

        first.performClick();
        // Robolectric records the started intent instead of launching it, so the stack screen is
        // built from that intent by hand.
        Intent open = shadowOf(home).getNextStartedActivity();
        ViewStackSSListActivity screen = Robolectric.buildActivity(ViewStackSSListActivity.class, open).setup().get();
        // The title is filled in after loading; it joins the name with the count, here "Work (1)".
        TestSupport.idleUntil(() -> "Work (1)".equals(String.valueOf(screen.getSupportActionBar().getTitle())));
        assertEquals("Work (1)", screen.getSupportActionBar().getTitle().toString());
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.rv)).getAdapter().getItemCount());

        shadowOf(screen).clickMenuItem(R.id.rename);
        // The dialog is looked up by the tag built from its companion's toString, so the screen
        // must show it under that same tag.
        DialogFragment rename = dialog(screen, RenameStackDialog.Companion.toString());
        ((EditText) rename.requireView().findViewById(R.id.et_name)).setText("Office");
        rename.requireView().findViewById(R.id.done).performClick();
        // The rename is saved off the main thread, so the database is polled; an exception during
        // the lookup counts as not done yet.
        TestSupport.idleUntil(() -> { try { return "Office".equals(stackName(work.getStackId())); } catch (Exception e) { return false; } });
        assertEquals("Office", stackName(work.getStackId()));

        shadowOf(screen).clickMenuItem(R.id.delete);
        DialogFragment delete = dialog(screen, DeleteStackDialog.Factory.toString());
        delete.requireView().findViewById(R.id.positive).performClick();
        // After confirming, the stack row is gone and its screen finishes, but the screenshot
        // itself stays stored, so the count of all screenshots remains 1.
        TestSupport.idleUntil(() -> { try { return stackName(work.getStackId()) == null; } catch (Exception e) { return false; } });
        assertEquals(null, stackName(work.getStackId()));
        assertTrue(screen.isFinishing());
        assertEquals(1, db(() -> com.android.gyst.data.store.ScreenshotRepo.Companion.getAll()).size());
    }

    @Test
    public void aScreenshotGoesIntoAndOutOfStacksAndStartsANewOne() throws Exception {
        // Holding already contains the shot and Other does not, so the grid starts with one
        // checked row and one unchecked row.
        Stack holding = stack("Holding", 1, true);
        Stack other = stack("Other", 2, false);
        // The ADD_TO_STACK_SS action, with the screenshot as the ss extra, makes the viewer open
        // the stack grid dialog directly.
        ViewSSActivity viewer = Robolectric.buildActivity(ViewSSActivity.class,
                new Intent(app, ViewSSActivity.class).setAction("ADD_TO_STACK_SS").putExtra("ss", shot)).setup().get();
        DialogFragment grid = dialog(viewer, ScreenshotGridDialog.Companion.toString());
        RecyclerView list = grid.requireView().findViewById(R.id.list);
        TestSupport.idleUntil(() -> list.getChildCount() == 2);
        assertEquals("Holding", ((TextView) list.getChildAt(0).findViewById(R.id.tv)).getText().toString());
        // A visible check mark means the screenshot belongs to that stack; Holding is listed first
        // here.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.check).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.check).getVisibility());

        list.getChildAt(1).performClick(); // into "Other"
        // Waits until the clicked row is rebound with its check shown, then confirms in the
        // database that both stacks now hold a screenshot.
        TestSupport.idleUntil(() -> list.getChildCount() == 2
                && list.getChildAt(1).findViewById(R.id.check).getVisibility() == View.VISIBLE);
        assertEquals(2, db(() -> StackRepo.Companion.getByIds(java.util.Arrays.asList(holding.getStackId(), other.getStackId())))
                .stream().filter(s -> !s.getSsList().isEmpty()).count());

        list.getChildAt(0).performClick(); // out of the first one shown
        // Removal is checked through the screenshot's details: its stack list drops from 2 to 1.
        TestSupport.idleUntil(() -> { try { return db(() -> com.android.gyst.data.store.ScreenshotRepo.Companion.getDetails(shot.getSsId())).getStackList().size() == 1; } catch (Exception e) { return false; } });
        assertEquals(1, db(() -> com.android.gyst.data.store.ScreenshotRepo.Companion.getDetails(shot.getSsId())).getStackList().size());

        // The add button opens the dialog for a new stack. Pressing done with no name only shows a
        // toast and saves nothing.
        grid.requireView().findViewById(R.id.add).performClick();
        DialogFragment save = dialog(viewer, SaveScreenshotDialog.Factory.toString());
        save.requireView().findViewById(R.id.done).performClick();
        assertEquals("Please set a name!", ShadowToast.getTextOfLatestToast());
        ((EditText) save.requireView().findViewById(R.id.et_name)).setText("Fresh");
        save.requireView().findViewById(R.id.done).performClick();
        // Once a name is given, a third stack appears, and it already holds the screenshot, so
        // making a stack from here also adds the shot to it.
        TestSupport.idleUntil(() -> { try { return db(() -> StackRepo.Companion.getAll()).size() == 3; } catch (Exception e) { return false; } });
        StackWithSSs fresh = db(() -> StackRepo.Companion.getAll()).stream()
                .filter(s -> s.getStack().getName().equals("Fresh")).findFirst().get();
        assertEquals(shot, fresh.getSsList().get(0));
    }
}
