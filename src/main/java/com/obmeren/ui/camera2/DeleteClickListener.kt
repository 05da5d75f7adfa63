/*
 * Deletes the photo on imgs_viewpager's current page when the view is clicked. That index is
 * removed from the photos set first, then from the result set and the market set (if it is a
 * separate object), each only when in range. The adapter is then refreshed, and the editor closes
 * once no photos remain; otherwise the page counter and the iv_one and iv_two previews are
 * redrawn.
 */
package com.obmeren.ui.camera2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.base.ext.runOnActivity
import com.bumptech.glide.Glide
import com.mh.scan.skymutual.R
import com.tortavex.uweyct.camera2.ImageEditActivity

class DeleteClickListener(
    val activity: ImageEditActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        activity.runOnActivity {
            activity.getPhotos()?.apply {
                // Nothing happens when the current page is past the end of the list, so a stale
                // index never reaches removeAt.
                if (images!!.size > activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem) {
                    images!!.removeAt(activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem)
                    // drop the same page from the other photo sets
                    activity.getResultPhotos()?.apply {
                        if (images!!.size > activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem) {
                            images!!.removeAt(activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem)
                        }
                    }
                    // marketPhotos is often photos itself, whose page is already gone.
                    activity.getMarketPhotos()?.takeIf { it !== activity.getPhotos() }?.apply {
                        if (images!!.size > activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem) {
                            images!!.removeAt(activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem)
                        }
                    }

                    activity.getImageAdapter().notifyDataSetChanged()
                    // Here images again means the photos set, because the inner apply blocks have
                    // closed. For example, deleting page index 2 of 3 leaves size 2, so the
                    // counter reads min(2, 1) + 1 = 2, giving 2/2.
                    if (images!!.isEmpty()) {
                        activity.findViewById<TextView>(R.id.tv_photo_number).text = "0/0"
                        activity.finish()
                    } else {
                        // The page now shown, 1-based: deleting the last page shows the one before.
                        activity.findViewById<TextView>(R.id.tv_photo_number).text = "${minOf(activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem, images!!.size - 1) + 1}/${images!!.size}"
                        // Index 0 goes to iv_one and every later index to iv_two, so iv_two ends
                        // up showing the last remaining photo.
                        for (index in 0 until activity.getPhotos()!!.images!!.size) {
                            if (index == 0) {
                                Glide.with(activity).load(activity.getPhotos()!!.images!![index]).into(activity.findViewById<ImageView>(R.id.iv_one))
                            } else {
                                Glide.with(activity).load(activity.getPhotos()!!.images!![index]).into(activity.findViewById<ImageView>(R.id.iv_two))
                            }
                        }


                    }

                }
            }

        }
    }
}
