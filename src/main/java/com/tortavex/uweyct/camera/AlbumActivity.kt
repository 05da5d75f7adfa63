/*
 * Lists the device's image files from MediaStore in a grid adapter, returns the tapped file's path
 * to the caller, then closes.
 */
package com.tortavex.uweyct.camera

import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.common.util.StatusBarHelper
import com.media.bean.PhotoItem
import com.mh.scan.skymutual.R
import com.tortavex.uweyct.base.BaseActivity
import core.adapter.common.PhotoAdapter
import java.io.File

/** Picks one picture of the device's album for the translation camera: result 701 with its path as "photos". */
class AlbumActivity : BaseActivity() {
    /**
     * Lazy, so whichever of initData or initListeners runs first creates the one adapter both use.
     */
    private val adapter by lazy { PhotoAdapter(this) }

    override fun getLayoutId() = R.layout.activity_album

    override fun initData(savedInstanceState: Bundle?) {
        StatusBarHelper.applyTopInset(this, findViewById<View>(R.id.ly_top_title))
        val photos = mutableListOf<PhotoItem>()
        contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use { c ->
            while (c.moveToNext()) {
                // Column 0 is DATA, the projection's only column; rows without a path are skipped.
                val path = c.getString(0) ?: continue
                // The extension check is case-insensitive, e.g. IMG.JPG is kept and clip.gif
                // dropped; files no longer on disk are dropped too.
                if (File(path).extension.lowercase() in listOf("jpg", "jpeg", "png", "bmp") && File(path).exists()) {
                    photos.add(PhotoItem().apply { this.path = path })
                }
            }
        }
        findViewById<RecyclerView>(R.id.rv_photo_album).adapter = adapter
        adapter.setData(photos)
    }

    override fun initListeners() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        adapter.setOnItemClickListener { _, _, position ->
            setResult(701, Intent().putExtra("photos", adapter.data[position].path))
            finish()
        }
    }
}
