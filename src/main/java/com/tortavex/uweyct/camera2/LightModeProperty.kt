/*
 * An observable property that updates the camera light icon after each assignment. A new value of
 * 1 shows camera_shellon, and any other value shows camera_shellon_ok.
 */
package com.tortavex.uweyct.camera2

import android.widget.ImageView
import com.mh.scan.skymutual.R
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class LightModeProperty(initialValue: Any, private val activity: CameraActivity) :
    ObservableProperty<Any>(initialValue) {
    override fun afterChange(property: KProperty<*>, oldValue: Any, newValue: Any) {
        val imageView = activity.findViewById<ImageView>(R.id.iv_cameta_light)
        // The new value is cast to Int, so assigning a non-Int value throws ClassCastException.
        if (newValue as Int == 1) {
            imageView.setImageResource(R.mipmap.camera_shellon)
        } else {
            imageView.setImageResource(R.mipmap.camera_shellon_ok)
        }

    }
}
