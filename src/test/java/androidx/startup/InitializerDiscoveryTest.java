/*
 * Two tests drive the startup classes through small Initializer classes: one calls d directly, and
 * the other registers a startup provider in Robolectric's package manager. The initializers record
 * each creation in a shared list, so the assertions check creation order and count, not only
 * return values.
 */
package androidx.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** androidx.startup.a: dependencies first, each once, cycles refused, manifest entries found. */
@RunWith(RobolectricTestRunner.class)
public class InitializerDiscoveryTest {
    /**
     * Static so every initializer instance writes to the same list; setUp clears it so one test's
     * creations don't carry into the next.
     */
    static final List<String> created = new ArrayList<>();

    public static class First implements Initializer<String> {
        @Override
        public String create(Context context) {
            created.add("first");
            return "first";
        }

        @Override
        public List<Class<? extends Initializer<?>>> dependencies() {
            return Collections.emptyList();
        }
    }

    public static class Second implements Initializer<String> {
        @Override
        public String create(Context context) {
            created.add("second");
            return "second";
        }

        @Override
        public List<Class<? extends Initializer<?>>> dependencies() {
            // Second declares First as its dependency.
            return Collections.singletonList(First.class);
        }
    }

    public static class Loop implements Initializer<String> {
        @Override
        public String create(Context context) {
            return "loop";
        }

        @Override
        public List<Class<? extends Initializer<?>>> dependencies() {
            // Loop names itself as its own dependency, the smallest cycle.
            return Collections.singletonList(Loop.class);
        }
    }

    private Context context;

    @Before
    public void setUp() {
        created.clear();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void dependenciesComeFirstEachOnceAndACycleIsRefused() {
        a initializer = new a(context);
        assertEquals("second", initializer.d(Second.class));
        // The second call must return "second" again, and the list check below expects exactly one
        // "first" and one "second", in that order.
        assertEquals("second", initializer.d(Second.class));
        assertEquals(List.of("first", "second"), created);
        assertThrows(StartupException.class, () -> initializer.d(Loop.class));
        // == compares identity, so both calls must return the same object.
        assertTrue(a.c(context) == a.c(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void manifestEntriesWithTheStartupValueAreInitialized() {
        ProviderInfo provider = new ProviderInfo();
        provider.name = InitializationProvider.class.getName();
        provider.packageName = context.getPackageName();
        provider.authority = context.getPackageName() + ".androidx-startup";
        provider.metaData = new Bundle();
        provider.metaData.putString(Second.class.getName(), context.getString(c.a));
        // Loop's entry carries a different value; the test passes only if that entry is skipped,
        // because d on Loop throws.
        provider.metaData.putString(Loop.class.getName(), "something else");
        shadowOf(context.getPackageManager()).addOrUpdateProvider(provider);

        new a(context).a();

        // Second's entry brought in First through its dependency, and each was created once.
        assertEquals(List.of("first", "second"), created);
    }
}
