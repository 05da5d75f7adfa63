// Stand-in for the guide-overlay library (see GuideBuilder): shows the pages in a layer over the
// activity's content; after the last page the layer goes away.
package app.guide.lib.core.controller

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import app.guide.lib.core.listener.GuideListener
import app.guide.lib.core.listener.PageListener
import app.guide.lib.core.page.PageBuilder

class GuideController(private val fragment: Fragment) {
    private val pages = mutableListOf<PageBuilder>()
    private var tag: String? = null
    private var cancelable = false
    private var guideListener: GuideListener? = null
    private var pageListener: PageListener? = null
    private var layer: FrameLayout? = null
    private var index = -1

    fun setTag(tag: String) { this.tag = tag }

    /** Whether the back key closes the guide. */
    fun setCancelable(cancelable: Boolean) { this.cancelable = cancelable }

    fun setGuideListener(listener: GuideListener) { guideListener = listener }

    fun setPageListener(listener: PageListener) { pageListener = listener }

    fun addPage(page: PageBuilder) { pages.add(page) }

    fun show() {
        if (layer != null || pages.isEmpty()) return
        val content = fragment.requireActivity().findViewById<ViewGroup>(android.R.id.content)
        val layer = FrameLayout(content.context)
        layer.tag = tag
        layer.isClickable = true
        layer.isFocusableInTouchMode = true
        layer.setOnKeyListener { _, keyCode, event ->
            val back = cancelable && keyCode == KeyEvent.KEYCODE_BACK
            if (back && event.action == KeyEvent.ACTION_UP) hide()
            back
        }
        content.addView(layer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layer.requestFocus()
        this.layer = layer
        guideListener?.onShow(this)
        next()
    }

    /** Shows the next page, or hides the guide after the last one. */
    fun next() {
        val layer = layer ?: return
        layer.removeAllViews()
        if (++index >= pages.size) return hide()
        val page = pages[index]
        val view = LayoutInflater.from(layer.context).inflate(page.layout, layer, false)
        page.nextIds.forEach { id -> view.findViewById<View>(id)?.setOnClickListener { next() } }
        if (page.touchCloses) view.setOnClickListener { next() }
        layer.addView(view)
        page.binder?.bind(view, this)
        pageListener?.onPageSelected(index)
    }

    fun hide() {
        val layer = layer ?: return
        (layer.parent as? ViewGroup)?.removeView(layer)
        this.layer = null
        guideListener?.onHide(this)
    }
}
