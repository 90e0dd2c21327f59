/*
 * Watches the MediaStore external images collection and turns new screenshot images into stored
 * Screenshot records and a notification. start registers a ContentObserver on the main looper, and
 * each non-null change URI goes through processUri. On Android Q and above, processUri wraps the
 * URI in an a object for handleNewSsQAndAbove; below Q, scanLegacyUri reads the DATA column and
 * feeds checkAndScheduleScan. Both paths wait one second on a Timer, read the image size, attach
 * and clear GYSTService.lastSource, and insert through ScreenshotRepo. They then call
 * showNotification unless the file name starts with GYST, and both share lastPath to skip repeated
 * change events for one file.
 */
package com.android.gyst.receiver

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.database.ContentObserver
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.android.gyst.GYSTService
import com.android.gyst.data.Screenshot
import com.android.gyst.data.store.ScreenshotRepo
import com.android.gyst.ui.ShareSSActivity
import com.android.gyst.ui.ViewSSActivity
import com.android.gyst.util.DisplayMetrics2
import g.b.a.e.a
import `in`.aaremm.gyst.R
import java.io.File
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class ScreenshotDetector(private val context: Context) {

    /**
     * The registered observer, or null when stopped; start only registers when this is null, so
     * repeated start calls never add a second observer.
     */
    private var observer: ContentObserver? = null
    /**
     * Both scanning paths check this with a substring test to drop repeat events. On Q and above
     * it holds the value of g(); below Q it holds the full file path.
     */
    private var lastPath: String? = null

    /**
     * Opens ViewSSActivity with the screenshot under extra ss. The ADD_TO_STACK_SS action keeps
     * this PendingIntent distinct from the view one, which uses the same activity and request code
     * 0.
     */
    private fun createAddToStackIntent(screenshot: Screenshot): PendingIntent {
        val shareIntent = Intent(context, ViewSSActivity::class.java).apply {
            putExtra("ss", screenshot)
            action = "ADD_TO_STACK_SS"
        }
        // FLAG_UPDATE_CURRENT makes a later screenshot's extras replace those of an existing
        // PendingIntent with the same action, so the buttons carry the newest screenshot.
        return PendingIntent.getActivity(
            context,
            0,
            shareIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Same pattern as createAddToStackIntent, but targets ShareSSActivity with action SHARE_SS for
     * the notification's share button.
     */
    private fun createShareIntent(screenshot: Screenshot): PendingIntent {
        val shareIntent = Intent(context, ShareSSActivity::class.java).apply {
            putExtra("ss", screenshot)
            action = "SHARE_SS"
        }
        return PendingIntent.getActivity(
            context,
            0,
            shareIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Content intent for tapping the notification body, using action VIEW_SS on ViewSSActivity.
     */
    private fun createViewIntent(screenshot: Screenshot): PendingIntent {
        val intent = Intent(context, ViewSSActivity::class.java).apply {
            putExtra("ss", screenshot)
            action = "VIEW_SS"
        }
        return PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Only called from showNotification on O and above, right before posting. Creating a channel
     * with an existing id is accepted by NotificationManager, so running this per notification is
     * allowed.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun createScreenshotNotificationChannel() {
        val importance = NotificationManager.IMPORTANCE_HIGH
        val notificationChannel =
            NotificationChannel(
                GYSTService.screenshotChannelId,
                GYSTService.screenshotChannelName,
                importance
            )
        notificationChannel.lightColor = Color.BLACK
        notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        notificationManager.createNotificationChannel(notificationChannel)
    }

    /**
     * Legacy path that accepts only existing files ending in .jpg, .png or .jpeg, ignoring case.
     * It stores the path in lastPath at once so the next event for the same file is skipped, then
     * builds the record one second later on a Timer thread. A null path, any other extension or a
     * missing file does nothing.
     */
    private fun checkAndScheduleScan(path: String?) {
        if (path != null && (path.lowercase()
                .endsWith(".jpg") || path.lowercase().endsWith(".png") || path.lowercase()
                .endsWith(".jpeg"))
        ) {

            val file = File(path)
            if (file.exists()) {
                lastPath = path
                val timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        val dimens = DisplayMetrics2.ImageSizeReader.getImageSize(file.absolutePath)
                        val screenshot = Screenshot(file.absolutePath, file.name, file.lastModified(), dimens[0], dimens[1])
                        // lastSource is read and then cleared, so only the first screenshot stored
                        // after it is set receives it.
                        if (GYSTService.lastSource != null) {
                            screenshot.source = GYSTService.lastSource
                            GYSTService.lastSource = null
                        }
                        // ssId is assigned from the insert result before the notification is
                        // built, so the notification's intents carry the stored id.
                        GlobalScope.async {
                            val temp = ScreenshotRepo.Companion.insert(screenshot)
                            screenshot.ssId = temp

                            GlobalScope.launch(Dispatchers.IO) {
                                // ignoreCase is false, so GYST_1.png is stored but gets no
                                // notification, while gyst_1.png or Screenshot_1.png does notify.
                                if (!file.name.startsWith(
                                        "GYST",
                                        false
                                    )
                                ) showNotification(screenshot)
                            }

                        }
                    }
                }, 1000L)
            }
        }
    }

    /**
     * Q-and-above path. It proceeds only when e() is true, lastPath does not contain g(), b() is
     * non-empty and the rebuilt path contains screenshot, ignoring case. Exceptions raised here
     * are printed and dropped, but this try does not cover the later coroutine or timer.
     */
    private fun handleNewSsQAndAbove(mediaFile: a) {
        try {
            if (mediaFile.e()) {
                val fileName = mediaFile.g()
                if (lastPath != null && lastPath!!.contains(fileName)) {
                    return
                }
                val path = mediaFile.b()
                if (path.isNotEmpty()) {
                    // Directory part of the path, up to the last separator
                    val pathSeg = path.subSequence(0, path.lastIndexOf(File.separator)).toString()
                    val name = mediaFile.g()
                    // Joins b()'s directory with g(). For example, b() /x/Screenshots/a.png and
                    // g() b.png give /x/Screenshots/b.png. If b() has no separator, lastIndexOf
                    // returns -1 and subSequence throws into the catch.
                    val finalPath = pathSeg + File.separator + name
                    if (finalPath.contains("screenshot", true)) {
                        // Set before the coroutine starts, so a second event for the same entry
                        // arriving meanwhile fails the lastPath check above.
                        lastPath = mediaFile.g()
                        GlobalScope.async {
                            val mimeType = mediaFile.f()
                            // The type test is on the end of f(), ignoring case: jpg, png or jpeg.
                            if (mimeType.lowercase().endsWith("jpg") || mimeType.lowercase()
                                    .endsWith("png") || mimeType.lowercase().endsWith("jpeg")
                            ) {
                                if (mediaFile.e()) {

                                    val timer = Timer()
                                    timer.schedule(object : TimerTask() {
                                        override fun run() {
                                            val dimens: Array<Int> = DisplayMetrics2.ImageSizeReader.getImageSize(finalPath)
                                            // toLong comes before the multiply, so the product is
                                            // computed in Long; for example, 5 becomes 5000. This
                                            // fills the argument the legacy path fills with
                                            // file.lastModified().
                                            val screenshot = Screenshot(finalPath, name, mediaFile.h().toLong() * 1000, dimens[0], dimens[1])
                                            if (GYSTService.lastSource != null) {
                                                screenshot.source = GYSTService.lastSource
                                                GYSTService.lastSource = null
                                            }
                                            // Called directly on the Timer thread here, while the
                                            // legacy path wraps the insert in GlobalScope.async.
                                            val temp = ScreenshotRepo.Companion.insert(screenshot)
                                            screenshot.ssId = temp

                                            GlobalScope.launch(Dispatchers.IO) {
                                                if (!name.startsWith(
                                                        "GYST",
                                                        false
                                                    )
                                                ) showNotification(screenshot)
                                            }
                                        }
                                    }, 1000L)
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Posts with the fixed GYSTService.screenshotNotificationId, so each new screenshot replaces
     * the previous notification. Below O it uses the channel-less builder, which is why
     * deprecation is suppressed.
     */
    @Suppress("DEPRECATION")
    private fun showNotification(screenshot: Screenshot) {
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createScreenshotNotificationChannel()
            NotificationCompat.Builder(context, GYSTService.screenshotChannelId)
        } else {
            NotificationCompat.Builder(context)
        }

        builder.setContentIntent(createViewIntent(screenshot))
        builder.setSmallIcon(R.drawable.ic_notification_icon)
        builder.setContentTitle("New screenshot captured")
        builder.setContentText("Tap to view your screenshot")
        // This priority applies on pre-O devices; from O on, the channel's IMPORTANCE_HIGH
        // applies.
        builder.setPriority(NotificationCompat.PRIORITY_HIGH)
        builder.setCategory(NotificationCompat.CATEGORY_EVENT)
        builder.addAction(R.drawable.baseline_share_white_24, context.getString(R.string.share), createShareIntent(screenshot))
        builder.addAction(R.drawable.baseline_playlist_add_white_24, context.getString(R.string.add_to_stack), createAddToStackIntent(screenshot))
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(GYSTService.screenshotNotificationId, builder.build())

    }

    /**
     * Below Q, rows whose DATA path contains screenshot (ignoring case) and is not already in
     * lastPath go to checkAndScheduleScan. A null cursor does nothing, and query errors are
     * printed and ignored.
     */
    private fun scanLegacyUri(uri: Uri) {
        val columns = arrayOf(MediaStore.Images.Media.DATA)
        try {
            val cursor = context.contentResolver.query(uri, columns, null, null, null)
            if (cursor != null) {
                cursor.use {
                    val columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                    while (cursor.moveToNext()) {
                        val path = cursor.getString(columnIndex)
                        if (path.contains("screenshot", true)) {
                            if (lastPath != null && lastPath!!.contains(path)) {
                                continue
                            }
                            checkAndScheduleScan(path)
                        }
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Android Q and above use the a wrapper; older versions query the file path through the
     * resolver.
     */
    private fun processUri(uri: Uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val mediaFile = a(context, uri)
            handleNewSsQAndAbove(mediaFile)
        } else {
            scanLegacyUri(uri)
        }
    }

    /**
     * Callbacks run on the main looper, so processUri and the lastPath checks run there, while the
     * slower work moves to Timer threads and coroutines. notifyForDescendants is true, so changes
     * to individual images under EXTERNAL_CONTENT_URI are delivered too.
     */
    private fun createMediaObserver(resolver: ContentResolver): ContentObserver {
        val observer: ContentObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
            override fun onChange(selfChange: Boolean, uri: Uri?) {
                super.onChange(selfChange, uri)
                if (uri != null) processUri(uri)
            }
        }

        resolver.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            true,
            observer
        )
        return observer
    }

    fun start() {
        if (observer == null) {
            observer = createMediaObserver(context.contentResolver)
        }
    }

    /**
     * Does nothing when not started. Timers and coroutines that are already scheduled still run
     * after stop.
     */
    fun stop() {
        observer?.let { context.contentResolver.unregisterContentObserver(it) }
        observer = null
    }

}
