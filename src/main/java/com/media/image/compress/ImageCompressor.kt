/*
 * Decodes each file, writes it as a JPEG at quality 50 into cacheDir/compress, and shares the
 * copies written.
 */
package com.media.image.compress

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.ui.main.share.ShareUtil
import java.io.File

/** Compresses pictures into smaller JPEG copies (the originals stay) and hands the copies to the share sheet. */
object ImageCompressor {
    private const val QUALITY = 50

    fun compressFile(activity: Activity, file: File) = compressFiles(activity, mutableListOf(file))

    fun compressFiles(activity: Activity, files: MutableList<File>) {
        val dir = File(activity.cacheDir, "compress").apply { mkdirs() }
        val copies = files.mapNotNull { file ->
            val bitmap = BitmapFactory.decodeFile(file.path) ?: return@mapNotNull null
            // The copy keeps the base name, e.g. scan.png becomes compress/scan.jpg.
            File(dir, file.nameWithoutExtension + ".jpg").also { copy ->
                copy.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, it) }
            }
        }
        ShareUtil.shareFiles(activity, copies)
    }
}
