/*
 * Checked exception that adds no message, fields or constructors of its own.
 */
package com.android.gyst.keys;

public final class KeyAccessException extends Exception {

}
