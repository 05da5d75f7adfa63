/*
 * Shows album pictures with a choose mark taken from each item's isChoose flag. The caller chooses
 * single or multiple choice by calling selectSingle or toggleChoose from the child click on the
 * mark.
 */
package core.adapter.common

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mh.scan.skymutual.R
import com.media.bean.PhotoItem

/** The album grid: each picture with its choose mark (iv_photo_album_choose, a child click). */
class PhotoAdapter(private val activity: Context) : BaseQuickAdapter<PhotoItem, BaseViewHolder>(R.layout.item_photo_album) {

    init {
        addChildClickViewIds(R.id.iv_photo_album_choose)
    }

    /** Shows this list; choosing changes its items. */
    fun setData(list: MutableList<PhotoItem>) = setNewInstance(list)

    /** Chooses only the picture at position. */
    fun selectSingle(position: Int) {
        // Clears every other item: position 2 of five leaves only item 2 chosen, and an
        // out-of-range position clears all.
        data.forEachIndexed { i, item -> item.isChoose = i == position }
        notifyDataSetChanged()
    }

    fun toggleChoose(position: Int) {
        // Changes only this item, so other chosen items stay chosen.
        data[position].isChoose = !data[position].isChoose
        notifyItemChanged(position)
    }

    override fun convert(holder: BaseViewHolder, item: PhotoItem) {
        Glide.with(activity).load(item.path).into(holder.getView<ImageView>(R.id.iv_photo_album))
        holder.getView<ImageView>(R.id.iv_photo_album_choose).isSelected = item.isChoose
    }
}
