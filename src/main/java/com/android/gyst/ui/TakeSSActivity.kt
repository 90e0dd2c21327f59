/*
 * An activity that obtains screen-capture consent and forwards it to GYSTService. When launched
 * from the tile action, it only shows SSActionDialogFragment. Any other launch asks
 * MediaProjectionManager for consent at once. The consent result arrives in onActivityResult,
 * which packs the result code, the result intent, the capture action and any source into a
 * recordAction intent for the service, then finishes.
 */
package com.android.gyst.ui

import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.android.gyst.GYSTService

class TakeSSActivity : AppCompatActivity() {
    private lateinit var mediaProjectionManager: MediaProjectionManager
    private val screenshotRequestCode = 59706
    /**
     * Kept from onCreate so that onActivityResult can read its action and extras later.
     */
    private lateinit var incomingIntent: Intent

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == screenshotRequestCode && resultCode == RESULT_OK) {
            val serviceIntent = Intent(this, GYSTService::class.java)
                .putExtra("resultCode", resultCode)
                .putExtra("resultIntent", data)
            if (incomingIntent.action == actionWithSource)
                // Only the with-source action carries a source; in any other case the service gets
                // no source extra.
                serviceIntent.putExtra("source", incomingIntent.getStringExtra("source"))
            // A missing EXTRA_SS_ACTION is passed on as 0.
            serviceIntent.putExtra("EXTRA_SS_ACTION", incomingIntent.getIntExtra("EXTRA_SS_ACTION", 0))
            serviceIntent.action = GYSTService.recordAction
            // If the Android version is O or higher, start a foreground service
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(serviceIntent)
            }
            // Else start a normal service
            else {
                startService(serviceIntent)
            }
        }
        // Also runs on refusal and on other request codes, so the activity closes after any
        // result.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        incomingIntent = intent
        if (intent.action == actionFromTile) {
            val ssActionDF = SSActionDialogFragment()
            ssActionDF.show(supportFragmentManager, "SSActionDF")
        } else {
            mediaProjectionManager =
                getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
            startActivityForResult(
                mediaProjectionManager.createScreenCaptureIntent(),
                screenshotRequestCode
            )
        }
    }

    companion object {
        val actionFromTile = "com.android.gyst.ACTION_TAKE_SCREENSHOT_FROM_TILE"
        val actionWithSource = "com.android.gyst.ACTION_TAKE_SCREENSHOT_WITH_SOURCE"
    }
}
