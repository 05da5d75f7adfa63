// Stand-in for androidx.camera.core.ImageAnalysis (androidx.camera is not served): hands the
// stand-in device's frames to the analyzer on its executor, one at a time: a new frame comes only
// after the last one was closed.
package androidx.camera.core

import android.util.Size
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.atomic.AtomicBoolean

class ImageAnalysis private constructor(resolution: Size, rotation: Int) : UseCase(resolution, rotation) {
    @Volatile
    private var analyzer: Pair<Executor, Analyzer>? = null
    private val busy = AtomicBoolean(false)

    fun setAnalyzer(executor: Executor, analyzer: Analyzer) {
        this.analyzer = executor to analyzer
    }

    override fun onFrame() {
        val (executor, target) = analyzer ?: return
        // Frames arriving while one is held are dropped; CameraX's default strategy keeps the
        // latest one and hands it over once the held one closes.
        if (!busy.compareAndSet(false, true)) return
        val info = object : ImageInfo {
            override val rotationDegrees = rotation
            override val timestamp = System.nanoTime()
        }
        val image = FrameProxy(frameBitmap(), info) { busy.set(false) }
        try {
            executor.execute { target.analyze(image) }
        } catch (e: RejectedExecutionException) {
            busy.set(false)
        }
    }

    fun interface Analyzer {
        fun analyze(image: ImageProxy)
    }

    class Builder {
        private var resolution = Size(640, 480)
        private var rotation = 0
        fun setTargetResolution(size: Size) = apply { resolution = size }
        fun setTargetRotation(rotation: Int) = apply { this.rotation = rotation }
        fun build() = ImageAnalysis(resolution, rotation)
    }
}
