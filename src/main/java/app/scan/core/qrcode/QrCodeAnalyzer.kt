/*
 * CameraX hands each frame to analyze on its executor thread. The first plane, which holds
 * luminance, is copied and decoded by a reader limited to QR codes, and each hit is posted to the
 * main thread. Frames without a code are dropped silently, and every frame is closed so that
 * CameraX can deliver the next one.
 */
package app.scan.core.qrcode

import android.os.Handler
import android.os.Looper
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer

/** Decodes QR codes from the camera's frames; each decoded text goes to onResult on the main thread. */
class QrCodeAnalyzer(private val onResult: (String) -> Unit) : ImageAnalysis.Analyzer {
    private val reader = MultiFormatReader().apply {
        setHints(mapOf(DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE)))
    }
    private val main = Handler(Looper.getMainLooper())

    override fun analyze(image: ImageProxy) {
        try {
            val plane = image.planes[0]
            // Copies the buffer, because the frame's memory is released by close() in finally.
            val data = ByteArray(plane.buffer.remaining())
            plane.buffer.get(data)
            // rowStride is the data width and the image width is the crop, so padding bytes at the
            // end of each row are skipped.
            val source = PlanarYUVLuminanceSource(data, plane.rowStride, image.height, 0, 0, image.width, image.height, false)
            val text = reader.decodeWithState(BinaryBitmap(HybridBinarizer(source))).text
            main.post { onResult(text) }
        } catch (e: NotFoundException) {
            // no code in this frame
        } finally {
            // Clears the reader's decoding state so that one frame cannot affect the next.
            reader.reset()
            image.close()
        }
    }
}
