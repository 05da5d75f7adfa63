/*
 * Gives the app's export folder: its external files directory, or internal storage when that is
 * unavailable.
 */
package common.utils.tools

import com.application.main.App
import java.io.File

object ImageUtils {
    /** Where the app keeps the files it exports: its folder on the shared storage (no permission needed). */
    fun getRootPath(): File = App.context.getExternalFilesDir(null) ?: App.context.filesDir
}
