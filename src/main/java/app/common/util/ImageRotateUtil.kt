package app.common.util

import android.app.Activity
import android.widget.FrameLayout

/** Gates around user actions (each runs its block) and ad slots (the app shows no ads: they stay empty). */
object ImageRotateUtil {
    fun somePermissionPermanentlyDenied(activity: Activity, block: () -> Unit) = block()

    fun setMode(activity: Activity, block: () -> Unit) = block()

    fun runClickAction(activity: Activity, block: () -> Unit) = block()

    fun attachTo(activity: Activity, container: FrameLayout, type: Int) {}

    fun Activity.fillContainer(container: FrameLayout) {}

    /** Whether a calculator result is no finite number, e.g. "错误". */
    fun isError(result: String) = result.replace(",", "").toDoubleOrNull()?.isFinite() != true
}
