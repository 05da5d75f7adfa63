package app.common.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.exifinterface.media.ExifInterface
import com.model.bean.Photo
import com.tortavex.uweyct.camera2.Callback
import com.tortavex.uweyct.camera2.EraseStruct
import java.io.File
import java.io.IOException
import kotlin.concurrent.thread

/**
 * Gates around user actions: each runs its block; one whose name asks for a permission requests
 * it and runs the block once it is granted. Ad slots (the members that fill a FrameLayout): a
 * stand-in for the ad SDK, the app shows no ads and they stay empty.
 */
object ImageRotateUtil {
    private val storagePermissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    fun verifyStoragePermissions(activity: Activity, block: () -> Unit) {
        if (storagePermissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            block()
        } else {
            ActivityCompat.requestPermissions(activity, storagePermissions, 1)
        }
    }

    fun somePermissionPermanentlyDenied(activity: Activity, block: () -> Unit) = block()

    fun setMode(activity: Activity, block: () -> Unit) = block()

    fun runClickAction(activity: Activity, block: () -> Unit) = block()

    fun perform(activity: Activity, block: () -> Unit) = block()

    fun runAfterCheck(activity: Activity, block: () -> Unit) = block()

    fun runAfterGrant(activity: Activity, block: () -> Unit) = block()

    fun checkPermission(activity: Activity, block: () -> Unit) = block()

    fun runWithContext(activity: Activity, block: () -> Unit) = block()

    fun runAction(activity: Activity, block: () -> Unit) = block()

    /** Turns the view once round, the tap's feedback. */
    fun rotateView(view: View) {
        view.animate().rotationBy(360f).setDuration(300).start()
    }

    /** The key a name sorts by: letters without case. */
    fun toSortKey(text: String?): String = text?.lowercase() ?: ""

    fun parseTime(time: Long): Long = time

    fun attachTo(activity: Activity, container: FrameLayout, type: Int) {}

    fun Activity.fillContainer(container: FrameLayout) {}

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

    /** Spins the view once round (it ends as it was). */
    fun rotate(view: View) = view.startAnimation(
        RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply { duration = 300 })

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
}
