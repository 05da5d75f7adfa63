/*
 * Shows a saved document's page paths as a grid of pictures; the list given to setImages becomes
 * the adapter's data.
 */
package common.adapter.photo

import android.app.Activity
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mh.scan.skymutual.R

/** The page grid of a saved document: one picture per page. */
class PhotoAdapter(private val activity: Activity) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_photo_page) {

    /** Shows this list itself, so that later changes to it show after notifyDataSetChanged. */
    fun setImages(images: MutableList<String>?) = setNewInstance(images)

    override fun convert(holder: BaseViewHolder, item: String) {
        // Every bind loads again from the path, so replacing an entry and notifying is enough to
        // show the new picture.
        Glide.with(activity).load(item).into(holder.getView<ImageView>(R.id.iv_photo))
    }
}
