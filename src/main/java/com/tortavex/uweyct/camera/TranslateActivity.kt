/*
 * Shows the picture and the language pair, then calls loadConfig and waits on the view model. The
 * first non-null accessToken value starts one multipart translation request. translationResult
 * fills the source and result texts, and a true enabledFlag marks the failure. sent keeps later
 * token values from sending again.
 */
package com.tortavex.uweyct.camera

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import app.common.util.StatusBarHelper
import com.app.viewmodel.CameraScanViewModel
import com.bumptech.glide.Glide
import com.mh.scan.skymutual.R
import com.tortavex.uweyct.base.BaseVmActivity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.File

/**
 * Sends the picture ("photos": its path) to the translation service from "from" to "to" and shows
 * the answer. 完成 closes the translation camera as well (result 996).
 */
class TranslateActivity : BaseVmActivity<CameraScanViewModel>() {
    /**
     * Set just before the request is built, so later token values are ignored; with no picture
     * path it stays false.
     */
    private var sent = false

    override fun createViewModel(): CameraScanViewModel = getViewModel()

    override fun getLayoutId() = R.layout.activity_translate

    override fun observeViewModel() {
        // LiveData hands a new observer its latest value, so a token already held triggers
        // translate at once.
        viewModel.accessToken.observe(this, Observer { token -> if (token != null && !sent) translate(token) })
        viewModel.translationResult.observe(this, Observer { result ->
            if (result != null) {
                findViewById<TextView>(R.id.tv_source).text = result.sumSrc
                findViewById<TextView>(R.id.tv_result).text = result.sumDst
            }
        })
        viewModel.enabledFlag.observe(this, Observer { failed -> if (failed == true) findViewById<TextView>(R.id.tv_result).text = "翻译失败" })
    }

    override fun initData(savedInstanceState: Bundle?) {
        StatusBarHelper.applyTopInset(this, findViewById<View>(R.id.ly_top_title))
        // E.g. fromTxt "自动检测" and toTxt "英语" show "自动检测 → 英语".
        findViewById<TextView>(R.id.tv_languages).text = "${intent.getStringExtra("fromTxt")} → ${intent.getStringExtra("toTxt")}"
        Glide.with(this).load(intent.getStringExtra("photos")).into(findViewById(R.id.iv_photo))
        viewModel.loadConfig()
    }

    private fun translate(token: String) {
        val path = intent.getStringExtra("photos") ?: return
        sent = true
        // from and to fall back to "auto" and "en", the first entries of the dialog's source and
        // target lists.
        val fields = hashMapOf<String, RequestBody>(
            "from" to (intent.getStringExtra("from") ?: "auto").toRequestBody(),
            "to" to (intent.getStringExtra("to") ?: "en").toRequestBody()
        )
        val image = MultipartBody.Part.createFormData("image", File(path).name, File(path).asRequestBody("image/*".toMediaType()))
        viewModel.getTranslation(token, fields, image)
    }

    override fun initListeners() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_finish).setOnClickListener {
            // Back finishes without calling setResult, so only 完成 reports 996.
            setResult(996)
            finish()
        }
    }
}
