// Stand-in for SmartRefreshLayout 1.x: the refresh layout's interface (called members only).
package com.scwang.smartrefresh.layout.api

import com.scwang.smartrefresh.layout.listener.OnRefreshListener

interface RefreshLayout {
    fun setEnableRefresh(enabled: Boolean): RefreshLayout
    fun setOnRefreshListener(listener: OnRefreshListener?): RefreshLayout
    fun finishRefresh(): RefreshLayout
}
