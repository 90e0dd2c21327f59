package com.android.gyst.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screenshot screens.
 */
public class BaseActivity extends AppCompatActivity {}
