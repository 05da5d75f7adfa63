/*
 * Wraps a plain-text ACTION_SEND in a chooser; FLAG_ACTIVITY_NEW_TASK lets a non-activity context
 * start it.
 */
package app.share.util.ext

import android.content.Context
import android.content.Intent

/** Offers the text to the apps that take shared text. */
fun Context.shareText(text: String) {
    val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
    startActivity(Intent.createChooser(intent, "分享").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
