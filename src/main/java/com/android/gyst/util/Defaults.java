/*
 * Holds a static Companion instance whose class declares only constructors, so it exposes no
 * values or methods.
 */
package com.android.gyst.util;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Defaults {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
