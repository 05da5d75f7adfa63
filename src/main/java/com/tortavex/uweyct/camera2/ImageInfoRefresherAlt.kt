package com.tortavex.uweyct.camera2

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

object ImageInfoRefresherAlt : ImageAnalysis.Analyzer {
    /**
     * Same per-frame behaviour as ImageInfoRefresher: reads imageInfo's rotation and closes the frame.
     */
    override fun analyze(image: ImageProxy) {
        image.let {
            it.imageInfo.rotationDegrees
            it.close()
        }
    }
}
