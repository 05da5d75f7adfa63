/*
 * Helpers shared by the capture tests. They grant permissions through the shadow application, poll
 * the main looper until a condition yields a value, and sample a view's bitmap pixel. They also
 * write small bitmaps to the cache directory and serve chosen files as MediaStore images. album
 * stores the paths in Album's companion and registers Album under MediaStore's authority. Each
 * query then returns those paths, so the list is process-wide state that the next album call
 * replaces.
 */
package com.tortavex.uweyct.camera2

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.widget.ImageView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream

/** Shared by the capture tests: permissions, waiting for the camera's thread, album pictures. */
object CameraTesting {
    val app: android.app.Application get() = RuntimeEnvironment.getApplication()

    /**
     * Granted through the shadow application, so activities launched afterwards find the
     * permissions already given.
     */
    fun grant() = shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)

    /** Runs the main looper until block gives a value (the camera works on its own threads). */
    fun <T> await(block: () -> T?): T {
        // Up to 200 rounds of idle plus a 25 ms sleep, about 5 s in all. A null from block means
        // keep waiting, which is why callers turn false conditions into null with takeIf.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            block()?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("timed out")
    }

    /**
     * Reads the pixel at the horizontal middle of row 1; for a 40-wide bitmap that is (20, 1). A
     * drawable that is not a BitmapDrawable makes the cast throw.
     */
    fun color(view: ImageView) = (view.drawable as BitmapDrawable).bitmap.let { it.getPixel(it.width / 2, 1) }

    fun picture(name: String, color: Int): File {
        val file = File(app.cacheDir, name)
        val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(color)
        return save(bitmap, file)
    }

    fun save(bitmap: Bitmap, file: File): File {
        // A ".png" name gives PNG; any other name gives JPEG at quality 100.
        val format = if (file.name.endsWith(".png")) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        // use closes the stream even if compress throws.
        FileOutputStream(file).use { bitmap.compress(format, 100, it) }
        return file
    }

    /** The device's album: these pictures under MediaStore's images. */
    fun album(vararg files: File) {
        // Set before registering; the provider reads the list at each query, not at creation.
        Album.paths = files.map { it.absolutePath }
        Robolectric.setupContentProvider(Album::class.java, MediaStore.AUTHORITY)
    }

    class Album : ContentProvider() {
        companion object { var paths = listOf<String>() }
        override fun onCreate() = true
        /**
         * Ignores projection, selection and sort order: one DATA column with one row per path, in
         * the order given.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { paths.forEach { addRow(arrayOf(it)) } }
        /**
         * Writes are ignored: insert gives null, and delete and update report 0 rows.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

}
