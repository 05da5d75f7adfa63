// Stand-in for androidx.camera.core.Preview (androidx.camera is not served): hands each frame of
// the stand-in device to its surface provider (a PreviewView) on the main thread.
package androidx.camera.core

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.Size
import java.util.concurrent.atomic.AtomicBoolean

class Preview private constructor(resolution: Size, rotation: Int) : UseCase(resolution, rotation) {
    @Volatile
    private var surfaceProvider: SurfaceProvider? = null
    private val pending = AtomicBoolean(false)
    private val main = Handler(Looper.getMainLooper())

    fun setSurfaceProvider(provider: SurfaceProvider?) {
        surfaceProvider = provider
    }

    override fun onFrame() {
        val provider = surfaceProvider ?: return
        if (!pending.compareAndSet(false, true)) return
        val frame = frameBitmap()
        main.post {
            pending.set(false)
            provider.onFrame(frame)
        }
    }

    /**
     * Gets one Bitmap per frame here, whereas CameraX's SurfaceProvider gets a SurfaceRequest and
     * the frames go to the Surface it is given.
     */
    fun interface SurfaceProvider {
        fun onFrame(frame: Bitmap)
    }

    class Builder {
        private var resolution = Size(1080, 1920)
        private var rotation = 0
        fun setTargetRotation(rotation: Int) = apply { this.rotation = rotation }
        fun setTargetResolution(size: Size) = apply { resolution = size }
        fun build() = Preview(resolution, rotation)
    }
}
