package com.android.gyst.ui

/**
 * The model DeleteSSDialog asks for; the deletion itself runs in ViewSsFragment.
 */
class SSViewModel : AppViewModel()
