/*
 * Reports compression progress to the activity using the upload's index. Once the callback's index
 * reaches the last path of the upload's photo set, it dismisses the progress dialog and loads the
 * market photo paths into the adapter.
 */
package com.tortavex.uweyct.camera2

class UpdateAfterLastRunnable(private val callback: ImageCompressCallback) : Runnable {
    override fun run() {

        ImageEditActivity.setProgressStatic(callback.getUpload().getOuter().getOuter().getOuter2().getOuter().getOuter(), callback.getUpload().getIndex())
        // After the last image, close the progress dialog and show the results
        if (callback.getIndex() == callback.getUpload().getPhoto().getPaths()!!.size - 1) {
            ImageEditActivity.getProgressDialog(callback.getUpload().getOuter().getOuter().getOuter2().getOuter().getOuter())?.dismiss()
            ImageEditActivity.getImageAdapter(callback.getUpload().getOuter().getOuter().getOuter2().getOuter().getOuter()).setData(ImageEditActivity.getMarketPhotos(callback.getUpload().getOuter().getOuter().getOuter2().getOuter().getOuter())!!.getPaths())
        }
    }
}
