// Stand-in for androidx.camera.lifecycle.ProcessCameraProvider (androidx.camera is not served):
// the stand-in device. Use cases bound to a lifecycle get frames about ten times a second while
// that lifecycle is started and the app holds the camera permission; the camera closes when it
// stops and unbinds when it is destroyed.
package androidx.camera.lifecycle

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCase
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class ProcessCameraProvider private constructor(val context: Context) {
    private val bound = CopyOnWriteArrayList<UseCase>()
    private var owner: LifecycleOwner? = null
    private var camera = Camera()
    private var ticker: ScheduledExecutorService? = null

    private val observer = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_START -> open()
            Lifecycle.Event.ON_STOP -> close()
            Lifecycle.Event.ON_DESTROY -> unbindAll()
            else -> {}
        }
    }

    /**
     * The selector is ignored here, and a new owner unbinds the use cases of the previous one.
     * CameraX throws IllegalArgumentException when no camera matches the selector, keeps use cases
     * bound to other owners and requires the call on the main thread.
     */
    fun bindToLifecycle(lifecycleOwner: LifecycleOwner, cameraSelector: CameraSelector, vararg useCases: UseCase?): Camera {
        if (owner !== lifecycleOwner) {
            unbindAll()
            owner = lifecycleOwner
            camera = Camera()
            lifecycleOwner.lifecycle.addObserver(observer)
        }
        useCases.filterNotNull().forEach {
            it.camera = camera
            bound.add(it)
        }
        return camera
    }

    fun unbindAll() {
        close()
        bound.forEach { it.camera = null }
        bound.clear()
        owner?.lifecycle?.removeObserver(observer)
        owner = null
    }

    /** The device opens only with the camera permission. */
    private fun open() {
        if (camera.isOpen || context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) return
        camera.isOpen = true
        ticker = Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "camera-device").apply { isDaemon = true } }
            .apply { scheduleWithFixedDelay({ bound.forEach { it.onFrame() } }, 0, 100, TimeUnit.MILLISECONDS) }
    }

    private fun close() {
        camera.isOpen = false
        ticker?.shutdownNow()
        ticker = null
    }

    /** The provider is ready at once; listeners run on their executor. */
    class Future internal constructor(private val provider: ProcessCameraProvider) : java.util.concurrent.Future<ProcessCameraProvider> {
        fun addListener(listener: Runnable, executor: Executor) = executor.execute(listener)
        override fun get() = provider
        override fun get(timeout: Long, unit: TimeUnit) = provider
        override fun cancel(mayInterruptIfRunning: Boolean) = false
        override fun isCancelled() = false
        override fun isDone() = true
    }

    companion object {
        private var instance: ProcessCameraProvider? = null

        /** One device per application. */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): Future {
            val app = context.applicationContext
            if (instance?.context !== app) {
                instance?.unbindAll()
                instance = ProcessCameraProvider(app)
            }
            return Future(instance!!)
        }
    }
}
