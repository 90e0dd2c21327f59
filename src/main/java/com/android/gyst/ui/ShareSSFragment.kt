/*
 * Lets the user view, crop, password-encrypt, decrypt and share a screenshot image. Arguments from
 * one of two factory methods choose the mode: a Screenshot selects encrypt-or-share, a URI string
 * selects decrypt-to-view. onCreate turns the arguments into screenshot or file, and onViewCreated
 * sets up the widgets for that mode and builds a BitmapStash engine over the image. The action
 * button calls processScreenshot, which either runs ProcessTask on a worker thread or writes the
 * image to a cache file and shares it through a FileProvider chooser. Worker results come back
 * through runOnUiThread, and each one closes progressDialog.
 */
package com.android.gyst.ui

import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.android.gyst.ViewIds
import com.android.gyst.data.Screenshot
import com.android.gyst.keys.KeyAccessException
import com.android.gyst.keys.KeyOperationException
import com.android.gyst.util.BitmapStash
import com.android.gyst.util.FilePathResolver
import com.theartofdev.edmodo.cropper.CropImageView
import `in`.aaremm.gyst.R
import java.io.File

class ShareSSFragment : Fragment() {

    /**
     * Non-null selects the encrypt-or-share mode in onViewCreated; null selects the view mode,
     * which reads file instead.
     */
    private var screenshot: Screenshot? = null
    /**
     * Assigned only in onCreate, and only when the URI resolves to a path.
     */
    private lateinit var file: File

    /**
     * Starts over the source file; the crop listener in enableCrop replaces it with one over the
     * cropped bitmap, so later encrypt, decrypt and share use the crop.
     */
    lateinit var engine: BitmapStash
    /**
     * Created in onViewCreated and shown before background work; the worker callbacks cancel it.
     */
    lateinit var progressDialog: ProgressDialog

