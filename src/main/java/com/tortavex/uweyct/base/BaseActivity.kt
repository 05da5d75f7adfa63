/*
 * Sets up a screen in a fixed order: theme, layout, portrait lock, bar styling, then the
 * subclass's data and listeners through initPage.
 */
package com.tortavex.uweyct.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import theme.skin.util.ThemeUtils

abstract class BaseActivity : AppCompatActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate and setContentView, or the inflated views
        // won't pick it up.
        setTheme(ThemeUtils.getThemeResId())
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        try {
            // Any exception from locking portrait is dropped, so the bar and page setup still run.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
        }
        initImmersionBar()
        // This runs after setContentView, so subclasses can look up views here.
        initPage(savedInstanceState)
    }

    open fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarColor(com.host.app.R.color.white)
            .init()
    }

    open fun initPage(savedInstanceState: Bundle?) {
        initData(savedInstanceState)
        // Listeners are attached only after initData has run.
        initListeners()
    }

    public override fun onDestroy() {
        super.onDestroy()
    }

    abstract fun initListeners()

    abstract fun initData(savedInstanceState: Bundle?)

    @LayoutRes
    abstract fun getLayoutId(): Int
}
