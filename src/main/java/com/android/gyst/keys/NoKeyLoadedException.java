package com.android.gyst.keys;

/*
Exception when no key loaded.
*/
public final class NoKeyLoadedException extends Exception {
    /**
     * The message is always this fixed text, and no cause is attached.
     */
    public NoKeyLoadedException() {
        super("No key loaded");
    }
}