    companion object {

        /**
         * Stored under "ss"; onCreate checks this key before "uri".
         */
        fun forScreenshot(screenshot: Screenshot): ShareSSFragment {
            val fragment = ShareSSFragment()
            val args = Bundle()
            args.putSerializable("ss", screenshot)
            fragment.arguments = args
            return fragment
        }

        /**
         * The Uri travels as a string and onCreate parses it back.
         */
        fun forUri(uri: Uri): ShareSSFragment {
            val fragment = ShareSSFragment()
            val args = Bundle()
            args.putString("uri", uri.toString())
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If both keys are present, "ss" wins; if neither is, screenshot stays null and file is
        // never assigned.
        val args = arguments
        if (args != null) {
            if (args.containsKey("ss")) {
                screenshot = args.getSerializable("ss") as Screenshot
            } else if (args.containsKey("uri")) {
                val uri = Uri.parse(args.getString("uri"))
                Log.d("", "URI = " + uri)

                var path: String? = null
                path = if (uri != null && "content" == uri.scheme) {
                    FilePathResolver.getFilePath(requireContext(), uri)
                } else {
                    uri.path
                }

                if (path != null) {
                    file = File(path)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_share_ss, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        progressDialog = ProgressDialog(activity)
        // Not cancelable, so the user cannot dismiss it while a worker thread is still running.
        progressDialog.setCancelable(false)
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDialog.isIndeterminate = true

        // Screenshot mode: the encrypt checkbox is shown and the password field stays disabled
        // until it is checked.
        if (screenshot != null) {
            requireView().findViewById<View>(ViewIds.encrypt).visibility = View.VISIBLE
            requireView().findViewById<EditText>(ViewIds.password).hint = "Password Protect Screenshot"
            requireView().findViewById<EditText>(ViewIds.password).setEnabled(false)

            requireView().findViewById<CropImageView>(ViewIds.cropImage).setImageUriAsync(Uri.fromFile(File(screenshot!!.localPath)))
            engine = BitmapStash(File(screenshot!!.localPath), requireActivity())

            // Passing true makes processScreenshot encrypt when the checkbox is checked and share
            // otherwise.
            requireView().findViewById<Button>(ViewIds.action).setOnClickListener {
                processScreenshot(true)
            }

            // Checking the box turns the field into a masked, focused password entry and shows the
            // info text; unchecking reverses all of this.
            requireView().findViewById<CheckBox>(ViewIds.encrypt).setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    requireView().findViewById<EditText>(ViewIds.password).setEnabled(true)
                    requireView().findViewById<EditText>(ViewIds.password).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    requireView().findViewById<EditText>(ViewIds.password).hint = "Enter password"
                    requireView().findViewById<TextView>(ViewIds.info).visibility = View.VISIBLE
                    requireView().findViewById<EditText>(ViewIds.password).requestFocus()
                } else {
                    requireView().findViewById<EditText>(ViewIds.password).hint = "Password Protect Screenshot"
                    requireView().findViewById<EditText>(ViewIds.password).setEnabled(false)
                    requireView().findViewById<TextView>(ViewIds.info).visibility = View.GONE
                    requireView().findViewById<EditText>(ViewIds.password).clearFocus()
                }
            }
        } else {
            // View mode: the button decrypts with the entered password, and the engine reads the
            // resolved file.
            requireView().findViewById<Button>(ViewIds.action).text = "View"
            requireView().findViewById<Button>(ViewIds.action).setOnClickListener {
                processScreenshot(false)
            }
            requireView().findViewById<EditText>(ViewIds.password).visibility = View.VISIBLE
            requireView().findViewById<EditText>(ViewIds.password).hint = "Enter password to view"
            requireView().findViewById<EditText>(ViewIds.password).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD

            requireView().findViewById<CropImageView>(ViewIds.cropImage).setImageUriAsync(Uri.fromFile(file))
            engine = BitmapStash(file, requireActivity())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * applyCrop delivers its async result to the listener registered here, which shows the cropped
     * bitmap and rebuilds engine from it; without this call, applyCrop leaves engine unchanged.
     */
    fun enableCrop() {
        requireView().findViewById<CropImageView>(ViewIds.cropImage).setShowCropOverlay(true)
        requireView().findViewById<CropImageView>(ViewIds.cropImage).setOnCropImageCompleteListener {
                _, result -> run {
            requireView().findViewById<CropImageView>(ViewIds.cropImage).setImageBitmap(result!!.bitmap)
            engine = BitmapStash(result.bitmap, requireActivity())
        }
        }
    }

    /**
     * Hides the overlay and starts the async crop, whose result reaches the listener set in
     * enableCrop.
     */
    fun applyCrop() {
        requireView().findViewById<CropImageView>(ViewIds.cropImage).setShowCropOverlay(false)
        requireView().findViewById<CropImageView>(ViewIds.cropImage).getCroppedImageAsync()
    }

    /**
     * True while the overlay is shown, that is between enableCrop and applyCrop.
     */
    fun isCropping(): Boolean {
        return requireView().findViewById<CropImageView>(ViewIds.cropImage).isShowCropOverlay()
    }

    fun processScreenshot(encrypt: Boolean) {
        // encrypt=false decrypts, encrypt=true with the box checked encrypts, and encrypt=true
        // with the box unchecked shares without a password.
        if (!encrypt || requireView().findViewById<CheckBox>(ViewIds.encrypt).isChecked()) {
            // encrypting or decrypting with a password
            var password = requireView().findViewById<EditText>(ViewIds.password).text.toString()
            // An empty password stops here, before the dialog is shown or any thread starts.
            if (password.isEmpty()) {
                Toast.makeText(requireActivity(), "Please enter a password", Toast.LENGTH_LONG).show()
                progressDialog?.cancel()
                return
            }
            if (encrypt) {
                progressDialog.setMessage("Encrypting...")
            } else {
                progressDialog.setMessage("Decrypting...")
            }
            progressDialog.show()

            // The dialog stays up until a ProcessTask callback or saveImage cancels it on the UI
            // thread.
            Thread(ProcessTask(password, encrypt)).start()
        } else {
            // sharing without a password
            if (engine.isLoaded()) {
                val image = engine.buildBitmap()
                if (image != null) {
                    progressDialog.setMessage("Sharing cropped screenshot...")
                    progressDialog.show()
                    Thread(Runnable { saveCropped(screenshot) }).start()
                }
            } else {
                // not modified: share a copy of the original file
                if (screenshot != null) {
                    val original = File(screenshot!!.localPath)
                    val tmp = createTempFile()
                    // Passing true overwrites the freshly created temp file instead of failing
                    // because it already exists.
                    original.copyTo(tmp, true)
                    sendScreenshot(screenshot, tmp)
                }
            }
        }
    }


    /**
     * Runs on a worker thread and shares engine and progressDialog with the fragment, so every
     * widget or Toast change is posted back with runOnUiThread.
     */
    inner class ProcessTask(private val password: String, private val encrypt: Boolean) : Runnable {

        override fun run() {
            // The local shadows the password property: from here on it holds the derived key, not
            // the typed text.
            val password = engine.deriveKey(password)!!
            try {
                // Loads the bitmap only when the engine has none yet, for example when it was
                // built from a file rather than from a crop.
                if (!isEngineReady()) engine.loadBitmap()

                engine.setKey(password)
                engine.cipherPixels(3, encrypt)

                // Only encryption writes and shares a file; decryption only shows its result in
                // ProcessSuccess.
                if (encrypt) {
                    engine.loadPixels(requireContext())
                    saveImage()
                }

                requireActivity().runOnUiThread(ProcessSuccess())
            } catch (e: KeyOperationException) {
                requireActivity().runOnUiThread(DecryptFailed())
            } catch (size: KeyAccessException) {
                Log.e(Companion.toString(), "Image exceeded max size after resizing")
                requireActivity().runOnUiThread(EncryptSizeFailed())
            } catch (ex: Exception) {
                Log.e(Companion.toString(), "*You hear a loud bang as the GYST engine shoots out cogs and grinds to an abrupt hault*")
                ex.printStackTrace()
                requireActivity().runOnUiThread(EncryptFailed())
            }
        }

        /**
         * Shows the engine's current bitmap. It cancels the dialog only after a decrypt, because
         * for an encrypt saveImage has already queued its own cancel.
         */
        inner class ProcessSuccess : Runnable {
            override fun run() {
                requireView().findViewById<CropImageView>(ViewIds.cropImage).setImageBitmap(engine.buildBitmap())

                if (!encrypt) {
                    progressDialog?.cancel()
                }
            }
        }
        inner class DecryptFailed : Runnable {
            override fun run() {
                progressDialog?.cancel()
                Toast.makeText(requireActivity(), "Unable to decrypt this image, file may be damaged or it is already decrypted", Toast.LENGTH_LONG).show()
            }
        }
        inner class EncryptSizeFailed : Runnable {
            override fun run() {
                progressDialog?.cancel()
                Toast.makeText(requireActivity(), "Failed to encrypt, try to select smaller numbers in the W and H fields", Toast.LENGTH_LONG).show()
            }
        }
        inner class EncryptFailed : Runnable {
            override fun run() {
                progressDialog?.cancel()
                Toast.makeText(requireActivity(), "Failed to encrypt image", Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun isEngineReady(): Boolean {
        return engine.isLoaded()
    }

    /**
     * Called from the worker thread. It writes the PNG there, then cancels the dialog and opens
     * the chooser on the UI thread, and reports a failed write with a Toast.
     */
    fun saveImage() {
        val tmp = createTempFile()
        try {
            engine.writePng(tmp)

            requireActivity().runOnUiThread {
                progressDialog.cancel()
                sendImage(tmp)
            }
        } catch (e: Exception) {
            requireActivity().runOnUiThread {
                e.printStackTrace()
                progressDialog.cancel()
                Toast.makeText(requireActivity(), "Failed to save image", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Shares the encrypted PNG with the app's share text. getUriForFile needs a FileProvider
     * registered under the package name plus ".provider".
     */
    private fun sendImage(tmp: File) {
        val contentUri: Uri = FileProvider.getUriForFile(requireContext(), requireActivity().applicationContext.packageName + ".provider", tmp)

        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_shit_text))
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
        shareIntent.type = "image/*"
        // Lets the app chosen in the chooser read the content URI without broader storage access.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        requireActivity().startActivityForResult(Intent.createChooser(shareIntent, getString(R.string.share_shit)), ShareSSActivity.requestCode())
    }

    /**
     * Works like saveImage, but hands the file to sendScreenshot so that the screenshot's source
     * text is attached.
     */
    private fun saveCropped(screenshot: Screenshot?) {
        val tmp = createTempFile()
        try {
            engine.writePng(tmp)

            requireActivity().runOnUiThread {
                progressDialog.cancel()
                sendScreenshot(screenshot, tmp)
            }
        } catch (e: Exception) {
            requireActivity().runOnUiThread {
                progressDialog.cancel()
                e.printStackTrace()
                Toast.makeText(requireActivity(), "Failed to save cropped image", Toast.LENGTH_LONG).show()
            }
        }
    }


    private fun sendScreenshot(screenshot: Screenshot?, tmp: File) {
        val contentUri: Uri = FileProvider.getUriForFile(requireContext(), requireActivity().applicationContext.packageName + ".provider", tmp)

        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
        // EXTRA_TEXT is added only when there is a screenshot with a source; a null screenshot
        // shares just the image.
        if (screenshot != null && screenshot.hasSource()) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, screenshot.source)
        }

        shareIntent.type = "image/*"
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        requireActivity().startActivityForResult(Intent.createChooser(shareIntent, getString(R.string.share_shit)), ShareSSActivity.requestCode())
    }

    /**
     * Creates a uniquely named file in the cache directory, named by the current millisecond, and
     * marks it for deletion when the process exits.
     */
    private fun createTempFile(): File {
        return File(requireActivity().cacheDir, "GYST_Sh*t_" + System.currentTimeMillis() + ".png").also { it ->
            it.deleteOnExit()
        }
    }
}
