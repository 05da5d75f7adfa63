/*
 * Crops the image in the crop view to the overlay's frame, writes it to a new PNG file and puts
 * that file's path into the photo lists at the pager's current position, then refreshes that page.
 * Afterwards it turns the crop view off through setCropViewStatic.
 */
package com.tortavex.uweyct.camera2

import androidx.viewpager2.widget.ViewPager2
import com.baidu.ocr.ui.crop.CropView
import com.baidu.ocr.ui.crop.FrameOverlayView
import com.mh.scan.skymutual.R
import app.common.util.ImageRotateUtil
import app.common.util.SortMenu
import app.common.util.FileUtil as FileHelper

class CropConfirmHandler(private val activity: ImageEditActivity) : SortMenu.OnClickCallback {
    override fun onClick() {
        ImageRotateUtil.runOnActivity(activity) {
            val rect = activity.findViewById<FrameOverlayView>(R.id.overlay_view).frameRect
            val bitmap = activity.findViewById<CropView>(R.id.crop_view).crop(rect)
            if (bitmap != null) {
                val file = FileHelper.popup(activity, System.currentTimeMillis().toString() + ".png")
                if (ImageRotateUtil.saveBitmap(bitmap, file)) {
                    // The bitmap is recycled only after a successful save; when saving fails,
                    // every list keeps its old path and the page is not refreshed.
                    bitmap.recycle()
                    // Replace the current page's image with the cropped file in every list that holds it
                    if (ImageEditActivity.getMarketPhotos(activity) != null) {
                        ImageEditActivity.getMarketPhotos(activity)!!.paths!![activity.findViewById<ViewPager2>(
                            R.id.imgs_viewpager
                        ).currentItem] = file.absolutePath
                    }
                    // The photo list and the adapter are asserted non-null here, while the market
                    // list is skipped when it is null; the index is read from the pager again for
                    // each list.
                    ImageEditActivity.getPhotos(activity)!!.paths!![activity.findViewById<ViewPager2>(
                        R.id.imgs_viewpager
                    ).currentItem] = file.absolutePath
                    ImageEditActivity.getImageAdapter(activity)!!
                        .notifyItemChanged(activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem)
                }
                // Runs whenever crop returned a bitmap, even if saving failed, but not when crop
                // returned null.
                ImageEditActivity.setCropViewStatic(activity, false)
            }
        }
    }
}
