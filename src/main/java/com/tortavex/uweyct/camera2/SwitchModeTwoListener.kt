/*
 * A click listener that calls switchMode(2) on the activity within a checkAndRun block; the
 * clicked view is not used.
 */
package com.tortavex.uweyct.camera2

import android.view.View
import app.common.util.ImageRotateUtil.checkAndRun

class SwitchModeTwoListener(private val activity: CameraActivity) : View.OnClickListener {
    override fun onClick(p0: View?) {
        checkAndRun(
            activity
        ) {
            activity.switchMode(2)

        }
    }
}
