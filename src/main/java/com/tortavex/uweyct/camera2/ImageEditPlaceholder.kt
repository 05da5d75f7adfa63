package com.tortavex.uweyct.camera2

import androidx.appcompat.app.AppCompatActivity

/**
 * Placeholder of the image editor, which is not in the build yet (its four parts
 * ImageEditActivity*.kt are kept out): the capture screen hands its pages to this class (request
 * 998). It goes when the editor enters the build.
 */
class ImageEditActivity : AppCompatActivity()
