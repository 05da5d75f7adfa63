// Stand-in for the guide-overlay library (see GuideBuilder): its listener types.
package app.guide.lib.core.listener

import android.view.View
import app.guide.lib.core.controller.GuideController

interface GuideListener {
    fun onShow(controller: GuideController)
    fun onHide(controller: GuideController)
}

interface PageListener {
    fun onPageSelected(position: Int)
}

/** Gets each page's view once it is shown. */
interface ViewBinder {
    fun bind(view: View?, controller: GuideController?)
}
