package com.app.scanner.photo

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.util.StatusBarHelper
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mh.scan.skymutual.R
import com.model.bean.Photo
import com.tortavex.uweyct.base.BaseActivity

/** The saved document ("photos"): its title, the card type if any, and its pages. */
class ResultActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_result

    override fun initData(savedInstanceState: Bundle?) {
        StatusBarHelper.applyTopInset(this, findViewById<View>(R.id.ly_top_title))
        val photo = intent.getParcelableExtra<Photo>("photos")
        val cardType = intent.getStringExtra("cardType")
        findViewById<TextView>(R.id.tv_title).text = if (cardType.isNullOrEmpty()) photo?.title else "${photo?.title}（$cardType）"
        findViewById<RecyclerView>(R.id.rv_pages).adapter = PageAdapter(photo?.paths ?: mutableListOf())
    }

    override fun initListeners() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_finish).setOnClickListener { finish() }
    }

    private class PageAdapter(pages: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_result_page, pages) {
        override fun convert(holder: BaseViewHolder, item: String) {
            Glide.with(context).load(item).into(holder.getView<ImageView>(R.id.iv_page))
        }
    }
}
