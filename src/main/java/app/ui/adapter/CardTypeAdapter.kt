/*
 * Binds card kinds into item_card_type rows and keeps at most one marked, each row's selected
 * state following its item's flag.
 */
package app.ui.adapter

import android.content.Context
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mh.scan.skymutual.R
import com.scanresult.bean.CardTypeItem

/** The capture screen's card kinds; the chosen one is marked (tv_SelectButton, a child click). */
class CardTypeAdapter(private val activity: Context) : BaseQuickAdapter<CardTypeItem, BaseViewHolder>(R.layout.item_card_type) {

    init {
        addChildClickViewIds(R.id.tv_SelectButton)
    }

    /**
     * Null entries are dropped before the list reaches the base adapter, so convert never sees
     * null.
     */
    fun setList(list: List<CardTypeItem?>) = super.setList(list.filterNotNull())

    fun selectPosition(position: Int) {
        // Every item is rewritten, so a position outside the list clears all selections.
        data.forEachIndexed { i, item -> item.selected = i == position }
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: CardTypeItem) {
        holder.getView<TextView>(R.id.tv_SelectButton).apply {
            text = item.type
            isSelected = item.selected
        }
    }
}
