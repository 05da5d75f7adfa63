// Stand-in for the guide-overlay library (see GuideBuilder): one page of the guide.
package app.guide.lib.core.page

import app.guide.lib.core.listener.ViewBinder

class PageBuilder {
    internal var layout = 0
    internal var nextIds = IntArray(0)
    internal var touchCloses = false
    internal var binder: ViewBinder? = null

    /** The page's layout; a click on any of nextIds goes on to the next page. */
    fun setLayout(layoutRes: Int, vararg nextIds: Int) = apply {
        layout = layoutRes
        this.nextIds = nextIds
    }

    /** Whether a touch anywhere on the page goes on to the next page. */
    fun setCloseOnTouch(closes: Boolean) = apply { touchCloses = closes }

    fun setBinder(binder: ViewBinder) = apply { this.binder = binder }

    companion object {
        @JvmStatic
        fun newPage() = PageBuilder()
    }
}
