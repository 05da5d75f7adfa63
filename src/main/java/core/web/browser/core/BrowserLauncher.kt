/*
 * Starts BrowserActivity with the "url" and "title" extras that screen reads for its page and
 * heading.
 */
package core.web.browser.core

import android.content.Context
import android.content.Intent

/** Opens a web page in the app's own browser screen. */
object BrowserLauncher {
    fun launchPage(context: Context, url: String, title: String, type: Int) {
        context.startActivity(
            Intent(context, BrowserActivity::class.java)
                .putExtra("url", url)
                .putExtra("title", title)
        )
    }
}
