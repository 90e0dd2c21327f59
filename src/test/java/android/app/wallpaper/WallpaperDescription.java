/*
 * Empty class placed in the platform's package on the test classpath; its private constructor
 * blocks instances.
 */
package android.app.wallpaper;

/**
 * Host fix for the tests: Robolectric 4.18's ShadowWallpaperManager names this SDK 36 class in a
 * method signature, so WallpaperManager cannot even load on the SDK 35 runtime without it. Nothing
 * calls it on SDK 35.
 */
public final class WallpaperDescription {
    private WallpaperDescription() {
    }
}
