/*
 * Turns the image on the pager's current page by a quarter turn, saves it as a new PNG file and
 * puts that file's path into the photo list at the same index, then refreshes that page. The image
 * is decoded from its path and first straightened by the degree ImageRotateUtil.readDegree returns
 * for that path. It is then rotated by -90 through rotateBitmapByAngle. Only the photo list is
 * updated; the market and result lists keep their paths.
 */
package com.tortavex.uweyct.camera2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.viewpager2.widget.ViewPager2
import com.mh.scan.skymutual.R
import app.common.util.ImageRotateUtil
import app.common.util.SortMenu
import app.common.util.FileUtil as FileHelper

class RotateClickHandler(private val activity: ImageEditActivity) : SortMenu.OnClickCallback {
    override fun onClick() {
        ImageRotateUtil.runOnActivity(activity) {
            val photos = ImageEditActivity.getPhotos(activity)
            if (photos != null) {
                // Nothing happens when the photo set is null or has no paths.
                if (photos.paths!!.size > 0) {
                    // Default options decode the file at full size with no sampling.
                    val option = BitmapFactory.Options()
                    var bitmap: Bitmap? = BitmapFactory.decodeFile(
                        ImageEditActivity.getPhotos(activity)!!.paths!!.get(
                            activity.findViewById<ViewPager2>(
                                R.id.imgs_viewpager
                            ).currentItem
                        ), option
                    )
                    val degree = ImageRotateUtil.readDegree(
                        ImageEditActivity.getPhotos(activity)!!.paths!!.get(
                            activity.findViewById<ViewPager2>(
                                R.id.imgs_viewpager
                            ).currentItem
                        )
                    )
                    // Apply the stored orientation first so the extra turn starts from the upright image
                    if (degree != 0) {
                        bitmap = ImageRotateUtil.rotateBitmap(bitmap, degree)
                    }
                    // A null bitmap here, from a failed decode or rotation, ends the handler with
                    // nothing saved.
                    if (bitmap != null) {
                        bitmap = ImageRotateUtil.rotateBitmapByAngle(-90, bitmap)
                        if (bitmap != null) {
                            val file =
                                FileHelper.popup(activity, System.currentTimeMillis().toString() + ".png")
                            if (ImageRotateUtil.saveBitmap(bitmap, file)) {
                                // Recycling happens only after a successful save; a failed save
                                // leaves the path and the page unchanged.
                                bitmap.recycle()
                                ImageEditActivity.getPhotos(activity)!!.paths!![activity.findViewById<ViewPager2>(
                                    R.id.imgs_viewpager
                                ).currentItem] = file.absolutePath
                                ImageEditActivity.getImageAdapter(activity)!!
                                    .notifyItemChanged(activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem)
                            }
                        }
                    }
                }
            }
        }
    }
}
