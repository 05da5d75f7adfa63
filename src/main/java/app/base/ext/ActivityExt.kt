package app.base.ext

import android.app.Activity
import app.common.util.ImageRotateUtil

/** The gate around a user action of the screen (see ImageRotateUtil). */
fun Activity.runOnActivity(block: () -> Unit) = ImageRotateUtil.runOnActivity(this, block)
