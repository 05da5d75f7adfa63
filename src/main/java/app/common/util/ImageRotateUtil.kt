package app.common.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.model.bean.Photo
import com.tortavex.uweyct.camera2.Callback
import com.tortavex.uweyct.camera2.EraseStruct
import java.io.File
import java.io.IOException
import kotlin.concurrent.thread

/**
 * The gates that wrap a user action, the ad slots and the image helpers.
 * Gates run the block; those that name a permission request it first and run the block once it
 * is granted. Ad slots are left empty (no ad service here).
 */
object ImageRotateUtil {
    private val oldStoragePermissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    fun verifyStoragePermissions(activity: Activity, block: () -> Unit) =
        requestPermission(activity, oldStoragePermissions, 1, block)

    fun Activity.runWithActivity(block: () -> Unit) = block()

    fun perform(activity: Activity, block: () -> Unit) = block()

    fun runAfterCheck(activity: Activity, block: () -> Unit) = block()

    fun runAfterGrant(activity: Activity, block: () -> Unit) = block()

    fun checkPermission(activity: Activity, block: () -> Unit) = block()

    fun runWithContext(activity: Activity, block: () -> Unit) = block()

    /** Turns the view once round, the tap's feedback. */
    fun rotateView(view: View) {
        view.animate().rotationBy(360f).setDuration(300).start()
    }

    /** The key a name sorts by: letters without case. */
    fun toSortKey(text: String?): String = text?.lowercase() ?: ""

    fun parseTime(time: Long): Long = time


    fun runAction(activity: Activity, block: () -> Unit) = block()

    fun somePermissionPermanentlyDenied(activity: Activity, block: () -> Unit) = block()

    fun setMode(activity: Activity, block: () -> Unit) = block()

    fun runClickAction(activity: Activity, block: () -> Unit) = block()

    fun getDefaultOptions(): Bundle = Bundle()

    fun runActionWith(activity: Activity, options: Bundle, extra: Int, block: () -> Unit) = block()

    fun checkAndRun(activity: Activity, block: () -> Unit) = block()

    fun defaultTarget(): Bundle = Bundle()

    fun open(activity: Activity, target: Bundle, x: Int = 0, y: Int, block: () -> Unit) = block()

    fun runWithPermission(activity: Activity, block: () -> Unit) = block()

    fun cameraPermissions() = arrayOf(Manifest.permission.CAMERA)

    fun albumPermissions() =
        if (Build.VERSION.SDK_INT >= 33) arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
        else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

    fun storagePermissions() = albumPermissions()

    /** Reading the chosen pictures needs the album permission. */
    fun requestPermission(activity: Activity, block: () -> Unit) =
        requestPermission(activity, albumPermissions(), 0, block)

    fun checkPermissions(activity: Activity, permissions: Array<String>, requestType: Int, block: () -> Unit) =
        requestPermission(activity, permissions, requestType, block)

    fun requestAndRun(activity: Activity, permissions: Array<String>, flags: Int, block: () -> Unit) =
        requestPermission(activity, permissions, flags, block)

