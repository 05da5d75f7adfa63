// Stand-in for androidx.camera.core.ImageCapture (androidx.camera is not served): taking a picture
// writes the stand-in device's current frame to the output file (PNG for a .png name, else JPEG)
// and reports it on the given executor; with no open camera it reports an error instead.
package androidx.camera.core

import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.util.Size
import java.io.File
import java.util.concurrent.Executor

class ImageCapture private constructor(
    resolution: Size,
    rotation: Int,
    val captureMode: Int,
    var flashMode: Int
) : UseCase(resolution, rotation) {

    var targetRotation: Int
        get() = rotation
        set(value) { rotation = value }

    /**
     * flashMode and captureMode have no effect on the capture here, whereas CameraX applies them
     * when it takes the picture.
     */
    fun takePicture(options: OutputFileOptions, executor: Executor, callback: OnImageSavedCallback) {
        executor.execute {
            if (camera?.isOpen != true) {
                callback.onError(ImageCaptureException(ERROR_CAMERA_CLOSED, "Not bound to an open camera", null))
                return@execute
            }
            try {
                var frame = frameBitmap()
                if (options.metadata.isReversedHorizontal) {
                    val mirror = Matrix().apply { preScale(-1f, 1f) }
                    frame = Bitmap.createBitmap(frame, 0, 0, frame.width, frame.height, mirror, false)
                }
                // A .png name gets PNG here; CameraX's ImageCapture writes JPEG whatever the file
                // is called.
                val format = if (options.file.name.endsWith(".png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
                options.file.outputStream().use { frame.compress(format, 95, it) }
                callback.onImageSaved(OutputFileResults(Uri.fromFile(options.file)))
            } catch (e: Exception) {
                callback.onError(ImageCaptureException(ERROR_FILE_IO, "Cannot save capture: ${e.message}", e))
            }
        }
    }

    class Metadata {
        var isReversedHorizontal = false
    }

    class OutputFileOptions private constructor(val file: File, val metadata: Metadata) {
        class Builder(private val file: File) {
            private var metadata = Metadata()
            fun setMetadata(metadata: Metadata) = apply { this.metadata = metadata }
            fun build() = OutputFileOptions(file, metadata)
        }
    }

    class OutputFileResults(val savedUri: Uri?)

    interface OnImageSavedCallback {
        fun onImageSaved(outputFileResults: OutputFileResults)
        fun onError(exception: ImageCaptureException)
    }

    class Builder {
        private var resolution = Size(1080, 1920)
        private var rotation = 0
        private var captureMode = CAPTURE_MODE_MINIMIZE_LATENCY
        private var flashMode = FLASH_MODE_OFF
        fun setCaptureMode(mode: Int) = apply { captureMode = mode }
        fun setFlashMode(mode: Int) = apply { flashMode = mode }
        fun setTargetRotation(rotation: Int) = apply { this.rotation = rotation }
        fun setTargetResolution(size: Size) = apply { resolution = size }
        fun build() = ImageCapture(resolution, rotation, captureMode, flashMode)
    }

    companion object {
        const val CAPTURE_MODE_MAXIMIZE_QUALITY = 0
        const val CAPTURE_MODE_MINIMIZE_LATENCY = 1
        const val FLASH_MODE_AUTO = 0
        const val FLASH_MODE_ON = 1
        const val FLASH_MODE_OFF = 2
        const val ERROR_FILE_IO = 1
        const val ERROR_CAMERA_CLOSED = 3
    }
}

class ImageCaptureException(val imageCaptureError: Int, message: String, cause: Throwable?) : Exception(message, cause)
