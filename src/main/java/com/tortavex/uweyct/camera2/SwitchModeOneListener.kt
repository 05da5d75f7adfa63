/*
 * A click listener that calls switchMode(1) on the activity within a checkAndRun block; the
 * clicked view is ignored.
 */
package com.tortavex.uweyct.camera2

import android.view.View
import app.common.util.ImageRotateUtil.checkAndRun

class SwitchModeOneListener(private val activity: CameraActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        checkAndRun(
            activity
        ) {
            activity.switchMode(1)

        }
    }
}
