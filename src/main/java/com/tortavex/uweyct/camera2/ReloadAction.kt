package com.tortavex.uweyct.camera2

import common.image.util.ImageRotateUtil
import common.menu.util.SortMenu

/**
 * Sort menu reload hook; each reload reopens ImageRotateUtil on this activity.
 */
class ReloadAction(private val activity: CameraActivity) : SortMenu.ReloadListener {

    override fun run() {
        // Mask 4 marks the third argument as taking its default value
        ImageRotateUtil.open(
            activity, ImageRotateUtil.defaultTarget(), 0, 0, OpenSelectorWithCard(this), 4, null
        )
    }
}
