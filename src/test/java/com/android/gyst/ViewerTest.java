/*
 * Walks the screenshot viewer through one pass on a single activity: open it on the older of two
 * stored screenshots, page back and forth, show its recognised text, open the stack grid, share,
 * and delete. The steps depend on their order. Each dialog is dismissed before the next button is
 * pressed. The delete comes last because it removes the shown screenshot's file and row and leaves
 * the pager holding only the other screenshot.
 */
package com.android.gyst;

import static com.android.gyst.TestSupport.db;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager2.widget.ViewPager2;

import com.android.gyst.data.Screenshot;
import com.android.gyst.data.store.ScreenshotRepo;
import com.android.gyst.ui.DeleteSSDialog;
import com.android.gyst.ui.ScreenshotGridDialog;
import com.android.gyst.ui.ShareSSActivity;
import com.android.gyst.ui.TextDialogFragment;
import com.android.gyst.ui.ViewSSActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

import in.aaremm.gyst.R;

/** The viewer opened from a notification: pages, text, stacks, share and delete. */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    @Test
    public void viewerPagesShowsTextOpensStacksAndShareAndDeletes() throws Exception {
        // The class has no setup method, so the test resets the app itself.
        TestSupport.freshApp();
        Application app = RuntimeEnvironment.getApplication();
        // newer is captured 10 ms after shown. Since shown opens at index 1 of 2, these two are
        // listed newest first.
        long now = System.currentTimeMillis();
        Screenshot newer = TestSupport.store(TestSupport.image(new File(app.getFilesDir(), "Screenshot_n.png"), 90, 160, ""), now);
        Screenshot shown = TestSupport.store(TestSupport.image(new File(app.getFilesDir(), "Screenshot_s.png"), 90, 160, ""), now - 10);
        // This label word is what the text dialog is expected to show for the screenshot.
        TestSupport.label(shown, "receipt");

        ViewSSActivity activity = Robolectric.buildActivity(ViewSSActivity.class,
                new Intent(app, ViewSSActivity.class).setAction("VIEW_SS").putExtra("ss", shown)).setup().get();
        ViewPager2 pager = activity.findViewById(R.id.pager);
        // The pager's items load asynchronously, so the test waits for both before checking the
        // start position.
        TestSupport.idleUntil(() -> pager.getAdapter().getItemCount() == 2);
        assertEquals(1, pager.getCurrentItem());
        // Paging away and back returns to item 1, so the buttons below act on shown, as the grid's
        // argument confirms.
        pager.setCurrentItem(0, false);
        pager.setCurrentItem(1, false);

        activity.findViewById(R.id.text).performClick();
        // The text dialog is tagged with its class name.
        TestSupport.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(TextDialogFragment.class.getName()) != null);
        DialogFragment text = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(TextDialogFragment.class.getName());
        assertEquals("receipt", ((TextView) text.requireView().findViewById(R.id.textView)).getText().toString());
        text.dismiss();

        activity.findViewById(R.id.add).performClick();
        TestSupport.settle();
        DialogFragment grid = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(ScreenshotGridDialog.Companion.toString());
        // The grid receives the screenshot on screen as its ss argument, the same one
        // ADD_TO_STACK_SS passes in StacksTest.
        assertEquals(shown, grid.requireArguments().getSerializable("ss"));
        grid.dismiss();

        activity.findViewById(R.id.share).performClick();
        // The shadow records the share intent without running ShareSSActivity; it must name that
        // class and carry the screenshot as ss.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareSSActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(shown, share.getSerializableExtra("ss"));

        activity.findViewById(R.id.delete).performClick();
        // settle is used because nothing changes in the data until the confirm button is pressed.
        TestSupport.settle();
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(DeleteSSDialog.Factory.toString());
        confirm.requireView().findViewById(R.id.positive).performClick();
        // Confirming removes the file from disk and the row from the database. The pager then
        // drops to one item, while the other screenshot's file is untouched.
        TestSupport.idleUntil(() -> !new File(shown.getLocalPath()).exists());
        assertFalse(new File(shown.getLocalPath()).exists());
        assertEquals(Collections.singletonList(newer), db(() -> ScreenshotRepo.Companion.getAll()));
        assertEquals(1, pager.getAdapter().getItemCount());
        assertTrue(new File(newer.getLocalPath()).exists());
    }
}
