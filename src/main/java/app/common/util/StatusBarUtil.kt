package app.common.util

import android.app.Activity
import android.view.View
import com.gyf.immersionbar.ImmersionBar

/** Pads a title bar by the status bar's height, so that it sits below the status bar. */
object StatusBarUtil {
    fun setTitleBarPadding(activity: Activity, view: View) = ImmersionBar.setTitleBar(activity, view)

    fun displayMetrics(activity: Activity, view: View) = ImmersionBar.setTitleBar(activity, view)

    fun applyStatusBarPadding(activity: Activity, view: View) = ImmersionBar.setTitleBar(activity, view)
}
