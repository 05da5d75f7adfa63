/*
 * Hands the result photo set's paths to the activity's image adapter, reaching the activity
 * through the callback's chain of outer references.
 */
package com.tortavex.uweyct.camera2

class RefreshAdapterRunnable(private val callback: ImageCompressCallback) : Runnable {
    override fun run() {
        ImageEditActivity.getImageAdapter(callback.getUpload().getOuter().getOuter().getOuter2().getOuter().getOuter()).setData(ImageEditActivity.getResultPhotos(callback.getUpload().getOuter().getOuter().getOuter2().getOuter().getOuter())!!.getPaths())
    }
}
