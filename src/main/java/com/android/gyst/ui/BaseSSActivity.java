/*
 * Extends BaseActivity with onSelected, a final method whose body does nothing.
 */
package com.android.gyst.ui;

public class BaseSSActivity extends BaseActivity {

    public final void onSelected(int itemPos) {}
}
