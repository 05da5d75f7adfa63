/*
 * Loads the "url" extra into a WebView under the "title" extra; the back buttons walk the page
 * history before leaving the screen.
 */
package core.web.browser.core

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import app.common.util.StatusBarHelper
import com.mh.scan.skymutual.R
import com.tortavex.uweyct.base.BaseActivity

/** A web page with its title; back steps back in the page's history first. */
class BrowserActivity : BaseActivity() {
    private lateinit var webView: WebView

    override fun getLayoutId() = R.layout.activity_browser

    override fun initData(savedInstanceState: Bundle?) {
        StatusBarHelper.applyTopInset(this, findViewById<View>(R.id.ly_top_title))
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        webView = findViewById(R.id.web_view)
        // Scripts and DOM storage are on so that pages depending on them work.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.webViewClient = WebViewClient()
        // With no url extra, an empty address is loaded.
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    override fun initListeners() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }
}
