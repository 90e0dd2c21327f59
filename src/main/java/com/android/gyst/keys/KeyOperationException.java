/*
 * Checked exception whose constructor rejects a null message after passing it to Exception.
 */
package com.android.gyst.keys;

import kotlin.jvm.internal.Intrinsics;

public final class KeyOperationException extends Exception {
    public KeyOperationException(String message) {
        super(message);
        Intrinsics.checkParameterIsNotNull(message, "message");
    }
}
