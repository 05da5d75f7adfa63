/*
 * One call into ImmersionBar.setTitleBar, which pads the given LinearLayout by the status bar's
 * height.
 */
package app.helper.main

import android.app.Activity
import android.widget.LinearLayout
import com.gyf.immersionbar.ImmersionBar

object TopLayoutHelper {
    /** Keeps the top bar clear of the status bar that the screens draw under. */
    fun attach(activity: Activity, top: LinearLayout) = ImmersionBar.setTitleBar(activity, top)
}
