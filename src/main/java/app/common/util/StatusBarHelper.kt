/*
 * Every method that takes a top view passes it straight to ImmersionBar.setTitleBar, which pads
 * that view by the status bar's height. Every method that takes a dark flag goes through
 * setDarkText. The many names are aliases of these two paths and behave exactly alike, so changing
 * applyTopInset or setDarkText changes all of them.
 */
package app.common.util

import android.app.Activity
import android.view.View
import com.gyf.immersionbar.ImmersionBar

/** The status bar over a screen: its top view kept below the bar, and the bar's text colour. */
object StatusBarHelper {
    /**
     * The object itself, for callers expecting an instance.
     */
    val instance: StatusBarHelper get() = this

    fun applyTopInset(activity: Activity, top: View) = ImmersionBar.setTitleBar(activity, top)

    fun setTitleBarPadding(activity: Activity, top: View) = applyTopInset(activity, top)

    fun displayMetrics(activity: Activity, top: View) = applyTopInset(activity, top)

    fun setPaddingSmart(activity: Activity, top: View) = applyTopInset(activity, top)

    fun bind(activity: Activity, top: View) = applyTopInset(activity, top)

    fun fitView(activity: Activity, top: View) = applyTopInset(activity, top)

    /**
     * true asks for dark status bar text and icons, for light backgrounds. The setting takes
     * effect only through init().
     */
    fun setDarkText(activity: Activity, dark: Boolean) = ImmersionBar.with(activity).statusBarDarkFont(dark).init()

    fun bindLayout(activity: Activity, top: View) = applyTopInset(activity, top)

    fun setTopView(activity: Activity, top: View) = applyTopInset(activity, top)

    fun applyTopPadding(activity: Activity, top: View) = applyTopInset(activity, top)

    fun applyTheme(activity: Activity, dark: Boolean) = setDarkText(activity, dark)

    fun setStatusBarDark(activity: Activity, dark: Boolean) = setDarkText(activity, dark)

    fun setLightStatusBar(activity: Activity, dark: Boolean) = setDarkText(activity, dark)
}
