/*
 * Reads the distribution channel from this app's own manifest meta-data.
 */
package app.common.util

import android.content.Context
import android.content.pm.PackageManager

object RenameDialog {
    /** The distribution channel, from the manifest's meta-data "CHANNEL". */
    fun getChannel(context: Context): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        // metaData is null when the manifest declares none, and then an empty string is returned.
        return info.metaData?.getString("CHANNEL") ?: ""
    }
}
