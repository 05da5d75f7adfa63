// Stand-in for the crop view of Baidu's OCR UI module (com.baidu.ocr.ui.crop), which is not served:
// only the members the image editor calls. It shows the picture of a file (turned upright by its
// EXIF), fitted and centred in the view, and crop(rect) cuts the part of the picture under a
// rectangle of the view (the frame of FrameOverlayView) out of the full-size picture.
package com.baidu.ocr.ui.crop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.exifinterface.media.ExifInterface

class CropView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var bitmap: Bitmap? = null
    private val matrix = Matrix()

    fun setFilePath(path: String?) {
        bitmap = path?.let { p ->
            val decoded = BitmapFactory.decodeFile(p) ?: return@let null
            val degree = ExifInterface(p).rotationDegrees
            if (degree == 0) decoded
            else Bitmap.createBitmap(decoded, 0, 0, decoded.width, decoded.height, Matrix().apply { postRotate(degree.toFloat()) }, true)
        }
        invalidate()
    }

    /** The part of the picture under rect (view coordinates), or null without a picture or overlap. */
    fun crop(rect: Rect): Bitmap? {
        val picture = bitmap ?: return null
        val inverse = Matrix()
        fitMatrix(picture).invert(inverse)
        val area = RectF(rect)
        inverse.mapRect(area)
        val part = Rect()
        area.round(part)
        if (!part.intersect(0, 0, picture.width, picture.height) || part.isEmpty) return null
        return Bitmap.createBitmap(picture, part.left, part.top, part.width(), part.height())
    }

    private fun fitMatrix(picture: Bitmap): Matrix {
        matrix.setRectToRect(
            RectF(0f, 0f, picture.width.toFloat(), picture.height.toFloat()),
            RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER
        )
        return matrix
    }

    override fun onDraw(canvas: Canvas) {
        val picture = bitmap ?: return
        canvas.drawBitmap(picture, fitMatrix(picture), null)
    }
}
