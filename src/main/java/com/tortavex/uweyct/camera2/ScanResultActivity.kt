/*
 * Shows one recognition result picked by the "typeResult" extra: a title, the result map as text
 * lines, and an optional picture. Every way out sets a result code and finishes.
 */
package com.tortavex.uweyct.camera2

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.mh.scan.skymutual.R
import com.scanresult.bean.LocationIdentyResponse
import com.tortavex.uweyct.base.BaseActivity

/**
 * The recognition answer of the image editor, by "typeResult": 0 red wine, 1 business licence,
 * 2 car certificate, 3 location (the last two with their "image"). Saving returns 778 (the editor
 * stores the record), closing returns 779.
 */
class ScanResultActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_scan_result

    override fun initData(savedInstanceState: Bundle?) {
        // The value is 0, the first kind, when the extra is missing.
        val typeResult = intent.getIntExtra("typeResult", 0)
        val titles = arrayOf("红酒识别", "营业执照识别", "合格证识别", "地标识别")
        // An index outside 0..3 gets the generic title, while its fields still come from the
        // location branch below.
        findViewById<TextView>(R.id.tv_title).text = titles.getOrElse(typeResult) { "识别结果" }
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val fields = when (typeResult) {
            0 -> intent.getSerializableExtra("redWineResult") as? Map<String, String>
            1 -> intent.getSerializableExtra("businessLicenseResult") as? Map<String, String>
            2 -> intent.getSerializableExtra("carQualityResult") as? Map<String, String>
            else -> (intent.getSerializableExtra("locationResult") as? LocationIdentyResponse)?.result
        }
        findViewById<TextView>(R.id.tv_result).text =
            fields.orEmpty().entries.joinToString("\n") { "${it.key}：${it.value}" }.ifEmpty { "无识别结果" }
        val image = intent.getStringExtra("image")
        val imageView = findViewById<ImageView>(R.id.iv_image)
        // Without an "image" extra the view is removed from the layout, not left blank.
        if (image != null) Glide.with(this).load(image).into(imageView) else imageView.visibility = View.GONE
    }

    override fun initListeners() {
        findViewById<View>(R.id.iv_back).setOnClickListener { close(779) }
        findViewById<View>(R.id.tv_close).setOnClickListener { close(779) }
        findViewById<View>(R.id.tv_confirm).setOnClickListener { close(778) }
    }

    /**
     * The system back press closes with the same code as the close buttons.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() = close(779)

    private fun close(resultCode: Int) {
        setResult(resultCode)
        finish()
    }
}
