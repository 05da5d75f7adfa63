/*
 * Watermarks a scan's pages. initData reads the "photos" extra and shows its pages in the pager,
 * or the first two side by side for two-sided card types. The input button opens the text dialog,
 * whose listener calls drawContent for each page. The compressedCount setter shows the marked
 * pages once all of them are counted, and the finish button returns them with 601 only when
 * "isUpdate" was set.
 */
package com.tortavex.uweyct.camera2

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import app.common.util.FileUtil
import app.common.util.ImageRotateUtil
import app.dialog.WatermarkInputDialog
import app.dialog.LoadingDialog
import com.bumptech.glide.Glide
import com.mh.scan.skymutual.R
import com.model.bean.Photo
import com.solmevio.ui.edit.ContentInputListener
import com.tortavex.uweyct.base.BaseActivity
import common.adapter.core.ImageAdapter

/**
 * The watermark editor: the typed text is drawn over each page (ContentInputListener), empty text
 * shows the originals again. "完成" hands the pages back with 601 and "photos" when the caller asked
 * for an update ("isUpdate").
 */
class WaterMarkActivity : BaseActivity() {
    var photos: Photo? = null
    var markedPhoto: Photo? = null
    var resultPhoto: Photo? = null
    /** 1 for card scans (the pages carry a card type), else 0. */
    var scanMode = 0
    var cardType: String? = null
    val mImageAdapter by lazy { ImageAdapter(this) }
    var loadingDialog: LoadingDialog? = null
    /** Pages marked so far; once every page is marked the loading dialog closes and the marked pages show. */
    var compressedCount = 0
        set(value) {
            // Runs on every assignment. While markedPhoto or its list is null nothing happens, and
            // only the value equal to the page count (3 for three pages) closes the dialog and
            // shows them.
            field = value
            val marked = markedPhoto?.images ?: return
            if (value == marked.size) {
                loadingDialog?.dismiss()
                mImageAdapter.setData(marked)
            }
        }

    override fun getLayoutId() = R.layout.activity_water_mark

    override fun initData(savedInstanceState: Bundle?) {
        photos = intent.getParcelableExtra("photos")
        cardType = photos?.path
        // The photo's path carries the card type; any non-empty value counts as a card scan.
        scanMode = if (cardType.isNullOrEmpty()) 0 else 1
        findViewById<ViewPager2>(R.id.imgs_viewpager).adapter = mImageAdapter
        mImageAdapter.setData(photos?.images)
        val pages = photos?.images.orEmpty()
        // The !! are reached only when scanMode is 1, which needs a non-null cardType.
        if (scanMode == 1 && (cardType!!.contains("身份证") || cardType!!.contains("户口本(双拼)") || cardType!!.contains("卡证(双拼)"))) {
            findViewById<View>(R.id.nv_img_two).visibility = View.VISIBLE
            findViewById<View>(R.id.imgs_viewpager).visibility = View.GONE
            pages.getOrNull(0)?.let { Glide.with(this).load(it).into(findViewById<ImageView>(R.id.iv_one)) }
            pages.getOrNull(1)?.let { Glide.with(this).load(it).into(findViewById<ImageView>(R.id.iv_two)) }
        }
    }

    override fun initListeners() {
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_input).setOnClickListener {
            WatermarkInputDialog(this, ContentInputListener(this)).show()
        }
        findViewById<View>(R.id.tv_right).setOnClickListener {
            if (intent.getBooleanExtra("isUpdate", false)) {
                // Falls back to the unmarked pages when markedPhoto is null; without isUpdate the
                // screen closes with no result set.
                setResult(601, Intent().putExtra("photos", markedPhoto ?: photos))
            }
            finish()
        }
    }

    /** Draws the text across the page (rows of slanted text) and stores the marked copy as page index. */
    fun drawContent(bitmap: Bitmap, content: String, index: Int) {
        // Draws on a mutable copy, so the bitmap passed in stays unchanged and stays the caller's
        // to free.
        val marked = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(marked)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.argb(110, 230, 40, 40)
            // The text is a twelfth of the width, at least 8 px: a 1200 px wide page gets 100 px
            // text.
            textSize = maxOf(marked.width / 12f, 8f)
        }
        // Rows over the square round the page's diagonal, so the slanted text covers every corner.
        val half = Math.hypot(marked.width.toDouble(), marked.height.toDouble()).toFloat() / 2
        val cx = marked.width / 2f
        val cy = marked.height / 2f
        canvas.rotate(-30f, cx, cy)
        // For a 1200×1600 page, half is 1000 and cy is 800: rows start at y -100 and step 300
        // while below 1800, giving seven rows, each starting from x -400.
        var y = cy - half + paint.textSize
        while (y < cy + half) {
            var x = cx - half
            while (x < cx + half) {
                canvas.drawText(content, x, y, paint)
                x += paint.measureText(content) + paint.textSize * 2
            }
            y += paint.textSize * 3
        }
        val file = FileUtil.createFile(this, "${System.currentTimeMillis()}_$index.png")
        // Replaces only this page's entry, and only after a successful save; otherwise the entry
        // keeps its earlier path.
        if (ImageRotateUtil.saveBitmap(marked, file)) markedPhoto?.images?.set(index, file.absolutePath)
        marked.recycle()
    }
}
