/*
 * Resets the result photo list to a copy of the market photo paths, or of the plain photo paths
 * when there is no market set. It then reloads the adapter from the result list and shows the
 * image list.
 */
package com.tortavex.uweyct.camera2

import app.common.util.ImageRotateUtil
import app.common.util.SortMenu

class RefreshClickHandler(private val activity: ImageEditActivity) : SortMenu.OnClickCallback {
    override fun onClick() {
        ImageRotateUtil.runOnActivity(activity) {
            if (ImageEditActivity.getMarketPhotos(activity) != null) {
                // A new list is built so that later edits to the result paths leave the source
                // list unchanged.
                val list1: MutableList<String> = ArrayList()
                list1.addAll(ImageEditActivity.getMarketPhotos(activity)!!.paths!!)
                ImageEditActivity.getResultPhotos(activity)!!.paths = list1
            }else {
                val list1: MutableList<String> = ArrayList()
                list1.addAll(ImageEditActivity.getPhotos(activity)!!.paths!!)
                ImageEditActivity.getResultPhotos(activity)!!.paths = list1
            }
            ImageEditActivity.getImageAdapter(activity).setData(ImageEditActivity.getResultPhotos(activity)!!.paths)
            ImageEditActivity.showImageListStatic(activity)
        }
    }
}
