/*
 * Runs a back-camera screen that takes a photo, or accepts one picked in AlbumActivity, and passes
 * its file path with the chosen languages to TranslateActivity. initData wires the views and calls
 * setupCamera, which creates the background executor before bindCamera asynchronously gets the
 * camera provider and binds preview, capture and analysis use cases to this activity's lifecycle.
 * captureImage works only once that binding has produced imageCapture, and its save callback moves
 * back to the UI thread before calling startTranslation. onPause unbinds the camera and onResume
 * rebinds it, using isPaused, and onDestroy shuts the executor down.
 */
package com.tortavex.uweyct.camera

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.view.Surface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.mh.scan.skymutual.R
import com.tortavex.uweyct.base.BaseActivity
import app.translate.ui.dialog.LanguageDialog
import app.common.util.PrefsHelper
import app.common.util.ImageRotateUtil
import app.common.util.SortMenu
import app.common.util.FileUtil as FileUtils
import app.common.util.ImageRotateUtil as PermissionHelper
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.properties.Delegates

class ComicCameraActivity : BaseActivity() {
    /**
     * Opens TranslateActivity with request code 998 and passes the current language pair. A null
     * or empty path returns without starting anything. A 996 result from that screen finishes this
     * activity in onActivityResult.
     */
    private fun startTranslation(
        photoPath: String?
    ) {
        if (photoPath == null || photoPath.isEmpty()) {
            return
        }
        startActivityForResult(
            Intent(
                this,
                TranslateActivity::class.java
            )
                .putExtra("photos", photoPath)
                .putExtra("from", fromLang)
                .putExtra("to", toLang)
                .putExtra("fromTxt", fromText)
                .putExtra("toTxt", toText),
            998
        )
    }

    /**
     * Created in setupCamera and used by both the image analyzer and the capture callback, so
     * callbacks on it must not touch views directly.
     */
    private lateinit var cameraExecutor: ExecutorService
    private var preview: Preview? = null
    private var imageCapture: ImageCapture? = null
    private var cameraProvider: ProcessCameraProvider? = null

    /**
     * Set only when onPause actually unbinds a provider, so onResume rebinds only after such a
     * pause and not on the first resume.
     */
    private var isPaused = false

    override fun getLayoutId(): Int = R.layout.activity_comic_camera

    override fun initListeners() {

    }

