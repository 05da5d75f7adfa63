package app.common.util

import android.Manifest
import android.app.Activity
import android.view.View
import android.content.pm.PackageManager
import android.os.Build
import android.widget.FrameLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.io.File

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

    fun Activity.runWithActivity(block: () -> Unit) = block()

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

    fun showBanner(activity: Activity, container: FrameLayout) {}

    fun setupBanner(activity: Activity, container: FrameLayout) {}

    fun rotateImage(activity: Activity, container: FrameLayout) {}

    fun showInContainer(activity: Activity, container: FrameLayout, type: Int) {}

    /** Whether a calculator result is no finite number, e.g. "错误". */
    fun isError(result: String) = result.replace(",", "").toDoubleOrNull()?.isFinite() != true

    fun storagePermissions() =
        if (Build.VERSION.SDK_INT >= 33) arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
        else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

    fun withStoragePermission(activity: Activity, block: () -> Unit) =
        requestPermission(activity, storagePermissions(), 0, 0, block)

    /** Runs the block at once when all the permissions are granted; otherwise asks for the missing ones. */
    fun requestPermission(activity: Activity, permissions: Array<String>, flags: Int, requestCode: Int, block: () -> Unit) {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) block() else ActivityCompat.requestPermissions(activity, missing.toTypedArray(), requestCode)
    }

    fun copyFile(src: String, dst: String) {
        File(src).copyTo(File(dst), overwrite = true)
    }
}
