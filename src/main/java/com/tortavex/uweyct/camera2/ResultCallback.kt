/*
 * A function object that forwards each String it receives to activity.onResult.
 */
package com.tortavex.uweyct.camera2

class ResultCallback(private val activity: CameraActivity) : (String) -> Unit {

    override fun invoke(p1: String) {
        activity.onResult(p1)
    }
}
