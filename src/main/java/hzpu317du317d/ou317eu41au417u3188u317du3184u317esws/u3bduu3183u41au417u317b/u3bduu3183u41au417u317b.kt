package hzpu317du317d.ou317eu41au417u3188u317du3184u317esws.u3bduu3183u41au417u317b

import android.app.Activity
import android.graphics.Bitmap
import app.common.util.ImageRotateUtil

/** The watermark editor's gate and picture turns (hands on to ImageRotateUtil). */
object u3bduu3183u41au417u317b {
    fun uaya(activity: Activity, block: () -> Unit) = ImageRotateUtil.runOnActivity(activity, block)

    fun pvpФ0xwㆊ(path: String) = ImageRotateUtil.readPictureDegree(path)

    fun ㆉㅻtㆈЙcㅽɥɛ(bitmap: Bitmap?, degree: Int) = ImageRotateUtil.rotateBitmap(bitmap, degree)
}
