/*
 * Shows batch-mode pages as pictures, each with a check mark drawn from the item's isChoose flag.
 */
package common.adapter.photo

import android.app.Activity
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.media.bean.PhotoItem
import com.mh.scan.skymutual.R

/** The pages in batch mode, each with its check mark (iv_check, a child click). */
class ChooseAdapter(private val activity: Activity) : BaseQuickAdapter<PhotoItem, BaseViewHolder>(R.layout.item_photo_choose) {

    init {
        // A tap on the mark only reaches the child-click listener; that listener has to call
        // toggleChoose for the mark to change.
        addChildClickViewIds(R.id.iv_check)
    }

    fun toggleChoose(position: Int) {
        // Flips the flag on the item itself and redraws only that row; position must be within
        // data.
        data[position].isChoose = !data[position].isChoose
        notifyItemChanged(position)
    }

    fun setIsChooseAll(choose: Boolean) {
        data.forEach { it.isChoose = choose }
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: PhotoItem) {
        Glide.with(activity).load(item.path).into(holder.getView<ImageView>(R.id.iv_photo))
        holder.getView<ImageView>(R.id.iv_check).isSelected = item.isChoose
    }
}
