// Stand-in for androidx.camera.core.UseCase and Camera (androidx.camera is not served): a use case
// bound to the stand-in device gets its frames while the device is open (see
// androidx.camera.lifecycle.ProcessCameraProvider).
package androidx.camera.core

import android.util.Size

abstract class UseCase(internal val resolution: Size, internal var rotation: Int) {
    @Volatile
    internal var camera: Camera? = null

    /** Called on the device's thread for every frame while the camera is open. */
    internal open fun onFrame() {}

    internal fun frameBitmap() = CameraScene.frame(resolution.width, resolution.height)
}

/** The opened device, as bindToLifecycle hands it back. */
class Camera internal constructor() {
    @Volatile
    var isOpen = false
        internal set
}
