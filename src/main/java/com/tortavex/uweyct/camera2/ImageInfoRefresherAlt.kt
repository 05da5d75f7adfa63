package com.tortavex.uweyct.camera2

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

object ImageInfoRefresherAlt : ImageAnalysis.Analyzer {
    /**
     * Same per-frame behaviour as ImageInfoRefresher: calls hzpㅽㅽ on imageInfo and closes the frame.
     */
    override fun analyze(image: ImageProxy) {
        image.let {
            it.imageInfo.hzpㅽㅽ()
            it.close()
        }
    }
}
