/*
 * A menu action that calls the activity's reloadCameraView from within a checkAndRun block.
 */
package com.tortavex.uweyct.camera2

import app.common.util.ImageRotateUtil.checkAndRun
import app.common.util.SortMenu

class RefreshListener(private val activity: CameraActivity) : SortMenu.OnActionListener {
    override fun onAction() {
        checkAndRun(
            activity
        ) {
            activity.reloadCameraView()
        }
    }
}
