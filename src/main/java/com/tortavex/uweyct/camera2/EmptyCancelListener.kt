/*
 * Gives ConfirmDialog a cancel listener whose onCancel does nothing.
 */
package com.tortavex.uweyct.camera2

import app.dialog.ConfirmDialog

class EmptyCancelListener(private val value: Int) : ConfirmDialog.CancelListener {
    override fun onCancel() {

    }

}
