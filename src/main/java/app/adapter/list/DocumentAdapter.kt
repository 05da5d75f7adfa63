package app.adapter.list

import android.app.Activity
import android.text.format.DateFormat
import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mh.scan.skymutual.R
import data.db.bean.PhotoDaoBean

/** Rows of saved documents and folders: a folder has its menu, a document its check box. */
class DocumentAdapter(activity: Activity) : BaseQuickAdapter<PhotoDaoBean, BaseViewHolder>(R.layout.item_document) {

    init {
        addChildClickViewIds(R.id.iv_more_options, R.id.ch_item)
    }

    override fun convert(holder: BaseViewHolder, item: PhotoDaoBean) {
        holder.setText(R.id.tv_name, item.name)
            .setText(R.id.tv_time, DateFormat.format("yyyy-MM-dd HH:mm", item.modifyTime))
            .setImageResource(R.id.iv_icon, if (item.isFolder) R.drawable.ic_document_folder else R.drawable.ic_document_file)
            .setGone(R.id.iv_more_options, !item.isFolder)
            .setGone(R.id.ch_item, item.isFolder)
        holder.getView<CheckBox>(R.id.ch_item).isChecked = item.isSelected
    }

    fun setAllSelected(selected: Boolean) {
        data.forEach { it.isSelected = selected }
        notifyDataSetChanged()
    }

    fun toggleSelected(position: Int) {
        data[position].isSelected = !data[position].isSelected
        notifyItemChanged(position)
    }

    /** Leaving edit mode clears the selection. */
    fun setEditMode(edit: Boolean) {
        if (!edit) setAllSelected(false)
    }

    /** Shows this list itself (not a copy). */
    fun setData(list: MutableList<PhotoDaoBean>) = setNewInstance(list)
}
