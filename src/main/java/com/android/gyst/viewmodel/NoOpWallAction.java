/*
 * SSListViewModel subclass whose refresh override has an empty body, so calling it does nothing.
 */
package com.android.gyst.viewmodel;

public final class NoOpWallAction extends SSListViewModel {

    @Override
    public void refresh() {}
}
