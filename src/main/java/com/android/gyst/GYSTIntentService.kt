/*
 * Runs as a queued background job that, depending on the intent action, either imports screenshot
 * records into ScreenshotRepo or runs ML Kit text recognition, object detection and image labeling
 * over the stored screenshots. On Android Q and later, import queries MediaStore. On earlier
 * versions it lists the Pictures screenshots directory. Both import paths build Screenshot rows in
 * batches of 100 and insert each batch. Labeling walks every stored screenshot, removes rows whose
 * file is gone, fills in unknown dimensions, and starts each recognizer whose flag is not yet set.
 * The per-kind callbacks write labels and set those flags asynchronously, after this loop has
 * moved on. Callers enqueue work through start.
 */
package com.android.gyst

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.app.JobIntentService
import com.android.gyst.data.LabelEntity
import com.android.gyst.data.Screenshot
import com.android.gyst.data.store.ScreenshotRepo
import com.android.gyst.util.ImageSizeReader
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.label.ImageLabeler
import com.google.mlkit.vision.label.ImageLabeling
import com.google.mlkit.vision.label.defaults.ImageLabelerOptions
import com.google.mlkit.vision.objects.ObjectDetection
import com.google.mlkit.vision.objects.ObjectDetector
import com.google.mlkit.vision.objects.defaults.ObjectDetectorOptions
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.TextRecognizer
import java.io.File

class GYSTIntentService : JobIntentService() {
    override fun onHandleWork(intent: Intent) {
        // Any other action, including null, matches no branch and the job does nothing.
        when (intent.action) {
            "com.android.gyst.action.GATHER_SS" -> gatherScreenshots()
            "com.android.gyst.action.LABEL_RECOGNIZE" -> processLabelRecognition()
        }
    }

    /**
     * The recognizers are built once per service instance and reused for every screenshot in a
     * labeling pass.
     */
    private val textRecognizer: TextRecognizer = TextRecognition.getClient()
    /**
     * Classification is enabled so each detected object carries labels, which
     * ObjectDetectionCallback reads. Multiple-object mode lets one screenshot yield several boxes.
     */
    private val objectDetectorOptions: ObjectDetectorOptions =
        ObjectDetectorOptions.Builder()
                .setDetectorMode(ObjectDetectorOptions.SINGLE_IMAGE_MODE)
                .enableMultipleObjects()
                .enableClassification()
                .build()
    private val objectDetector: ObjectDetector = ObjectDetection.getClient(objectDetectorOptions)
    /**
     * The labeler drops labels under 0.5 confidence, so every image label stored by
     * ImageLabelCallback has confidence of at least 0.5.
     */
    private val imageLabelerOptions: ImageLabelerOptions =
        ImageLabelerOptions.Builder().setConfidenceThreshold(0.5f).build()
    private val imageLabeler: ImageLabeler = ImageLabeling.getClient(imageLabelerOptions)

