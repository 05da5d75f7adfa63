package app.library.adapter.base.quick

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** A list adapter of swipeable rows on BaseRecyclerViewAdapterHelper's BaseQuickAdapter. */
abstract class BaseSwipeAdapter<T, VH : BaseViewHolder>(layoutResId: Int) : BaseQuickAdapter<T, VH>(layoutResId)
