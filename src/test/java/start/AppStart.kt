/*
 * Follows the app from its launcher activity through whatever screens start one another, as the
 * app would on a device. Each activity is built from the intent its predecessor started, the main
 * looper is advanced so that delayed work runs, and then its window and any dialog still showing
 * are drawn into PNG files. The local servers run for the whole walk and are stopped even when a
 * screen throws.
 */
package start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import local.server.LocalServices
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.FileOutputStream
import java.time.Duration

/**
 * The start command (see README): the host's part only. Starts the stand-in servers of stubs/,
 * creates the launcher activity of the manifest, runs the main looper as the app would, and prints
 * the class of each activity shown, with a PNG of it in target/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // Started before any activity is created; the finally block stops them even when building
        // or drawing a screen fails.
        LocalServices.start(app)
        try {
            // This is null when the manifest declares no launcher activity, and then nothing is
            // shown.
            var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
            var shown = 0
            // The cap of five ends the walk when screens keep starting one another.
            while (intent != null && shown < 5) {
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(intent.component!!.className) as Class<Activity>
                val activity = Robolectric.buildActivity(type, intent).setup().get()
                // This advances the paused main looper's clock by four seconds and runs every
                // message due by then, so work posted with delays up to that long runs before the
                // picture is taken.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
                shown++
                println("SHOWN $shown: ${activity.javaClass.name}")
                // The files go to a path relative to the working directory, for example
                // target/start-3-MainActivity.png for the third screen; FileOutputStream throws if
                // target/ does not exist.
                shot(activity.window.decorView, "target/start-$shown-${activity.javaClass.simpleName}.png")
                // getLatestDialog is the last dialog created in the whole run, possibly by an
                // earlier screen; isShowing skips one that was dismissed.
                ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
                    println("  with dialog: ${it.javaClass.name}")
                    shot(it.window!!.decorView, "target/start-$shown-dialog.png")
                }
                // Only intents started by this activity are read; a screen that starts nothing
                // ends the walk.
                intent = shadowOf(activity).nextStartedActivity
            }
        } finally {
            LocalServices.stop()
        }
    }

    private fun shot(root: View, path: String) {
        // Bitmap.createBitmap throws for a width or height of zero, as a view that was never laid
        // out would have, so both are raised to at least 1.
        val bmp = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        // Only the NATIVE graphics mode on the class makes this draw real pixels into the bitmap.
        root.draw(Canvas(bmp))
        // PNG is lossless, so the quality argument of 100 has no effect.
        FileOutputStream(path).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  PNG $path")
    }
}
