package app.common.util

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import java.io.File

/**
 * The gates that wrap a user action, the ad slots and the image helpers.
 * Gates run the block; those that name a permission request it first and run the block once it
 * is granted. Ad slots are left empty (no ad service here).
 */
object ImageRotateUtil {
    private val oldStoragePermissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    fun verifyStoragePermissions(activity: Activity, block: () -> Unit) {
        if (oldStoragePermissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            block()
        } else {
            ActivityCompat.requestPermissions(activity, oldStoragePermissions, 1)
        }
    }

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

    fun withStoragePermission(activity: Activity, block: () -> Unit) =
        requestPermission(activity, storagePermissions(), 0, block)

    fun requestPermission(activity: Activity, permissions: Array<String>, flags: Int, requestCode: Int, block: () -> Unit) =
        requestPermission(activity, permissions, requestCode, block)

    fun copyFile(src: String, dst: String) {
        File(src).copyTo(File(dst), overwrite = true)
    }
}
