/*
 * Runs as a started service that captures the screen through a MediaProjection and stores each
 * captured JPEG as a screenshot record. onStartCommand keeps the capture permission (the
 * resultCode and resultIntent extras) in fields so that later starts can reuse it. It then
 * schedules the virtual display setup one second later and shows an ongoing notification, or, when
 * no permission is stored, launches TakeSSActivity instead. The virtual display draws into the
 * surface of a ScreenCapture built from the start intent. processImage takes the finished JPEG
 * bytes, writes and registers the file on a new thread, and tears the projection down. onCreate
 * must run first, since it creates the projection manager and handler that setup depends on.
 */
package com.android.gyst

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Process
import android.text.format.DateFormat
import android.util.Log
import android.view.WindowManager
import android.widget.Toast
import androidx.core.app.NotificationCompat
import com.android.gyst.data.Screenshot
import com.android.gyst.data.store.ScreenshotRepo
import com.android.gyst.receiver.GYSTActionReceiver
import com.android.gyst.receiver.ScreenActionReceiver
import com.android.gyst.receiver.ScreenshotDetector
import com.android.gyst.ui.ShareSSActivity
import com.android.gyst.ui.TakeSSActivity
import com.android.gyst.ui.ViewSSActivity
import com.android.gyst.util.ImageSizeReader
import com.android.gyst.util.ScreenCapture
import com.android.gyst.util.WallpaperUtils
import `in`.aaremm.gyst.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GYSTService : Service() {
    // Member variables
    private var screenshotDetector: ScreenshotDetector? = null
    /**
     * Kept so that onDestroy unregisters the same receiver instance that onCreate registered.
     */
    private var screenReceiver: ScreenActionReceiver? = null

    /**
     * Non-null from setupProjection until releaseProjection, which uses it as the marker that a
     * capture is active.
     */
    private var mediaProjection: MediaProjection? = null
    /**
     * Created from the projection and rendered into captureConfig's surface; released by the
     * projection's onStop callback or by releaseProjection.
     */
    private var virtualDisplay: VirtualDisplay? = null

    /**
     * Null until onCreate builds it on handlerThread's looper; passed to createVirtualDisplay and
     * registerCallback so their callbacks run on that background thread.
     */
    var handler: Handler? = null
        private set
    /**
     * Set in onCreate; getMediaProjection turns the stored resultCode and resultIntent into a
     * projection.
     */
    private var projectionManager: MediaProjectionManager? = null
    var windowManager: WindowManager? = null
        private set
    /**
     * Rebuilt on every setup from the start intent, and supplies the width, height and surface of
     * the virtual display.
     */
    private var captureConfig: ScreenCapture? = null
    /**
     * This field and resultIntent hold the permission grant across starts. Their initial values (0
     * and null) send a start without extras to TakeSSActivity, because 0 is not
     * Activity.RESULT_OK.
     */
    private var resultCode = 0
    private var resultIntent: Intent? = null
    /**
     * Makes the display public, and limits it to showing only the content rendered into it.
     */
    private val displayFlags = DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC or
            DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY
    /**
     * The thread is started in
     * onCreate, and its looper backs handler, which receives the virtual display and projection
     * callbacks.
     */
    private val handlerThread = HandlerThread(GYSTService::class.java.simpleName, Process.THREAD_PRIORITY_BACKGROUND)

    // Notification functions
    private fun createTakeSsPendingIntent(): PendingIntent {
        // Tapping the notification reopens TakeSSActivity in a fresh task with the tile action.
        // Request code 0 with flags 0 returns any matching PendingIntent already registered.
        val intent = Intent(this, TakeSSActivity::class.java).apply {
            action = TakeSSActivity.actionFromTile
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        }
        return PendingIntent.getActivity(
            this,
            0,
            intent,
            0
        )
    }

    /**
     * Sends the TOGGLE_GYST_WALL broadcast to GYSTActionReceiver. FLAG_UPDATE_CURRENT refreshes
     * the extras of an existing matching PendingIntent instead of creating a second one.
     */
    private fun createToggleWallPendingIntent(): PendingIntent {
        val intent = Intent(this, GYSTActionReceiver::class.java).apply {
            action = "TOGGLE_GYST_WALL"
        }
        // Use getBroadcast for receivers
        return PendingIntent.getBroadcast(
            this,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Creating a channel whose id already exists does not duplicate it, so both notification
     * builders can call this on every run.
     */
    private fun createForegroundNotificationChannel() {
        val channel = NotificationChannel(
            FOREGROUND_CHANNEL_ID,
            FOREGROUND_CHANNEL_NAME,
            NotificationManager.IMPORTANCE_NONE
        )

        channel.lightColor = Color.BLACK
        channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        val service = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        service.createNotificationChannel(channel)
    }

    /**
     * Posts the notification under FOREGROUND_NOTIFICATION_ID and promotes the service to the
     * foreground. updateForegroundNotification reuses that id, so its notify replaces this
     * notification in place.
     */
    private fun startForegroundNotification() {
        val notification: Notification
        val notificationBuilder: NotificationCompat.Builder
        // From Android O on, a notification must name a channel, so the channel is created before
        // the builder that refers to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createForegroundNotificationChannel()
            notificationBuilder = NotificationCompat.Builder(this, FOREGROUND_CHANNEL_ID)
        } else {
            // TODO: deprecated NotificationBuilder
            notificationBuilder = NotificationCompat.Builder(this)
        }

        notificationBuilder.setContentIntent(createTakeSsPendingIntent())
        notificationBuilder.setOngoing(true)
        notificationBuilder.setSmallIcon(R.drawable.ic_notification_icon)
        notificationBuilder.setPriority(Notification.PRIORITY_MIN)
        notificationBuilder.setCategory(Notification.CATEGORY_SERVICE)
        notificationBuilder.setContentTitle(getString(R.string.my_app_name))
        notificationBuilder.setSubText(getString(R.string.my_app_name))
        notificationBuilder.setContentText("Tap to take screenshot")

        // A saved wallpaper index of 4 labels the action as enabling; any other index labels it as
        // disabling.
        val actionText = if (WallpaperUtils.Companion.getSavedWallpaperIndex(this) == 4) {
            getResources().getString(R.string.enable_gyst_wall)
        } else {
            getResources().getString(R.string.disable_gyst_wall)
        }
        // Add the action
        notificationBuilder.addAction(
            R.drawable.sharp_wallpaper_white_24,
            actionText,
            createToggleWallPendingIntent()
        )

        notification = notificationBuilder.build()
        startForeground(FOREGROUND_NOTIFICATION_ID, notification)
    }

    /**
     * Must run after resultIntent is set. The !! throws NullPointerException when it is null, and
     * the virtual display uses captureConfig only after it is assigned here.
     */
    private fun setupProjection(intent: Intent) {
        mediaProjection =
            projectionManager?.getMediaProjection(resultCode, resultIntent!!)
        captureConfig =
            ScreenCapture(this, intent)
        // When the system stops the projection, the display that mirrored it is released too.
        val projectionCallback: MediaProjection.Callback = object : MediaProjection.Callback() {
            override fun onStop() {
                virtualDisplay!!.release()
            }
        }
        // Display sized by captureConfig, at the screen density, drawing into captureConfig's
        // surface. The null VirtualDisplay callback means no display state events are received.
        virtualDisplay = mediaProjection?.createVirtualDisplay(
            "GYST",
            captureConfig!!.width,
            captureConfig!!.height,
            resources.displayMetrics.densityDpi,
            displayFlags,
            captureConfig!!.surface,
            null,
            handler
        )
        // Registered after the display exists, so onStop always finds virtualDisplay set.
        mediaProjection?.registerCallback(projectionCallback, handler)
    }

    /**
     * Runs setupProjection on a new Timer thread after 1000 ms, so onStartCommand returns and
     * shows the notification before any projection exists.
     */
    private fun scheduleProjectionSetup(intent: Intent) {
        Timer().schedule(object : TimerTask() {
            override fun run() {
                setupProjection(intent)
            }
        }, 1000)
    }

    private fun registerScreenReceiver() {
        val receiver = ScreenActionReceiver()
        registerReceiver(receiver, receiver.createIntentFilter())
        screenReceiver = receiver
    }

    /**
     * Guarded by mediaProjection and clears it afterwards, so a second call, for example from
     * onDestroy after processImage, does nothing.
     */
    private fun releaseProjection() {
        if (mediaProjection != null) {
            mediaProjection!!.stop()
            virtualDisplay!!.release()
            mediaProjection = null
        }
    }

    /**
     * Passing true also removes the notification, not just the foreground state.
     */
    private fun stopForegroundNotification() {
        stopForeground(true)
    }

    /**
     * Rebuilds the same notification as startForegroundNotification and reposts it under the same
     * id, so the wall action label follows the current saved index. It only notifies and never
     * calls startForeground.
     */
    private fun updateForegroundNotification() {
        val notificationBuilder: NotificationCompat.Builder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createForegroundNotificationChannel()
            notificationBuilder = NotificationCompat.Builder(this, FOREGROUND_CHANNEL_ID)
        } else {
            // TODO: deprecated NotificationBuilder
            notificationBuilder = NotificationCompat.Builder(this)
        }

        notificationBuilder.setContentIntent(createTakeSsPendingIntent())
        notificationBuilder.setOngoing(true)
        notificationBuilder.setSmallIcon(R.drawable.ic_notification_icon)
        notificationBuilder.setPriority(Notification.PRIORITY_MIN)
        notificationBuilder.setCategory(Notification.CATEGORY_SERVICE)
        notificationBuilder.setContentTitle(getString(R.string.my_app_name))
        notificationBuilder.setSubText(getString(R.string.my_app_name))
        notificationBuilder.setContentText("Tap to take screenshot")

        val actionText = if (WallpaperUtils.Companion.getSavedWallpaperIndex(this) == 4) {
            getResources().getString(R.string.enable_gyst_wall)
        } else {
            getResources().getString(R.string.disable_gyst_wall)
        }
        // Add the action
        notificationBuilder.addAction(
            R.drawable.sharp_wallpaper_white_24,
            actionText,
            createToggleWallPendingIntent()
        )

        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(FOREGROUND_NOTIFICATION_ID, notificationBuilder.build())
    }

    override fun onBind(intent: Intent): IBinder {
        TODO("Return the communication channel to the service.")
    }

    /**
     * The handler thread must be started before its looper is read, because the Handler needs that
     * looper. The receiver stays registered until onDestroy.
     */
    override fun onCreate() {
        super.onCreate()
        projectionManager =
            getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        windowManager =
            getSystemService(Context.WINDOW_SERVICE) as WindowManager
        handlerThread.start()
        handler = Handler(handlerThread.looper)
        registerScreenReceiver()
    }

    /**
     * Releases the projection, receivers and detector before quitSafely, which lets queued handler
     * messages finish first.
     */
    override fun onDestroy() {
        releaseProjection()
        screenReceiver?.let { unregisterReceiver(it) }
        screenshotDetector?.stop()
        handlerThread.quitSafely()
        super.onDestroy()
    }

    /**
     * Example: ACTION_RECORD with both extras stores them and starts capture. A later start
     * without extras but with a stored RESULT_OK reuses the grant. Otherwise TakeSSActivity is
     * opened, carrying EXTRA_SS_ACTION (default 0) and, for ACTION_SEND, the source.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null && intent.action != null) {
            // Capture starts return START_STICKY here and skip the detector and pre-N notification
            // steps below.
            if (ACTION_RECORD == intent.action || Intent.ACTION_SEND == intent.action) {
                val haveResultCode = intent.hasExtra("resultCode")
                val haveResultIntent = intent.hasExtra("resultIntent")
                if (haveResultCode && haveResultIntent) {
                    resultCode = intent.getIntExtra("resultCode", 0)
                    resultIntent = intent.getParcelableExtra("resultIntent")
                    scheduleProjectionSetup(intent)
                    startForegroundNotification()
                } else if (resultCode == Activity.RESULT_OK && resultIntent != null) {
                    scheduleProjectionSetup(intent)
                    startForegroundNotification()
                } else {
                    // No capture permission yet: ask for it through TakeSSActivity
                    val activityIntent = Intent(this, TakeSSActivity::class.java)
                    activityIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    // Forwarded so the screenshot action chosen by the caller survives the detour
                    // through the permission request.
                    activityIntent.putExtra("EXTRA_SS_ACTION", intent.getIntExtra("EXTRA_SS_ACTION", 0))
                    if (Intent.ACTION_SEND == intent.action) {
                        activityIntent.putExtra("source", intent.getStringExtra("source"))
                        activityIntent.setAction(TakeSSActivity.actionWithSource)
                    }

                    startActivity(activityIntent)
                }
                return START_STICKY
            } else if (ACTION_SHUTDOWN == intent.action) {
                stopForegroundNotification()
            } else if (intent.action == ACTION_UPDATE_FOREGROUND_NOTIFICATION) {
                updateForegroundNotification()
            }
        }

        // The detector is created once per service instance. If the constructor throws, the field
        // stays null and the next start retries. If start() throws, the field is already set and
        // no retry happens.
        try {
            if (screenshotDetector == null) {
                screenshotDetector = ScreenshotDetector(GYSTApplication.getInstance())
                screenshotDetector!!.start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: NoSuchMethodError) {
            e.printStackTrace()
        }

        // Below Android N every non-capture start also shows the foreground notification. On N and
        // later, processImage removes it after each capture.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
            startForegroundNotification()
        }

        return START_STICKY
    }

    /**
     * The file work runs on a new thread. Meanwhile this caller releases the projection and, on N
     * and later, drops the foreground state right away, without waiting for the write.
     */
    fun processImage(newJPEG: ByteArray, intent: Intent?) {
        object : Thread() {
            override fun run() {
                // EXTRA_SS_ACTION: 0 only saves, 1-4 open the screenshot afterwards
                var action = 0
                try {
                    // The name has one-second resolution, so two captures in the same second share
                    // a name. createNewFile then leaves the existing file, and the stream writes
                    // over it.
                    val dateString = DateFormat.format("yyyyMMdd-HHmmss", Date()).toString()
                    var fileDir = GYSTApplication.getInstance().filesDir.let { File(it, "Screenshots") }
                    if (!fileDir.exists()) {
                        fileDir.mkdir()
                    }
                    var fileName = "GYST-Screenshot_$dateString.jpg"

                    // Get screenshot action
                    val extras = intent!!.extras
                    action = extras!!.getInt("EXTRA_SS_ACTION", 0)
                    // Action 4 always writes the same name in cacheDir, so each such capture
                    // replaces the previous one.
                    if (action == 4) {
                        fileName = "GYST-DSJS-Screenshot.jpg"
                        fileDir = cacheDir
                    }
                    val screenshotFile = File(fileDir, fileName)
                    screenshotFile.createNewFile()
                    val filePath = screenshotFile.path
                    val os: OutputStream = FileOutputStream(filePath)
                    os.use { it.write(newJPEG) }

                    // The size is read back from the written file, and its first two entries
                    // become the last two Screenshot constructor arguments.
                    val imageSize = ImageSizeReader.readSize(screenshotFile.absolutePath)
                    val screenshot = Screenshot(screenshotFile.absolutePath, fileName, screenshotFile.lastModified(), imageSize[0], imageSize[1])

                    // Any source extra overrides EXTRA_SS_ACTION and forces action 2, the
                    // add-to-stack view.
                    val ssSource: String? = intent.getStringExtra("source")
                    if (ssSource != null) {
                        screenshot.setSource(ssSource)
                        action = 2
                    }
                    // The id returned by the repository is stored on the object before it is
                    // passed to the activity.
                    screenshot.ssId = ScreenshotRepo.Companion.insert(screenshot)
                    // Toasts and activity starts are posted to the main thread, because this code
                    // runs on the worker thread.
                    GlobalScope.launch(Dispatchers.Main) {
                        if (action == 0) {
                            Toast.makeText(GYSTApplication.getInstance(), "Screenshot saved!", Toast.LENGTH_LONG).show()
                        } else {
                            var viewIntent = Intent(GYSTApplication.getInstance(),
                                    ViewSSActivity::class.java)
                            viewIntent.putExtra("ss", screenshot)

                            // Actions 1 to 3 only set the action of the ViewSSActivity intent.
                            // Action 4 replaces the intent with one for ShareSSActivity. Any other
                            // nonzero value opens ViewSSActivity with no action.
                            when (action) {
                                1 -> viewIntent.action = "VIEW_SS"
                                2 -> viewIntent.action = "ADD_TO_STACK_SS"
                                3 -> viewIntent.action = "SHARE_SS"
                                4 -> {
                                    viewIntent = ShareSSActivity.launcher.createIntent(
                                        GYSTApplication.getInstance(), screenshot)
                                    viewIntent.action = "DSJS"
                                }
                            }

                            // NEW_TASK is required, because the activity is started from a service
                            // context, not from an activity.
                            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(viewIntent)
                        }
                    }
                } catch (e: IOException) {
                    Log.e("ScreenshotService", "Exception in processImage", e)
                }
            }
        }.start()
        // Runs on the calling thread right after the worker starts, because the bytes are already
        // in hand.
        releaseProjection()
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            stopForegroundNotification()
        }
    }

    companion object {
        // Notifications
        private const val FOREGROUND_NOTIFICATION_ID = 1000001
        private const val FOREGROUND_CHANNEL_ID = "GYST_FOREGROUND_NOTIFICATION"
        private const val FOREGROUND_CHANNEL_NAME = "GYST FOREGROUND Notification"
        // popup notification
        private const val SCREENSHOT_NOTIFICATION_ID = 1000002
        private const val SCREENSHOT_CHANNEL_ID = "GYST_NEW_SCREENSHOT_CAPTURED_NOTIFICATION"
        private const val SCREENSHOT_CHANNEL_NAME = "New Screenshot Notification"
        // Actions
        private const val ACTION_RECORD = "in.aaremm.gyst.RECORD"

        /**
         * Exposes the private action string so other components can build start intents.
         */
        val recordAction: String
            get() = ACTION_RECORD
        private const val ACTION_SHUTDOWN = "in.aaremm.gyst.SHUTDOWN"
        private const val ACTION_UPDATE_FOREGROUND_NOTIFICATION = "in.aaremm.gyst.UPDATE_FOREGROUND_NOTIFICATION"

        /**
         * Lets other components request a rebuild of the notification label.
         */
        val updateForegroundAction: String
            get() = ACTION_UPDATE_FOREGROUND_NOTIFICATION

        val screenshotNotificationId: Int
            get() = SCREENSHOT_NOTIFICATION_ID

        val screenshotChannelId: String
            get() = SCREENSHOT_CHANNEL_ID

        val screenshotChannelName: String
            get() = SCREENSHOT_CHANNEL_NAME

        var lastSource: String? = null
    }
}
