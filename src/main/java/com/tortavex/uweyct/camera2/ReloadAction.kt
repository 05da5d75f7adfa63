package com.tortavex.uweyct.camera2

import app.common.util.ImageRotateUtil
import app.common.util.SortMenu

/**
 * Sort menu reload hook; each reload reopens ImageRotateUtil on this activity.
 */
class ReloadAction(private val activity: CameraActivity) : SortMenu.ReloadListener {

    override fun run() {
        // Mask 4 marks the third argument as taking its default value
        ImageRotateUtil.open(
            activity, ImageRotateUtil.defaultTarget(), 0, 0, OpenSelectorWithCardAction(activity), 4, null
        )
    }
}
