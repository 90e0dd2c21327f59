/*
 * Checks searching from HomeActivity: setUp stores two labelled screenshots and opens the
 * activity, and searchFor runs a query and returns as many SearchViewModel results as the list
 * shows. The tests cover day headings, separate headings for the same date in different years, the
 * placeholder for no match, an empty query, that every word must match, and that the viewer opened
 * from results pages only through them.
 */
package com.android.gyst;

import static com.android.gyst.TestSupport.label;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.android.gyst.data.NoSSItem;
import com.android.gyst.data.NamedLevel;
import com.android.gyst.data.Screenshot;
import com.android.gyst.data.TypedItem;
import com.android.gyst.ui.HomeActivity;
import com.android.gyst.ui.SearchViewModel;
import com.android.gyst.ui.ViewSsFragment;

import androidx.lifecycle.ViewModelProviders;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import in.aaremm.gyst.R;

/** Words typed on the home screen find the screenshots that hold them. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private Application app;
    private HomeActivity activity;
    /**
     * Labelled both "hello" and "world", while helloOnly has only "hello", so the two differ only
     * for a two-word query.
     */
    private Screenshot both;
    private Screenshot helloOnly;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        both = TestSupport.store(TestSupport.image(new File(app.getFilesDir(), "Screenshot_both.png"), 100, 100, ""), now);
        // One millisecond older than both, so both comes first among results of the same day.
        helloOnly = TestSupport.store(TestSupport.image(new File(app.getFilesDir(), "Screenshot_hello.png"), 100, 100, ""), now - 1);
        label(both, "hello");
        label(both, "world");
        label(helloOnly, "hello");
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private List<TypedItem> searchFor(String query) throws Exception {
        // ViewModelProviders.of(activity) returns the model scoped to the activity, the same one
        // the activity posts results to.
        SearchViewModel model = ViewModelProviders.of(activity).get(SearchViewModel.class);
        List<TypedItem> before = model.getResults().getValue();
        activity.search(query);
        // Waits by reference until a new result list replaces the one from before the search.
        TestSupport.idleUntil(() -> model.getResults().getValue() != before);
        RecyclerView rv = activity.findViewById(R.id.rv);
        List<TypedItem> shown = new ArrayList<>();
        // The count is the adapter's, so the returned list is what the screen shows, read from the
        // model.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            shown.add(model.getResults().getValue().get(i));
        }
        return shown;
    }

    @Test
    public void aWordShowsItsScreenshotsUnderTheirDayAndNothingFoundShowsThePlaceholder() throws Exception {
        List<TypedItem> shown = searchFor("hello");
        assertEquals(3, shown.size());
        // The heading for today has level 2; dated headings further down have level 1.
        assertEquals("Today", ((NamedLevel) shown.get(0)).getName());
        assertEquals(2, ((NamedLevel) shown.get(0)).getLevel());
        assertEquals(both, shown.get(1));
        assertEquals(helloOnly, shown.get(2));

        // the same day of two years gets a heading each
        Calendar day = Calendar.getInstance();
        // Noon on 10 January 2024; setting only the year keeps the same date and time for the 2023
        // copy. The four results are a heading and a screenshot for each year.
        day.set(2024, Calendar.JANUARY, 10, 12, 0);
        label(TestSupport.store(TestSupport.image(new File(app.getFilesDir(), "Screenshot_2024.png"), 100, 100, ""), day.getTimeInMillis()), "receipt");
        day.set(Calendar.YEAR, 2023);
        label(TestSupport.store(TestSupport.image(new File(app.getFilesDir(), "Screenshot_2023.png"), 100, 100, ""), day.getTimeInMillis()), "receipt");
        List<TypedItem> years = searchFor("receipt");
        assertEquals(4, years.size());
        assertEquals("Wed, Jan 10, 2024", ((NamedLevel) years.get(0)).getName());
        assertEquals(1, ((NamedLevel) years.get(0)).getLevel());
        assertEquals("Tue, Jan 10, 2023", ((NamedLevel) years.get(2)).getName());

        // A word that no screenshot holds yields a single NoSSItem.
        List<TypedItem> none = searchFor("absent");
        assertEquals(1, none.size());
        assertTrue(none.get(0) instanceof NoSSItem);

        RecyclerView rv = activity.findViewById(R.id.rv);
        // An empty query is sent without waiting on the model, and the list must then hold exactly
        // one row.
        activity.search("");
        TestSupport.settle();
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    @Test
    public void everyWordMustBeFound() throws Exception {
        // Only both holds both words, so the results are its day heading and it.
        List<TypedItem> shown = searchFor("hello world");
        assertEquals(2, shown.size());
        assertEquals(both, shown.get(1));

        // the viewer pages through the results it was opened from, not every stored screenshot
        RecyclerView rv = activity.findViewById(R.id.rv);
        // Waits until both rows are laid out so child 1, the screenshot, can be clicked.
        TestSupport.idleUntil(() -> rv.getChildCount() == 2);
        rv.getChildAt(1).performClick();
        TestSupport.settle();
        ViewSsFragment viewer = (ViewSsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ViewSsFragment.Factory.toString());
        ViewPager2 pager = viewer.requireView().findViewById(R.id.pager);
        TestSupport.settle();
        // One page, the single result, though two screenshots are stored.
        assertEquals(1, pager.getAdapter().getItemCount());
    }
}
