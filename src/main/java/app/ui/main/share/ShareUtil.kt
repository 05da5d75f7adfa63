/*
 * Turns files into content URIs through FileProvider and starts a chooser that shares all of them
 * as images in one intent.
 */
package app.ui.main.share

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

object ShareUtil {
    /** Hands the files to the system share sheet. */
    fun shareFiles(activity: Activity, files: List<File>) {
        // The authority is the package name plus ".fileprovider"; getUriForFile throws
        // IllegalArgumentException for a file outside that provider's configured paths.
        val uris = ArrayList<Uri>(files.map { FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", it) })
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
            .setType("image/*")
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, "分享"))
    }
}
