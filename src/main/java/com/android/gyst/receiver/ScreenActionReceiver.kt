/*
 * Sets a stored screenshot as the wallpaper when the screen turns off, and decodes the next
 * screenshot ahead of time. On screen off, onReceive checks the storage permission and the saved
 * wallpaper index. A background coroutine then picks the cached bitmap, or decodes the first
 * screenshot when nothing is cached. It posts the wallpaper change to the main dispatcher, then
 * decodes the first screenshot again into the cache. wallpaperBitmap and cropRect carry state from
 * one screen-off event to the next on the same receiver instance.
 */
package com.android.gyst.receiver

import android.Manifest
import android.app.WallpaperManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.os.Build
import android.util.Log
import com.android.gyst.GYSTApplication
import com.android.gyst.data.store.LabelRepo
import com.android.gyst.data.store.ScreenshotRepo
import com.android.gyst.util.DisplayMetrics2
import com.android.gyst.util.WallpaperUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ScreenActionReceiver : BroadcastReceiver() {
    /**
     * Filled at the end of each screen-off run and read at the start of the next one, so it is
     * null on the first run.
     */
    private var wallpaperBitmap: Bitmap? = null
    /**
     * Goes with the bitmap, either the cached one or one decoded just now; null means the whole
     * image is used.
     */
    private var cropRect: Rect? = null
    private val logTag = "ScreenActionReceiver"

    /**
     * The filter holds only screen on and screen off, so the USER_PRESENT branch below is not
     * reached through it.
     */
    fun createIntentFilter(): IntentFilter? {
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        filter.addAction(Intent.ACTION_SCREEN_ON)
        return filter
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Both values are force-unwrapped, so a null intent or a null action throws here.
        val action = intent!!.action!!
        if (Intent.ACTION_SCREEN_ON == action) {
            Log.d(logTag, "screen is on...")
        } else if (Intent.ACTION_SCREEN_OFF == action) {
            Log.d(logTag, "screen is off...")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //android.os.Build.VERSION_CODES.M ^= 23
                // Without read permission the screenshot files at localPath can't be decoded, so
                // the method returns before any work.
                if (context!!.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    return
                }
            }
            // 4 means the wallpaper should not be changed
            if (WallpaperUtils.Companion.getSavedWallpaperIndex(context!!) != 4) {
                GlobalScope.launch {
                    var ssBitmap = wallpaperBitmap
                    if (wallpaperBitmap == null) {
                        // With an empty cache there is nothing to show, so the first screenshot is
                        // decoded now.
                        val firstSS = ScreenshotRepo.Companion.getFirst()
                        if (firstSS != null) {
                            ssBitmap = BitmapFactory.decodeFile(firstSS.localPath)
                            if (ssBitmap != null && LabelRepo.Companion.hasLabels(firstSS)) {
                                val height = DisplayMetrics2.ImageSizeReader.getTopOffset(context)
                                // The crop drops a top strip of labelled screenshots: for example,
                                // a top offset of 120 on a 1080x2400 image gives Rect(0, 120,
                                // 1080, 2400).
                                cropRect = Rect(
                                        0,
                                        height,
                                        ssBitmap!!.width,
                                        ssBitmap.height
                                )
                            } else {
                                cropRect = null
                            }
                        }
                    }

                    if (ssBitmap != null) {
                        // Wallpaper calls run on the main dispatcher, while decoding stays on the
                        // default one. The crop is taken now, before the next screenshot's below.
                        val crop = cropRect
                        GlobalScope.launch(Dispatchers.Main)  {
                            val mWallpaperManager: WallpaperManager = WallpaperManager.getInstance(GYSTApplication.getInstance())
                            val which = WallpaperUtils.Companion.getSavedWallpaperIndex(context)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //android.os.Build.VERSION_CODES.N ^= 24
                                // On API 24+ index 1 sets the home screen, 2 the lock screen and 3
                                // both. Below 24 the whole bitmap is set with no crop, whatever
                                // the index.
                                if (which == 2 || which == 3) {
                                    mWallpaperManager.setBitmap(ssBitmap, crop, true, WallpaperManager.FLAG_LOCK)
                                }
                                if (which == 1 || which == 3) {
                                    mWallpaperManager.setBitmap(ssBitmap, crop, true, WallpaperManager.FLAG_SYSTEM)
                                }
                            } else {
                                mWallpaperManager.setBitmap(ssBitmap)
                            }
                        }
                    }


                    // The next wallpaper is prepared for the following screen off. If no
                    // screenshot is found, the old bitmap and crop stay in the cache and are used
                    // again.
                    val nextSS = ScreenshotRepo.Companion.getFirst()
                    if (nextSS != null) {
                        wallpaperBitmap = BitmapFactory.decodeFile(nextSS.localPath)
                        if (wallpaperBitmap != null && LabelRepo.Companion.hasLabels(nextSS)) {
                            val height = DisplayMetrics2.ImageSizeReader.getTopOffset(context) //TODO does this always return the maximum height?
                            cropRect = Rect(
                                    0,
                                    height,
                                    wallpaperBitmap!!.width,
                                    wallpaperBitmap!!.height
                            )
                        } else {
                            cropRect = null
                        }
                    }
                }
            }
        }
        else if (Intent.ACTION_USER_PRESENT == action) {
            Log.d(logTag, "screen is unlock...")
        }
    }



}