    private fun gatherScreenshots() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // Check for API versions and perform appropriate action
            importScreenshotsFromMediaStore()
        } else {
            importScreenshotsFromFiles()
        }
    }

    private fun importScreenshotsFromFiles() {
        saveScreenshotFiles(listScreenshotFiles())
    }

    private fun importScreenshotsFromMediaStore() {
        saveScreenshotsFromList(queryNewScreenshots())
    }

    /**
     * A null or empty list returns before any database write.
     */
    private fun saveScreenshotsFromList(mediaFiles: List<g.b.a.e.a>?) {
        if (mediaFiles.isNullOrEmpty()) {
            return
        }
        var prefix: String? = null
        // Entries are split into batches of 100 and each batch is inserted before the next is
        // built; 250 entries give inserts of 100, 100 and 50.
        for (subList in mediaFiles.chunked(100)) {
            val screenshots = ArrayList<Screenshot>()
            for (mediaFile in subList) {
                // Entries whose e() returns false are left out of the batch.
                if (mediaFile.e()) {
                    // The prefix is the directory of each entry's full path b(), up to its last
                    // separator, as ScreenshotDetector takes it.
                    val relativePath = mediaFile.b()
                    prefix = relativePath.subSequence(0, relativePath.lastIndexOf(File.separator)).toString()
                    val fileName = mediaFile.g()
                    val absolutePath = prefix + File.separator + fileName
                    val dimens = ImageSizeReader.readSize(absolutePath)
                    // h() is scaled by 1000 so the stored capturedAt matches the division by 1000
                    // in getLastModifiedSeconds; 1600000000 becomes 1600000000000.
                    screenshots.add(Screenshot(absolutePath, fileName, mediaFile.h() * 1000, dimens[0], dimens[1]))
                }
            }
            ScreenshotRepo.Companion.insertAll(screenshots)
        }
    }

    /**
     * Pre-Q import uses the same 100-entry batching, but takes File.lastModified, already in
     * milliseconds, without scaling.
     */
    private fun saveScreenshotFiles(files: Array<File>?) {
        if (files.isNullOrEmpty()) {
            return
        }
        for (subList in files.asList().chunked(100)) {
            val screenshots = ArrayList<Screenshot>()
            for (file in subList) {
                // A file removed between listing and import is skipped rather than stored.
                if (file.exists()) {
                    val dimens = ImageSizeReader.readSize(file.absolutePath)
                    screenshots.add(Screenshot(file.absolutePath, file.name, file.lastModified(), dimens[0], dimens[1]))
                }
            }
            ScreenshotRepo.Companion.insertAll(screenshots)
        }
    }

    private fun listScreenshotFiles(): Array<File>? {
        val directory = getScreenshotDirectory()
        // File.listFiles returns null when the directory is missing or unreadable, which
        // saveScreenshotFiles treats as nothing to import.
        return directory.listFiles(ScreenshotFileFilter)
    }

    /**
     * Incremental import keys off the newest stored screenshot. With none stored, lastModified is
     * 0, so the first query returns every screenshot row. With no newer rows and a stored latest,
     * it falls back to older rows.
     */
    private fun queryNewScreenshots(): List<g.b.a.e.a> {
        val latest = getLatestScreenshot()
        val lastModified = getLastModifiedSeconds(latest)
        val screenshots = cursorToScreenshots(queryMediaStore("relative_path LIKE ? AND date_modified > ?", lastModified))
        return if (screenshots.isNotEmpty()) {
            screenshots
        } else {
            if (latest != null) {
                // Both comparisons are strict, so rows whose date_modified equals lastModified
                // exactly match neither query.
                val cursor = queryMediaStore("relative_path LIKE ? AND date_modified < ?", lastModified)
                queryOlderScreenshots(latest, cursor)
            } else emptyList()
        }
    }

    /**
     * Older media is returned only when the cursor holds more than 100 rows beyond the value from
     * countForId. For example, 250 rows against 120 gives 130 and maps all 250, while 200 against
     * 120 gives 80 and returns nothing. The cursor is closed on both paths.
     */
    private fun queryOlderScreenshots(screenshot: Screenshot, cursor: Cursor?): List<g.b.a.e.a> {
        val previousCount = ScreenshotRepo.Companion.countForId(screenshot.capturedAt)
        return if (cursor != null && cursor.count > 0 && cursor.count - previousCount > 100) {
            val media = buildMediaList(this, cursor)
            cursor.close()
            media
        } else {
            cursor?.close()
            emptyList()
        }
    }

    /**
     * A null cursor or one with no rows yields an empty list. The cursor is closed whichever
     * branch runs.
     */
    private fun cursorToScreenshots(cursor: Cursor?): List<g.b.a.e.a> {
        return if (cursor != null && cursor.count > 0) {
            val media = buildMediaList(this, cursor)
            cursor.close()
            media
        } else {
            cursor?.close()
            emptyList()
        }
    }

    private fun getLatestScreenshot() = ScreenshotRepo.Companion.getLatest()

    private fun getLastModifiedSeconds(screenshot: Screenshot?): Long {
        // Converts milliseconds to seconds for the date_modified comparison, for example
        // 1600000000123 to 1600000000; a null screenshot gives 0.
        return screenshot?.let { it.capturedAt / 1000 } ?: 0L
    }

    /**
     * Reads only the _ID column, as a string, and passes each value with the context and IMAGE to
     * g.b.a.e.b.c. The list keeps the cursor order, newest date_modified first. A cursor that
     * cannot move to its first row gives an empty list.
     */
    private fun buildMediaList(context: Context, cursor: Cursor): List<g.b.a.e.a> {
        if (!cursor.moveToFirst()) {
            return emptyList()
        }
        val columnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID)
        val mediaFiles = ArrayList<g.b.a.e.a>(cursor.count)
        do {
            val id = cursor.getString(columnIndex)
            mediaFiles.add(g.b.a.e.b.c(context, g.b.a.e.c.IMAGE, id))
        } while (cursor.moveToNext())
        return mediaFiles
    }

    private fun getProjection(): Array<String> {
        return arrayOf(
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.RELATIVE_PATH,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.DATE_MODIFIED
        )
    }

    /**
     * The where clause has two placeholders, filled in order from whereVal. The first is a LIKE
     * pattern wrapping the screenshots directory name in %, so any relative_path containing it
     * matches. The second is lastModified as a string.
     */
    private fun queryMediaStore(
            where: String,
            lastModified: Long
    ): Cursor? {
        val projection = getProjection()
        val whereVal = arrayOf("%" + Environment.DIRECTORY_SCREENSHOTS + "%", lastModified.toString())
        val orderBy = "${MediaStore.Images.Media.DATE_MODIFIED} DESC"
        return contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                where,
                whereVal,
                orderBy
        )
    }

    /**
     * Environment.DIRECTORY_SCREENSHOTS exists only from API 29, so older versions use the literal
     * directory name instead.
     */
    private fun getScreenshotDirectory(): File {
        // get the directory in Gallery for Screenshots
        val picturesFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File(picturesFolder, Environment.DIRECTORY_SCREENSHOTS)
        } else {
            File(picturesFolder, "Screenshots")
        }
    }

    /**
     * Does nothing when the repository returns null or no rows.
     */
    private fun processLabelRecognition() {
        val screenshots = ScreenshotRepo.Companion.getAll()
        if (screenshots.isNullOrEmpty()) {
            return
        }
        for (screenshot in screenshots) {
            // to handle the case of deleted screenshot
            val file = File(screenshot.localPath)
            // The try wraps each screenshot separately, so an exception such as a failed image
            // decode only skips that one and the loop continues.
            try {
                if (!file.exists()) {
                    // Deletes the row of a screenshot whose file no longer exists, then moves on
                    // without running any recognizer.
                    ScreenshotRepo.Companion.deleteAll(arrayListOf(screenshot))
                    continue
                }
                val inputImage = InputImage.fromFilePath(this@GYSTIntentService, Uri.fromFile(file))
                // fill in dimensions that are still unknown from the decoded image
                if (screenshot.width < 0 || screenshot.height < 0) {
                    screenshot.width = inputImage.width
                    screenshot.height = inputImage.height
                    ScreenshotRepo.Companion.update(screenshot)
                }
                // Run the three task types
                if (!screenshot.isTextLabeled) {
                    val labels = ArrayList<LabelEntity>()
                    val task = textRecognizer.process(inputImage)
                    task.addOnSuccessListener(TextRecognitionCallback(screenshot, labels))
                    // Failures are dropped and the flag stays unset, so the next labeling pass
                    // retries this kind.
                    task.addOnFailureListener(IgnoreFailureListener)
                }
                if (!screenshot.isObjectLabeled) {
                    val labels = ArrayList<LabelEntity>()
                    val task = objectDetector.process(inputImage)
                    task.addOnSuccessListener(ObjectDetectionCallback(screenshot, labels))
                    task.addOnFailureListener(IgnoreObjectDetectionFailureListener)
                }
                if (!screenshot.isImageLabeled) {
                    val labels = ArrayList<LabelEntity>()
                    val task = imageLabeler.process(inputImage)
                    task.addOnSuccessListener(ImageLabelCallback(screenshot, labels))
                    task.addOnFailureListener(IgnoreImageLabelFailureListener)
                }
                // pause between screenshots
                Thread.sleep(5000)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Every enqueued intent shares JOB_ID, so gather and label requests go through the same
     * JobIntentService queue.
     */
    companion object {
        // Unique job ID for this service.
        private const val JOB_ID = 0

        fun start(context: Context, intent: Intent) {
            enqueueWork(context, GYSTIntentService::class.java, JOB_ID, intent)
        }
    }
}
