// Stand-in for the swipe-reveal row library (com.chauthai.swipereveallayout), which no registry
// serves: a row whose last child (the main view) slides left by a drag to show the first child
// (the actions behind it, laid out at the end), with the members the app calls.
package com.chauthai.swipereveallayout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * Reads no XML attributes, so rows always open leftward; the library takes drag edge and mode from
 * XML.
 */
class SwipeRevealLayout(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    interface SwipeListener {
        /** The row is fully open. */
        fun onOpened(view: SwipeRevealLayout)

        fun onSlide(view: SwipeRevealLayout, slideOffset: Float)

        /** The row is closed. */
        fun onClosed(view: SwipeRevealLayout?)
    }

    private var listener: SwipeListener? = null
    private var lockDrag = false
    private var downX = 0f
    private var startX = 0f
    private var dragging = false
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    var isOpened = false
        private set

    private val mainView get() = getChildAt(childCount - 1)
    private val revealWidth get() = getChildAt(0).width.toFloat()

    fun setSwipeListener(listener: SwipeListener?) {
        this.listener = listener
    }

    fun setLockDrag(lock: Boolean) {
        lockDrag = lock
    }

    fun open(animate: Boolean) = moveTo(-revealWidth, animate)

    fun close(animate: Boolean) = moveTo(0f, animate)

    /**
     * Tells the listener at once, even mid-animation or with no change of state; the library
     * reports opened or closed once the view settles.
     */
    private fun moveTo(x: Float, animate: Boolean) {
        if (animate) mainView.animate().translationX(x) else mainView.translationX = x
        isOpened = x != 0f
        if (isOpened) listener?.onOpened(this) else listener?.onClosed(this)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            downX = ev.x
            startX = mainView.translationX
            dragging = false
        } else if (ev.actionMasked == MotionEvent.ACTION_MOVE && !lockDrag && abs(ev.x - downX) > touchSlop) {
            dragging = true
        }
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (lockDrag) return super.onTouchEvent(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                startX = mainView.translationX
            }
            MotionEvent.ACTION_MOVE -> {
                mainView.translationX = (startX + ev.x - downX).coerceIn(-revealWidth, 0f)
                if (revealWidth > 0) listener?.onSlide(this, -mainView.translationX / revealWidth)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (-mainView.translationX > revealWidth / 2) open(true) else close(true)
                dragging = false
            }
        }
        return true
    }
}
