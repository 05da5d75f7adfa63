// Stand-in for androidx.camera.core.ImageProxy and ImageInfo (androidx.camera is not served): one
// analysis frame of the stand-in device in YUV_420_888. The planes are made from the frame's
// pixels when first read; close() hands the frame back so the next one can come.
package androidx.camera.core

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ImageFormat
import java.nio.ByteBuffer

interface ImageInfo {
    val rotationDegrees: Int
    val timestamp: Long
}

interface ImageProxy : AutoCloseable {
    val width: Int
    val height: Int
    val format: Int
    val planes: Array<PlaneProxy>
    val imageInfo: ImageInfo
    override fun close()

    interface PlaneProxy {
        val buffer: ByteBuffer
        val rowStride: Int
        val pixelStride: Int
    }
}

internal class FrameProxy(
    private val frame: Bitmap,
    override val imageInfo: ImageInfo,
    private val onClose: () -> Unit
) : ImageProxy {
    override val width get() = frame.width
    override val height get() = frame.height
    override val format get() = ImageFormat.YUV_420_888

    override val planes: Array<ImageProxy.PlaneProxy> by lazy {
        val pixels = IntArray(width * height)
        frame.getPixels(pixels, 0, width, 0, 0, width, height)
        val luma = ByteArray(width * height) { i ->
            val c = pixels[i]
            ((Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000).toByte()
        }
        // The chroma planes are a flat 128, so frames carry no colour here, whereas CameraX passes
        // on the U and V data the camera delivers.
        val chroma = ByteArray((width / 2) * (height / 2)) { 128.toByte() }
        arrayOf(plane(luma, width), plane(chroma, width / 2), plane(chroma.copyOf(), width / 2))
    }

    private fun plane(bytes: ByteArray, stride: Int) = object : ImageProxy.PlaneProxy {
        override val buffer: ByteBuffer = ByteBuffer.wrap(bytes)
        override val rowStride = stride
        override val pixelStride = 1
    }

    override fun close() = onClose()
}
