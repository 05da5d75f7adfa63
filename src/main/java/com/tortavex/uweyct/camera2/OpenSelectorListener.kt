/*
 * A menu action that opens PhotoSelectActivity for a result with request code 700. It passes
 * albumPermissions() to requestAndRun with flags 0. The launch sits in a checkAndRun block nested
 * inside requestAndRun's block, so the activity starts only when both blocks run.
 */
package com.tortavex.uweyct.camera2

import android.content.Intent
import app.common.util.ImageRotateUtil.albumPermissions
import app.common.util.ImageRotateUtil.checkAndRun
import app.common.util.ImageRotateUtil.requestAndRun
import app.common.util.SortMenu

class OpenSelectorListener(private val activity: CameraActivity) :
    SortMenu.OnActionListener {
    override fun onAction() {
        requestAndRun(
            activity,
            albumPermissions(),
            flags = 0
        ) {
            checkAndRun(
                activity
            ) {
                // The extras carry the activity's isAgain flag, selection limit and content type.
                // The result returns to the activity's onActivityResult under request code 700.
                activity.startActivityForResult(
                    Intent(
                        activity,
                        PhotoSelectActivity::class.java
                    )
                        .putExtra(
                            "isagin",
                            activity.getIsAgain()
                        )
                        .putExtra(
                            "isSelectorqNumber",
                            activity.getSelectLimit()
                        )
                        .putExtra(
                            "contentType",
                            activity.getContentType()
                        ),
                    700
                )
            }
        }
    }
}
