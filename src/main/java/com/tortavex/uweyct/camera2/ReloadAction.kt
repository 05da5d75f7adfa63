/*
 * Handles a SortMenu reload by calling ImageRotateUtil.open with the default target for the owning
 * CameraActivity.
 */
package com.tortavex.uweyct.camera2

import app.common.util.ImageRotateUtil
import app.common.util.SortMenu

class ReloadAction(private val activity: CameraActivity) : SortMenu.ReloadListener {

    override fun run() {
        // The block argument is a new OpenSelectorWithCardAction bound to the same activity.
        ImageRotateUtil.open(
            activity, ImageRotateUtil.defaultTarget(), y = 0, block = OpenSelectorWithCardAction(activity)
        )
    }
}
