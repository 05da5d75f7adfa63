package app.library.adapter.base.quick

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** A list adapter of swipeable rows on BaseRecyclerViewAdapterHelper's BaseQuickAdapter. */
abstract class BaseSwipeAdapter<T, VH : BaseViewHolder>(layoutResId: Int) : BaseQuickAdapter<T, VH>(layoutResId) {
    /** Shows [list] in place of the rows shown so far. */
    fun xxwЛИξOㅽlut(list: Collection<T>) = setList(list)
}
