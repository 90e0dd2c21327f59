package com.android.gyst.ui;

import androidx.lifecycle.z;

/**
 * Declares no state or methods of its own.
 */
public class AppViewModel extends z {}
