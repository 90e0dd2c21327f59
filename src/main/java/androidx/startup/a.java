package androidx.startup;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;

import androidx.tracing.Trace;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
* The lazy loading of application {@link Initializer} instances.
*/
public final class a {

    /**
     * Volatile so that the unlocked null check in c() sees a fully built instance.
     */
    private static volatile a d;

    /**
     * Guards singleton creation and every b() call. Java monitors are reentrant, so b() can
     * recurse into itself while already holding this lock.
     */
    private static final Object e_4 = new Object();

    //app의 context 
    final Context c_3;

    // 매니페스트에서 발견된 initializer 모음.
    final Set<Class<? extends Initializer<?>>> b;

    // 이미 초기화된 initializer의 결과값.
    final Map<Class<?>, Object> a_4;

    a(Context context) {
        // Keeps the application context, so the singleton never holds a shorter-lived context
        // passed in by a caller.
        this.c_3 = context.getApplicationContext();
        b = new HashSet<>();
        a_4 = new HashMap<>();
    }

    /**
     * Initializes and returns the {@link a} singleton.
     *
     * @param context Any {@link Context} instance belonging to your application.
     * @return A singleton instance of the {@link a}.
     */
    public static a c(Context context) {
        // Double-checked creation: the first caller's context wins and later contexts are ignored.
        if (d == null) {
            synchronized (e_4) {
                if (d == null) {
                    d = new a(context);
                }
            }
        }
        return d;
    }

    /**
     * 매니페스트의 {@link InitializationProvider} 메타데이터에서 initializer를 찾아 초기화합니다.
     */
    void a() {
        try {
            // The finally block closes this trace section even when the lookup or an initializer
            // throws.
            Trace.beginSection("Startup");
            ComponentName component = new ComponentName(
                    c_3.getPackageName(),
                    InitializationProvider.class.getName());
            ProviderInfo providerInfo = c_3.getPackageManager()
                    .getProviderInfo(component, PackageManager.GET_META_DATA);
            Bundle metadata = providerInfo.metaData;
            String startup = c_3.getString(c.a);
            if (metadata != null) {
                Class<Initializer> initializer = Initializer.class;
                // One set is shared across all entries. b() removes each component once it is
                // created, so the set only holds the current dependency path.
                Set<Class<?>> discovered = new HashSet<>();
                for (String key : metadata.keySet()) {
                    String value = metadata.getString(key, null);
                    // Only entries whose value equals this string are used, and their key must be
                    // a fully qualified class name.
                    if (startup.equals(value)) {
                        Class<?> clazz = Class.forName(key);
                        // Classes that are not Initializer subtypes are skipped without error.
                        if (initializer.isAssignableFrom(clazz)) {
                            Class<? extends Initializer<?>> component1 = (Class<? extends Initializer<?>>) clazz;
                            b.add(component1);
                            b(component1, discovered);
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException exception) {
            // A missing provider entry or an unloadable class name both surface as
            // StartupException.
            throw new StartupException(exception);
        } finally {
            Trace.endSection();
        }
    }

    /**
     * Initializes and returns the {@link Initializer}.
     *
     * <p>If the {@link Initializer} has dependencies, initializes and the corresponding
     * {@link T} is cached.
     *
     * @param component The {@link Initializer} to be instantiated.
     */
    <T> T b(
            Class<? extends Initializer<?>> component,
            Set<Class<?>> initializing) {

        synchronized (e_4) {
            boolean traceEnabled = Trace.isEnabled();
            Object result;
            try {
                if (traceEnabled) {
                    Trace.beginSection(component.getSimpleName());
                }
                // 순환 의존성을 감지한다.
                if (initializing.contains(component)) {
                    // For example, A depending on B which depends on A throws here when A is
                    // entered a second time.
                    String message =
                            String.format("Cannot initialize %s. Cycle detected.", component.getName());
                    throw new IllegalStateException(message);
                }
                // A cached result is returned directly, so create() runs at most once per
                // component while the cache holds it.
                if (!a_4.containsKey(component)) {
                    initializing.add(component);
                    try {
                        @SuppressWarnings("unchecked")
                        Initializer<Object> initializer = (Initializer<Object>) component
                                .getDeclaredConstructor().newInstance();
                        List<Class<? extends Initializer<?>>> dependencies =
                                initializer.dependencies();
                        // 의존성에 대해 매치
                        if (!dependencies.isEmpty()) {
                            // Dependencies are created before this component's own create(), in
                            // list order.
                            for (Class<? extends Initializer<?>> clazz : dependencies) {
                                if (!a_4.containsKey(clazz)) {
                                    b(clazz, initializing);
                                }
                            }
                        }
                        result = initializer.create(c_3);
                        initializing.remove(component);
                        a_4.put(component, result);
                    } catch (Throwable throwable) {
                        // Any failure is wrapped again at each level, including the cycle
                        // exception from a nested call.
                        throw new StartupException(throwable);
                    }
                } else {
                    result = a_4.get(component);
                }
            } finally {
                Trace.endSection();
            }
            return (T) result;
        }
    }

    /**
     * Initializes and returns the {@link Initializer}.
     *
     * <p>If the {@link Initializer} has dependencies, initializes and the corresponding
     * {@link T} is cached.
     *
     * @param component The {@link Initializer} to be instantiated.
     */
    public <T> T d(Class<? extends Initializer<T>> component) {
        // A fresh path set is used per call, while the result cache in a_4 stays shared.
        return b(component, new HashSet<>());
    }
}
