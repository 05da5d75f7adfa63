/*
 * Shows a finished scan and stores it once. initData sets the title, with the card type in
 * parentheses if given, and fills the page list. Unless the screen is being rebuilt, it also
 * builds a PhotoDaoBean from the Photo and hands it to the view model's reprocessPhoto.
 */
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
import com.app.viewmodel.CameraScanViewModel
import com.google.gson.Gson
import com.mh.scan.skymutual.R
import com.model.bean.Photo
import com.tortavex.uweyct.base.BaseVmActivity
import data.db.bean.PhotoDaoBean
import org.koin.androidx.viewmodel.ext.android.getViewModel

/** The finished scan ("photos"): stored once as a document, then its title, the card type if any, and its pages. */
class ResultActivity : BaseVmActivity<CameraScanViewModel>() {

    override fun getLayoutId() = R.layout.activity_result

    override fun createViewModel(): CameraScanViewModel = getViewModel()

    override fun observeViewModel() {}

    override fun initData(savedInstanceState: Bundle?) {
        StatusBarHelper.applyTopInset(this, findViewById<View>(R.id.ly_top_title))
        val photo = intent.getParcelableExtra<Photo>("photos")
        val cardType = intent.getStringExtra("cardType")
        // E.g. title "A" and cardType "B" give "A（B）"; a null or empty cardType leaves "A".
        findViewById<TextView>(R.id.tv_title).text = if (cardType.isNullOrEmpty()) photo?.title else "${photo?.title}（$cardType）"
        findViewById<RecyclerView>(R.id.rv_pages).adapter = PageAdapter(photo?.paths ?: mutableListOf())
        // A non-null savedInstanceState means a rebuilt activity whose first creation already
        // stored the record, so storing again would add a duplicate; a missing Photo stores
        // nothing.
        if (photo == null || savedInstanceState != null) return
        val contentType = intent.getIntExtra("contentType", 0)
        val record = PhotoDaoBean()
        record.title = photo.title
        record.type = 0
        record.contentType = contentType
        record.cardType = cardType ?: ""
        record.timestamp = System.currentTimeMillis()
        // Pages are stored as a JSON array of paths, e.g. ["/a.jpg","/b.jpg"]; a null list becomes
        // [].
        record.images = Gson().toJson(photo.paths ?: mutableListOf<String>())
        viewModel.reprocessPhoto(record, if (contentType == 1) "save_id_insert" else "save_insert")
    }

    override fun initListeners() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_finish).setOnClickListener { finish() }
    }

    private class PageAdapter(pages: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_result_page, pages) {
        override fun convert(holder: BaseViewHolder, item: String) {
            // Glide loads each page path into its row's iv_page.
            Glide.with(context).load(item).into(holder.getView<ImageView>(R.id.iv_page))
        }
    }
}
