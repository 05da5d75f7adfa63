/*
 * Draws a rule-of-thirds grid over its own bounds, recomputed from the current size on every draw.
 */
package com.widget.grid

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** The camera's composition grid: two vertical and two horizontal lines in thirds. */
class GridLineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint().apply {
        color = Color.argb(160, 255, 255, 255)
        // One density unit wide, so the lines keep the same physical thickness on every screen.
        strokeWidth = resources.displayMetrics.density
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (i in 1..2) {
            // Float division: a 1000 px wide view gets lines at 333.33 and 666.67.
            val x = width * i / 3f
            val y = height * i / 3f
            canvas.drawLine(x, 0f, x, height.toFloat(), paint)
            canvas.drawLine(0f, y, width.toFloat(), y, paint)
        }
    }
}
