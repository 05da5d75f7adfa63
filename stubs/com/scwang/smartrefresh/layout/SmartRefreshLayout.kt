// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves:
// the called members only. A downward drag from the top of its content starts a refresh and tells
// the listener; finishRefresh ends it.
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class SmartRefreshLayout(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), RefreshLayout {
    private var listener: OnRefreshListener? = null
    private var enableRefresh = true
    private var downY = 0f
    var isRefreshing = false
        private set

    override fun setEnableRefresh(enabled: Boolean): RefreshLayout = apply { enableRefresh = enabled }

    override fun setOnRefreshListener(listener: OnRefreshListener?): RefreshLayout = apply { this.listener = listener }

    override fun finishRefresh(): RefreshLayout = apply { isRefreshing = false }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) downY = event.y
        return drag(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        drag(event)
        return true
    }

    /**
     * Refreshes on a move past an eighth of the height and shows no header; SmartRefreshLayout
     * pulls down a header and refreshes on release.
     */
    private fun drag(event: MotionEvent): Boolean {
        if (event.actionMasked != MotionEvent.ACTION_MOVE || !pulled(event)) return false
        if (!isRefreshing) {
            isRefreshing = true
            listener?.onRefresh(this)
        }
        return true
    }

    private fun pulled(event: MotionEvent) =
        enableRefresh && event.y - downY > height / 8f && getChildAt(0)?.canScrollVertically(-1) != true
}
