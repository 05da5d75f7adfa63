package com.tortavex.uweyct.camera2

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

object ImageInfoRefresher : ImageAnalysis.Analyzer {
    /**
     * Reads the rotation of each analyzed frame's imageInfo, then closes the frame so the next one comes.
     */
    override fun analyze(image: ImageProxy) {
        image.let {
            it.imageInfo.rotationDegrees
            it.close()
        }
    }
}
