package app.common.util

import android.app.Activity
import android.view.View
import android.widget.FrameLayout

/** Gates around user actions (each runs its block) and ad slots (the app shows no ads: they stay empty). */
object ImageRotateUtil {
    fun somePermissionPermanentlyDenied(activity: Activity, block: () -> Unit) = block()

    fun setMode(activity: Activity, block: () -> Unit) = block()

    fun runClickAction(activity: Activity, block: () -> Unit) = block()

    fun runAction(activity: Activity, block: () -> Unit) = block()

    fun checkPermission(activity: Activity, block: () -> Unit) = block()

    /** Turns the view once round, the tap's feedback. */
    fun rotateView(view: View) {
        view.animate().rotationBy(360f).setDuration(300).start()
    }

    /** The key a name sorts by: letters without case. */
    fun toSortKey(text: String?): String = text?.lowercase() ?: ""

    fun parseTime(time: Long): Long = time

    fun attachTo(activity: Activity, container: FrameLayout, type: Int) {}

    fun Activity.fillContainer(container: FrameLayout) {}

    /** Whether a calculator result is no finite number, e.g. "错误". */
    fun isError(result: String) = result.replace(",", "").toDoubleOrNull()?.isFinite() != true
}
