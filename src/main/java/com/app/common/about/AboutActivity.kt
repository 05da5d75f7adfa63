/*
 * Fills the name and version labels and binds four agreement labels to URLs kept in PrefsHelper.
 * Each URL is opened by whatever app handles ACTION_VIEW.
 */
package com.app.common.about

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import app.common.util.PrefsHelper
import com.mh.scan.skymutual.R
import com.tortavex.uweyct.base.BaseActivity

/** About the app: its name and version, and the agreements whose links the start screen stored. */
class AboutActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_about

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_about_name).text = getString(R.string.app_name)
        // The versionName of this app's own package, prefixed with "版本 ".
        findViewById<TextView>(R.id.tv_about_version).text = "版本 " + packageManager.getPackageInfo(packageName, 0).versionName
    }

    override fun initListeners() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // Pairs each label id with the preference key under which its URL is stored.
        mapOf(
            R.id.tv_about_user_agreement to "user_agreement",
            R.id.tv_about_privacy_agreement to "privacy_agreement",
            R.id.tv_about_sdk_list to "sdk_list_agreement",
            R.id.tv_about_detailed_list to "detailed_list_agreement"
        ).forEach { (id, key) ->
            findViewById<TextView>(id).setOnClickListener {
                val url = PrefsHelper.getString(key)
                // An empty stored value leaves the tap without effect.
                if (url.isNotEmpty()) startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        }
    }
}
