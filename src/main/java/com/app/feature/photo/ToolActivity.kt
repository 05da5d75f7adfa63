/*
 * Converts one album picture into JPEG or PNG. The chosen format is kept in a field, the album
 * permission is requested and PhotoSelectActivity is opened. onActivityResult then decodes the
 * picked file, writes a new file in that format and shows it with its path.
 */
package com.app.feature.photo

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.common.util.FileUtil
import app.common.util.ImageRotateUtil
import app.common.util.StatusBarHelper
import app.common.util.ToastUtil
import com.bumptech.glide.Glide
import com.mh.scan.skymutual.R
import com.model.bean.Photo
import com.tortavex.uweyct.base.BaseActivity
import com.tortavex.uweyct.camera2.PhotoSelectActivity

/** 格式转换: a picture of the album (content type 5, one picture) saved again as JPG or PNG. */
class ToolActivity : BaseActivity() {
    /**
     * Set in pick before the picker opens and read in onActivityResult, which ties the two calls
     * into one flow.
     */
    private var format = Bitmap.CompressFormat.JPEG

    override fun getLayoutId() = R.layout.activity_tool

    override fun initData(savedInstanceState: Bundle?) {
        StatusBarHelper.applyTopInset(this, findViewById<View>(R.id.ly_top_title))
    }

    override fun initListeners() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_to_jpg).setOnClickListener { pick(Bitmap.CompressFormat.JPEG) }
        findViewById<TextView>(R.id.tv_to_png).setOnClickListener { pick(Bitmap.CompressFormat.PNG) }
    }

    private fun pick(target: Bitmap.CompressFormat) {
        format = target
        ImageRotateUtil.requestAndRun(this, ImageRotateUtil.albumPermissions(), 0) {
            startActivityForResult(Intent(this, PhotoSelectActivity::class.java).putExtra("contentType", 5), 700)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val path = data?.getParcelableExtra<Photo>("photos")?.paths?.firstOrNull()
        // Goes on only for request 700 answered with result 701 and at least one path; a cancel or
        // an empty selection stops here.
        if (requestCode != 700 || resultCode != 701 || path == null) return
        val bitmap = BitmapFactory.decodeFile(path)
        if (bitmap == null) {
            ToastUtil.show("图片无法读取")
            return
        }
        // The extension follows the format, e.g. PNG gives a file named "<current millis>.png" and
        // the text "已转换为PNG：<path>".
        val ext = if (format == Bitmap.CompressFormat.PNG) "png" else "jpg"
        val file = FileUtil.createFile(this, "${System.currentTimeMillis()}.$ext")
        // Quality 95 applies to JPEG; PNG compression is lossless and ignores it.
        file.outputStream().use { bitmap.compress(format, 95, it) }
        Glide.with(this).load(file).into(findViewById(R.id.iv_preview))
        findViewById<TextView>(R.id.tv_result).text = "已转换为${ext.uppercase()}：${file.absolutePath}"
    }
}
