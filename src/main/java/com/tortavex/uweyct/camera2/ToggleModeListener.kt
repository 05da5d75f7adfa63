/*
 * A click listener that switches the activity's flash mode between 2 and 1 within a checkAndRun
 * block, then applies the mode to the camera controller.
 */
package com.tortavex.uweyct.camera2

import android.view.View
import app.common.util.ImageRotateUtil.checkAndRun

class ToggleModeListener(private val activity: CameraActivity) : View.OnClickListener {
    override fun onClick(p0: View?) {
        checkAndRun(activity) {
            // Any mode other than 2, such as 0, moves to 2; only mode 2 moves to 1.
            if (activity.getFlashMode() != 2) {
                activity.setFlashMode(2)
            } else {
                activity.setFlashMode(1)
            }
            // When getCameraController() returns null, only the activity's stored mode changes.
            activity.getCameraController()?.flashMode = activity.getFlashMode()
        }
    }
}