    override fun initData(savedInstanceState: Bundle?) {
        PrefsHelper.put("isFirstHome", true)
        ImageRotateUtil.showTitle(this, findViewById(R.id.ly_translation_title))
        setupCamera()
        var gril = findViewById<ImageView>(R.id.iv_cameta_gril)
        gril.isSelected = false

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // isSelected starts false, so the first tap shows the gridview with camera_food_gril and
        // then flips to true. The next tap hides it with camera_food_gril_ok. The flip happens
        // after the image change, so each branch reads the state from before the tap.
        findViewById<ImageView>(R.id.iv_cameta_gril).setOnClickListener {
            PermissionHelper.runWithPermission(this) {
                var girl=findViewById<ImageView>(R.id.iv_cameta_gril)
                if (girl.isSelected ) {
                    findViewById<ImageView>(R.id.iv_cameta_gril).setImageResource(R.mipmap.camera_food_gril_ok)
                    findViewById<View>(R.id.gridview).visibility=View.GONE
                }else{
                    findViewById<ImageView>(R.id.iv_cameta_gril).setImageResource(R.mipmap.camera_food_gril)
                    findViewById<View>(R.id.gridview).visibility=View.VISIBLE
                }

                var gril = findViewById<ImageView>(R.id.iv_cameta_gril)
                gril.isSelected = !findViewById<ImageView>(R.id.iv_cameta_gril).isSelected
            }
        }

        // Toggles between FLASH_MODE_OFF and FLASH_MODE_ON. It also writes the mode into an
        // already bound imageCapture, because the builder only read flashMode when bindCamera last
        // ran.
        findViewById<ImageView>(R.id.iv_cameta_light).setOnClickListener {
            PermissionHelper.runWithPermission(this) {
                flashMode = if (flashMode == ImageCapture.FLASH_MODE_OFF) {
                    ImageCapture.FLASH_MODE_ON
                } else {
                    ImageCapture.FLASH_MODE_OFF
                }
                imageCapture?.flashMode = flashMode
            }
        }

        // Opens AlbumActivity with request code 700 once storage permission is handled. A picked
        // photo comes back through onActivityResult.
        SortMenu.bindClick(findViewById(R.id.album_button)) {
            PermissionHelper.requestPermission(this, PermissionHelper.storagePermissions(), 0) {
                startActivityForResult(
                    Intent(
                        this,
                        AlbumActivity::class.java
                    ),
                    700
                )
            }
        }

        // Without CAMERA permission the tap requests it and rebinds the camera but does not take a
        // photo, so the user must tap again.
        SortMenu.bindClick(findViewById(R.id.take_photo_button)) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                takePhoto()

            } else {
                requestCameraPermission()
            }
        }

        // The dialog is created once and reused, and the confirm listener is set again on each
        // open. A confirm updates both the fields sent to TranslateActivity and the two labels.
        SortMenu.bindClick(findViewById(R.id.ly_translation)) {
            if (translator == null) translator = LanguageDialog(this)

            translator!!.setSupportFragmentManager(supportFragmentManager)
            translator!!.setOnConfirmListener { mfrom, mto, mfromTxt, mtoTxt ->
                fromLang = mfrom
                toLang = mto
                fromText = mfromTxt
                toText = mtoTxt
                findViewById<TextView>(R.id.tv_form).text = mfromTxt
                findViewById<TextView>(R.id.tv_to).text = mtoTxt
            }
            translator!!.show()
        }
    }

    private fun takePhoto() {
        captureImage()
    }

    private var translator: LanguageDialog? = null
    /**
     * Defaults sent to TranslateActivity until the language dialog confirms another pair.
     */
    private var fromLang = "auto"
    private var toLang = "en"
    private var fromText = "自动检测"
    private var toText = "英语"
    /**
     * Every assignment, including the one in setupCamera, refreshes the flash icon. Any value
     * other than FLASH_MODE_ON shows camera_shellon_ok.
     */
    private var flashMode by Delegates.observable(ImageCapture.FLASH_MODE_OFF) { _, _, value ->
        findViewById<ImageView>(R.id.iv_cameta_light)
            .setImageResource(
                if (value != ImageCapture.FLASH_MODE_ON) R.mipmap.camera_shellon_ok
                else R.mipmap.camera_shellon
            )
    }

    /**
     * The executor must exist before bindCamera, because the analyzer is attached to it there.
     * Setting flashMode first also draws the initial icon.
     */
    private fun setupCamera() {
        cameraExecutor = Executors.newSingleThreadExecutor()
        flashMode = ImageCapture.FLASH_MODE_OFF
        bindCamera()
    }

    /**
     * Called after the permission request, it rebinds the camera so the preview starts without
     * reopening the screen.
     */
    @SuppressLint("CheckResult")
    private fun requestCameraPermission() {
        PermissionHelper.requestPermission(this, PermissionHelper.cameraPermissions(), 2) {
            bindCamera()
        }
    }

    /**
     * The listener runs on the main executor, so it may read views and show toasts. Every call
     * builds new use cases.
     */
    @SuppressLint("UnsafeOptInUsageError")
    private fun bindCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener(
            {
                try {
                    cameraProvider = cameraProviderFuture.get()
                } catch (e: InterruptedException) {
                    Toast.makeText(this, "启动相机失败", Toast.LENGTH_SHORT).show()
                    return@addListener
                } catch (e: ExecutionException) {
                    Toast.makeText(this, "启动相机失败", Toast.LENGTH_SHORT).show()
                    return@addListener
                }
                // Uses the preview view's display rotation when the view is attached, otherwise
                // ROTATION_0, and applies the same value to all three use cases.
                val rotation =
                    if (findViewById<PreviewView>(R.id.camera_view).display != null)
                        findViewById<PreviewView>(R.id.camera_view).display.rotation
                    else
                        Surface.ROTATION_0

                // The catches above return early on failure, so the provider is normally set here.
                // The local copy avoids repeated null checks on the field.
                val cameraProvider = cameraProvider ?: throw IllegalStateException("Camera initialization failed.");
                preview = Preview.Builder()
                    .setTargetRotation(rotation)
                    .setTargetResolution(Size(1080, 1920))
                    .build();

                imageCapture = ImageCapture.Builder()
                    .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                    .setFlashMode(flashMode)
                    .setTargetRotation(rotation)
                    .setTargetResolution(Size(1080, 1920))
                    .build();

                val imageAnalysis = ImageAnalysis.Builder()
                    .setTargetResolution(Size(1080, 1920))
                    .setTargetRotation(rotation)
                    .build()
                // Each frame is closed right away. ImageAnalysis delivers no further frames while
                // one is still open.
                imageAnalysis.setAnalyzer(cameraExecutor) { image ->
                    image.imageInfo.rotationDegrees
                    image.close()
                }

                val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

                // Clears any earlier binding, for example from an earlier bindCamera call, before
                // binding the three new use cases together.
                cameraProvider.unbindAll()
                try {
                    cameraProvider.bindToLifecycle(
                        this, cameraSelector, preview, imageCapture, imageAnalysis
                    )
                    // The surface provider is attached only after binding succeeds. A failed bind
                    // is logged and leaves the preview blank.
                    if (preview != null) {
                        preview!!.setSurfaceProvider(findViewById<PreviewView>(R.id.camera_view).surfaceProvider)
                    }
                } catch (ex: Exception) {
                    Log.e("ComicCameraActivity", "Failed to bind use cases", ex)
                }
            },
            ContextCompat.getMainExecutor(this)
        )
    }

    /**
     * Throws if called before bindCamera has built imageCapture. The file is named with the
     * current time in milliseconds plus ".png".
     */
    private fun captureImage() {
        val imageCapture =imageCapture?: throw IllegalStateException("Camera initialization failed.")
        val myFile = FileUtils.createFile(this, System.currentTimeMillis().toString() + ".png")
        val outputFileOptions =
            ImageCapture.OutputFileOptions.Builder(myFile)
        val metadata = ImageCapture.Metadata()
        metadata.isReversedHorizontal = false
        val compile = outputFileOptions.setMetadata(metadata).build()
        imageCapture.takePicture(
            compile, cameraExecutor,
            object : ImageCapture.OnImageSavedCallback {
                override fun onError(exception: ImageCaptureException) {
                    Log.e("ComicCameraActivity", "Photo capture failed: ${exception.message}")
                    exception.printStackTrace()
                }

                // Runs on cameraExecutor, so starting the next activity is posted to the UI
                // thread.
                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    runOnUiThread {
                        startTranslation(if (myFile.absolutePath.isNotEmpty()) myFile.absolutePath else null)
                    }
                }
            }
        )
    }

    /**
     * A 700 request with a 701 result and data hands the album's "photos" extra to
     * startTranslation. A 998 request with a 996 result closes this screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 700 && resultCode == 701 && data != null) {
            startTranslation(data.getStringExtra("photos"))
        }

        if (requestCode == 998 && resultCode == 996) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
    }

    /**
     * Unbinding releases the camera while the screen is in the background. Without a provider
     * nothing is unbound and no rebind is marked.
     */
    override fun onPause() {
        super.onPause()
        if (cameraProvider != null) {
            isPaused = true;
            cameraProvider!!.unbindAll()
        }
    }

    /**
     * Rebinds only after a pause that unbound the camera, then clears the flag so the next pause
     * can set it again.
     */
    override fun onResume() {
        super.onResume()
        if (isPaused) {
            bindCamera();
            isPaused = false;
        }
    }

    override fun onStop() {
        super.onStop()
    }
}
