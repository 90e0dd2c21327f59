package com.android.gyst;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

public final class ViewExtensionsKt {

    /**
     * Convenience method to inflate a view using {@link LayoutInflater}.
     *
     * @param viewGroup The {@link ViewGroup} used as parent of the inflated view.
     * @param layoutRes The layout resource id of the view to be inflated.
     * @param attachToRoot If true, attach the view hierarchy into the {@link ViewGroup}.
     * @return The top view of the view hierarchy inflated.
     */
    public static final View inflate(ViewGroup viewGroup, int layoutRes, boolean attachToRoot) {
        // The parent supplies layout params even when attachToRoot is false. When it is true,
        // LayoutInflater returns viewGroup itself rather than the new view.
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        View inflate = from.inflate(layoutRes, viewGroup, attachToRoot);
        // Throws if inflate returned null.
        Intrinsics.checkExpressionValueIsNotNull(inflate,
                "LayoutInflater.from(cont\u2026tRes, this, attachToRoot)"
        );
        return inflate;
    }
}
