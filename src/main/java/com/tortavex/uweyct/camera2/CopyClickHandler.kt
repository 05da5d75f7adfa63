/*
 * Copies the path of the activity's current photo set to the clipboard as plain text when the menu
 * item is clicked, running inside ImageRotateUtil.runOnActivity, then shows a short toast.
 */
package com.tortavex.uweyct.camera2

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import app.common.util.ImageRotateUtil
import app.common.util.SortMenu

class CopyClickHandler(private val activity: ImageEditActivity) : SortMenu.OnClickCallback {
    override fun onClick() {
        ImageRotateUtil.runOnActivity(activity) {
            val photos = ImageEditActivity.getPhotos(activity)
            // Nothing is copied and no toast appears when the photo set or its path is null.
            if (photos != null) {
                val path: String? = photos.path
                if (path != null) {
                    val clipboardManager =
                        activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", path))
                    Toast.makeText(activity.getApplication(), "复制成功", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
