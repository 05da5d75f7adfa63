// Stand-in for androidx.camera.core.CameraSelector (androidx.camera is not served): which lens to
// open. The stand-in device has one back camera.
package androidx.camera.core

class CameraSelector private constructor(val lensFacing: Int) {
    companion object {
        const val LENS_FACING_BACK = 1

        @JvmField
        val DEFAULT_BACK_CAMERA = CameraSelector(LENS_FACING_BACK)
    }
}
