// Stand-in for the camera device (androidx.camera is not served): what the lens sees. A test or a
// user puts a picture in front of it by setting the system property "camera.scene" to an image
// file; without one the device films a generated scene (a white page with dark text lines on a
// grey desk). Frames are drawn at the size the use case asks for.
package androidx.camera.core

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import java.io.File

object CameraScene {
    private var key: String? = null
    private var frame: Bitmap? = null

    /** The current view at width x height; the same bitmap while the scene stays unchanged. */
    @Synchronized
    fun frame(width: Int, height: Int): Bitmap {
        val path = System.getProperty("camera.scene")
        val file = path?.let { File(it) }?.takeIf { it.isFile }
        val newKey = "${file?.absolutePath}:${file?.lastModified()}:${width}x$height"
        if (newKey != key || frame == null) {
            frame = draw(width, height, file?.let { BitmapFactory.decodeFile(it.absolutePath) })
            key = newKey
        }
        return frame!!
    }

    private fun draw(width: Int, height: Int, picture: Bitmap?): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        if (picture != null) {
            // The picture fills the view as far as its shape allows, centred on white.
            val scale = minOf(width.toFloat() / picture.width, height.toFloat() / picture.height)
            val w = (picture.width * scale).toInt()
            val h = (picture.height * scale).toInt()
            val left = (width - w) / 2
            val top = (height - h) / 2
            val source = IntArray(picture.width * picture.height)
            picture.getPixels(source, 0, picture.width, 0, 0, picture.width, picture.height)
            val pixels = IntArray(width * height) { Color.WHITE }
            for (y in 0 until h) for (x in 0 until w) {
                pixels[(top + y) * width + left + x] = source[(y * picture.height / h) * picture.width + x * picture.width / w]
            }
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
            return bitmap
        }
        bitmap.eraseColor(Color.rgb(90, 90, 90))
        val canvas = Canvas(bitmap)
        val paint = Paint()
        val page = Rect(width / 10, height / 8, width * 9 / 10, height * 7 / 8)
        paint.color = Color.WHITE
        canvas.drawRect(page, paint)
        paint.color = Color.rgb(40, 40, 40)
        val line = maxOf(height / 40, 2)
        var y = page.top + line * 2
        while (y + line < page.bottom - line) {
            canvas.drawRect(Rect(page.left + line, y, page.right - line, y + line / 2), paint)
            y += line * 2
        }
        return bitmap
    }
}
