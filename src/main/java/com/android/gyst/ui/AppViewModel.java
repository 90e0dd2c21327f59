/*
 * Empty androidx ViewModel subclass that adds no state or methods of its own.
 */
package com.android.gyst.ui;

import androidx.lifecycle.ViewModel;

public class AppViewModel extends ViewModel {}
