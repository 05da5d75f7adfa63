/*
 * A function object that opens PhotoSelectActivity for a result with request code 700, inside a
 * checkAndRun block. Unlike OpenSelectorListener, it makes no requestAndRun call, and it also
 * passes the card type.
 */
package com.tortavex.uweyct.camera2

import android.content.Intent
import app.common.util.ImageRotateUtil.checkAndRun

class OpenSelectorWithCardAction(private val activity: CameraActivity) : (() -> Unit) {
    override fun invoke() {
        checkAndRun(activity) {
            // This launch uses the same request code, 700, as OpenSelectorListener, so a handler
            // keyed on 700 receives both launches alike.
            activity.startActivityForResult(
                Intent(
                    activity,
                    PhotoSelectActivity::class.java
                ).putExtra(
                    "isagin",
                    activity.getIsAgain()
                ).putExtra(
                    "cardType",
                    activity.getCardType()
                ).putExtra(
                    "contentType",
                    activity.getContentType()
                ).putExtra(
                    "isSelectorqNumber",
                    activity.getSelectLimit()
                ), 700
            )
        }
    }
}
