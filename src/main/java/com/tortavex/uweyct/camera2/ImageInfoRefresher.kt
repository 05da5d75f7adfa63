package com.tortavex.uweyct.camera2

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

object ImageInfoRefresher : ImageAnalysis.Analyzer {
    /**
     * Calls hzpㅽㅽ on each analyzed frame's imageInfo; nothing else happens.
     */
    override fun analyze(image: ImageProxy) {
        image.let {
            it.imageInfo.hzpㅽㅽ()
        }
    }
}
