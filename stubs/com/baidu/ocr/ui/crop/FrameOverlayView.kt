// Stand-in for the crop frame of Baidu's OCR UI module (com.baidu.ocr.ui.crop), which is not served:
// a frame over the crop view (first inset by a tenth of the view on each side) whose corners the
// user drags; frameRect is the frame in view coordinates.
package com.baidu.ocr.ui.crop

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

class FrameOverlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    val frameRect = Rect()
    private var corner = -1
    private val paint = Paint().apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 4f
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        frameRect.set(w / 10, h / 10, w - w / 10, h - h / 10)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x.toInt()
        val y = event.y.toInt()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val slop = 48 * resources.displayMetrics.density
                val corners = listOf(frameRect.left to frameRect.top, frameRect.right to frameRect.top,
                    frameRect.left to frameRect.bottom, frameRect.right to frameRect.bottom)
                corner = corners.indexOfFirst { abs(it.first - x) < slop && abs(it.second - y) < slop }
            }
            MotionEvent.ACTION_MOVE -> if (corner >= 0) {
                val cx = x.coerceIn(0, width)
                val cy = y.coerceIn(0, height)
                if (corner % 2 == 0) frameRect.left = minOf(cx, frameRect.right - 1) else frameRect.right = maxOf(cx, frameRect.left + 1)
                if (corner < 2) frameRect.top = minOf(cy, frameRect.bottom - 1) else frameRect.bottom = maxOf(cy, frameRect.top + 1)
                invalidate()
            }
            else -> corner = -1
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawRect(frameRect, paint)
    }
}