    fun requestPermission(activity: Activity, permissions: Array<String>, requestCode: Int, block: () -> Unit) {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }.toTypedArray()
        if (missing.isEmpty()) {
            block()
        } else if (activity is FragmentActivity) {
            val request = PermissionRequest()
            request.permissions = missing
            request.onGranted = block
            activity.supportFragmentManager.beginTransaction().add(request, "permission$requestCode")
                .commitAllowingStateLoss()
        } else {
            ActivityCompat.requestPermissions(activity, missing, requestCode)
        }
    }

    /** Asks for the permissions and runs the block once all are granted. */
    class PermissionRequest : Fragment() {
        var permissions = arrayOf<String>()
        var onGranted: (() -> Unit)? = null

        private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            if (result.values.all { it }) onGranted?.invoke()
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (onGranted == null) parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            else launcher.launch(permissions)
        }
    }

    /** Pads the title bar by the status bar's height. */
    fun showTitle(activity: Activity, view: View) = StatusBarHelper.applyTopInset(activity, view)

    /** Ad slot: left empty. */
    fun addFragment(activity: Activity, container: FrameLayout) {
        container.removeAllViews()
    }

    /** Ad slot: left empty. */
    fun attachTo(activity: Activity, container: FrameLayout, type: Int) {
        container.removeAllViews()
    }

    /** Ad slot: left empty. */
    fun Activity.fillContainer(container: FrameLayout) {}

    fun showBanner(activity: Activity, container: FrameLayout) {}

    fun setupBanner(activity: Activity, container: FrameLayout) {}

    fun rotateImage(activity: Activity, container: FrameLayout) {}

    fun showInContainer(activity: Activity, container: FrameLayout, type: Int) {}

    /** Whether a calculator result is no finite number, e.g. "错误". */
    fun isError(result: String) = result.replace(",", "").toDoubleOrNull()?.isFinite() != true

    fun runOnUi(activity: Activity, block: () -> Unit) = block()

    fun runTask(activity: Activity, block: () -> Unit) = block()

    fun runOnActivity(activity: Activity, block: () -> Unit) = block()

    fun runGuarded(activity: Activity, block: () -> Unit) = block()

    fun runWith(activity: Activity, block: () -> Unit) = block()

    fun runFinishAction(activity: Activity, block: () -> Unit) = block()

    fun rotate(view: View) = rotateView(view)

    /** The turn the picture's EXIF asks for (0, 90, 180 or 270); 0 without EXIF. */
    fun readPictureDegree(path: String): Int = try {
        ExifInterface(path).rotationDegrees
    } catch (e: IOException) {
        0
    }

    fun readDegree(path: String) = readPictureDegree(path)

    fun rotateBitmap(bitmap: Bitmap?, degree: Int): Bitmap? = bitmap?.let {
        Bitmap.createBitmap(it, 0, 0, it.width, it.height, Matrix().apply { postRotate(degree.toFloat()) }, true)
    }

    fun rotateImage(degree: Int, bitmap: Bitmap?) = rotateBitmap(bitmap, degree)

    fun rotateBitmapByAngle(degree: Int, bitmap: Bitmap?) = rotateBitmap(bitmap, degree)

    /** The page of path turned a quarter to the left: upright by its EXIF first, then -90°. */
    fun rotateBitmap(context: Context, bitmap: Bitmap, path: String) = rotateBitmap(bitmap, readPictureDegree(path) - 90)

    /** Writes the bitmap as PNG; false when the file can't be written. */
    fun saveBitmap(bitmap: Bitmap, file: File): Boolean = try {
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    } catch (e: IOException) {
        false
    }

    /**
     * Text erase of the first page of the screen's "photos": the dark (text) pixels become white,
     * and the erased page is written as a new PNG. Works off the main thread; answers on it.
     */
    fun stateNotSavedMethod(activity: Activity, callback: Callback) {
        val page = activity.intent.getParcelableExtra<Photo>("photos")?.paths?.firstOrNull()
        thread {
            try {
                val bitmap = BitmapFactory.decodeFile(page).copy(Bitmap.Config.ARGB_8888, true)
                val pixels = IntArray(bitmap.width * bitmap.height)
                bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
                for (i in pixels.indices) {
                    val c = pixels[i]
                    if (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114 < 128_000) pixels[i] = Color.WHITE
                }
                bitmap.setPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
                val time = System.currentTimeMillis()
                val file = FileUtil.createFile(activity, "$time.png")
                if (!saveBitmap(bitmap, file)) throw IOException("not written: $file")
                activity.runOnUiThread { callback.onSuccess(EraseStruct(file.absolutePath, time)) }
            } catch (e: Exception) {
                activity.runOnUiThread { callback.onFail(e) }
            }
        }
    }

    fun withStoragePermission(activity: Activity, block: () -> Unit) =
        requestPermission(activity, storagePermissions(), 0, block)

    fun requestPermission(activity: Activity, permissions: Array<String>, flags: Int, requestCode: Int, block: () -> Unit) =
        requestPermission(activity, permissions, requestCode, block)

    fun copyFile(src: String, dst: String) {
        File(src).copyTo(File(dst), overwrite = true)
    }
}
