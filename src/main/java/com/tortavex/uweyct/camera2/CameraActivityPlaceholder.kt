package com.tortavex.uweyct.camera2

import androidx.appcompat.app.AppCompatActivity

// Placeholder until the capture screen (CameraActivity.kt, another area) is in the build.
class CameraActivity : AppCompatActivity()
