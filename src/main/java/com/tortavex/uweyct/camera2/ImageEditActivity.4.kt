package com.tortavex.uweyct.camera2

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2

import com.baidu.ocr.ui.crop.CropView
import com.bumptech.glide.Glide
import com.app.viewmodel.CameraScanViewModel
import com.google.gson.Gson
import com.mh.scan.skymutual.R
import com.ocrapi.response.BusinessLicenseResponse
import com.ocrapi.response.CarQualityResponse
import com.ocrapi.response.LocationIdentyResponse
import com.ocrapi.response.RedWineResponse
import com.ocrapi.response.WordsResultBean
import com.photopicker.model.Photo
import com.tortavex.uweyct.base.BaseVmActivity

import common.adapter.core.ImageAdapter
import common.db.core.ScanRecord
import common.dialog.core.ConfirmDialog
import common.dialog.core.FolderPickerDialog
import common.dialog.core.NoResultDialog
import common.dialog.core.RenameDialog
import app.dialog.WordsResultFragment
import common.image.core.ImageRotateUtil
import common.storage.core.ext.FileUtils
import common.ui.core.ClickUtil
import common.ui.core.StatusBarUtil
import common.ui.core.ToastUtil

import inject.provider.android.viewmodel.ext.owner.getViewModelInstance

/**
 * Shows the captured pages of one scan in a pager and lets the user re-shoot, crop, rotate,
 * watermark, delete or recognise them. Which buttons appear and how leaving works depend on the
 * "contentType" extra.
 */
class ImageEditActivity : BaseVmActivity<CameraScanViewModel>() {

    /**
     * Created on first use, so the pager and every handler share one adapter instance.
     */
    private val adapterLazy = lazy { ImageAdapter(this) }
    private var contentType = 0
    private var photos: Photo? = null
    /**
     * Working copy for watermark, crop and rotate. It is first filled by `marketPhotos = photos`,
     * which shares the same Photo object, so path changes made through it also show in photos.
     */
    private var marketPhotos: Photo? = null
    private var resultPhotos: Photo? = null
    /**
     * Page index saved before a re-shoot starts. onActivityResult writes the returned image into
     * this slot.
     */
    private var replaceIndex = 0 //替换的索引
    private var isEdit = false
    private var dialog: ConfirmDialog? = null
    private var cardType: String? = null
    private var taskRunner: RenameDialog? = null
    private var progressDialog: FolderPickerDialog? = null
    private var noResultDialog: NoResultDialog? = null
    private var imageSelector: WordsResultFragment? = null
    private var wordsResults: List<WordsResultBean> = ArrayList()

    override fun getLayoutId() = R.layout.activity_image_edit

    override fun observeViewModel() {
        // Each recognition result opens ScanResultActivity with request 777 and its own
        // "typeResult" (0 to 3). The progress dialog is dismissed whether or not there was a
        // result.
        viewModel.redWineResult.observe(this, Observer<RedWineResponse?> { redWineResponse ->
            if (redWineResponse?.result != null) {
                val intent = Intent(this@ImageEditActivity, ScanResultActivity::class.java)
                    .putExtra("typeResult", 0)
                    .putExtra("redWineResult", redWineResponse.result)
                startActivityForResult(intent, 777)
            } else {
                ToastUtil.show("无识别结果")
            }
            progressDialog?.dismiss()
        })

        viewModel.businessLicenseResult.observe(
            this,
            Observer<BusinessLicenseResponse?> { response ->
                if (response?.words_result != null) {
                    val intent = Intent(
                        this@ImageEditActivity,
                        ScanResultActivity::class.java
                    )
                        .putExtra("typeResult", 1)
                        .putExtra(
                            "businessLicenseResult",
                            response.words_result
                        )
                    startActivityForResult(intent, 777)
                } else {
                    // Unlike the other types, an empty business-license result closes this screen
                    // once the dialog is dismissed.
                    if (noResultDialog == null)
                        noResultDialog = NoResultDialog(this@ImageEditActivity)
                    noResultDialog!!.setOnDismiss(object : NoResultDialog.Dismiss {
                        override fun onDismiss() {
                            finish()
                        }
                    })
                    noResultDialog!!.show()
                }
                progressDialog?.dismiss()
            })

        viewModel.carQualityResult.observe(
            this,
            Observer<CarQualityResponse?> { response ->
                if (response?.words_result != null) {
                    // Only the first page is passed as "image", and photos is asserted non-null
                    // here.
                    val intent = Intent(
                        this@ImageEditActivity,
                        ScanResultActivity::class.java
                    )
                        .putExtra("typeResult", 2)
                        .putExtra(
                            "image",
                            photos?.paths!![0]
                        )
                        .putExtra(
                            "carQualityResult",
                            response.words_result
                        )
                    startActivityForResult(intent, 777)
                } else {
                    ToastUtil.show("无识别结果")
                }
                progressDialog?.dismiss()
            })

        viewModel.locationResult.observe(this, Observer<LocationIdentyResponse?> { identyResponse ->
            if (identyResponse?.result != null) {
                val intent = Intent(
                    this@ImageEditActivity,
                    ScanResultActivity::class.java
                )
                    .putExtra("typeResult", 3)
                    .putExtra(
                        "image", photos?.paths!![0]
                    )
                    .putExtra("locationResult", identyResponse)
                startActivityForResult(intent, 777)
            } else {
                ToastUtil.show("无识别结果")
            }
            progressDialog?.dismiss()
        })
    }

    override fun createViewModel(): CameraScanViewModel {
        return getViewModelInstance(this, CameraScanViewModel::class, null, null)
    }

    override fun initListeners() {
    }

    private fun getImageAdapterInstance(): ImageAdapter {
        return adapterLazy.value
    }

    override fun initData(savedInstanceState: Bundle?) {
        val rlTop = findViewById<RelativeLayout>(R.id.rl_top)
        StatusBarUtil.setTitleBar(this, rlTop)
        //初始化数据
        val intent = intent
        if (intent != null) {
            // Without an intent every field keeps its default: contentType 0, no photos, not
            // editing.
            photos = intent.getParcelableExtra("photos")
            contentType = intent.getIntExtra("contentType", 0)
            cardType = intent.getStringExtra("cardType") //类型
            isEdit = intent.getBooleanExtra("isEdit", false)
            if (isEdit)
                (findViewById<View>(R.id.iv_delete) as ImageView).visibility = View.GONE
        }

        //处理返回事件
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // QR mode (contentType 3) leaves without asking. Every other mode confirms first,
            // because leaving discards the captured pages.
            if (contentType != 3) {
                showExitDialog()
            } else finish()
        }

        // Mode 8 turns the top-right text into a re-shoot button that sits behind a confirmation.
        if (contentType == 8) {
            ImageRotateUtil.runOnUi(this@ImageEditActivity) {
                (findViewById<View>(R.id.tv_right) as TextView).text = "重拍"
                findViewById<TextView>(R.id.tv_right).setOnClickListener {
                        //弹框
                        if (dialog == null) {
                            dialog = ConfirmDialog(
                                this@ImageEditActivity,
                                "重拍替换", "重拍替换将删除当前图片，确定重拍吗？"
                            )
                        }
                        // This ConfirmDialog instance is shared with showExitDialog. Listener,
                        // title and content are therefore set again on every show; otherwise the
                        // listener set last, possibly the exit one, would run.
                        dialog!!.setConfirmListener(object : ConfirmDialog.ConfirmListener {
                            override fun onConfirm() {
                                if (photos != null) {
                                    // Only needed when there are pages. With no pages,
                                    // onActivityResult ignores the returned image.
                                    replaceIndex = findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem
                                }
                                val intent = Intent(this@ImageEditActivity, CameraActivity::class.java)
                                intent.putExtra("contentType", contentType)
                                    .putExtra("isagin", 1).putExtra("isSelectorqNumber", 1).putExtra(
                                        "cardType",
                                        cardType
                                    )
                                // Request 600 is also used by the other re-shoot button and by the
                                // watermark screen. Only result 601 with a "photos" extra replaces
                                // a page.
                                startActivityForResult(intent, 600)
                            }
                        })
                        dialog!!.show()
                        dialog!!.setTitle("重拍替换")
                        dialog!!.setContent("重拍替换将删除当前图片，确定重拍吗？")
                    }
            }
        }
        // Sets the title for each contentType. Mode 8 and any other value keep the layout's title.
        when (contentType) {
            0 -> (findViewById<View>(R.id.tv_title) as TextView).text = "文档扫描"
            1 -> (findViewById<View>(R.id.tv_title) as TextView).text = "证件扫描"
            2 -> (findViewById<View>(R.id.tv_title) as TextView).text = "拍图识字"
            3 -> (findViewById<View>(R.id.tv_title) as TextView).text = "二维码扫描"
            4 -> (findViewById<View>(R.id.tv_title) as TextView).text = "添加水印"
            5 -> (findViewById<View>(R.id.tv_title) as TextView).text = "格式转换"
            6 -> (findViewById<View>(R.id.tv_title) as TextView).text =
                "拍照翻译"
            7 -> (findViewById<View>(R.id.tv_title) as TextView).text =
                "试卷分析"
        }


        //生成视图
        val viewPager2 = findViewById<ViewPager2>(R.id.imgs_viewpager)
        // Keeps one page on each side of the current one built.
        viewPager2.offscreenPageLimit = 1 //设置缓存页数量
        val currentPhotos = photos
        if (currentPhotos != null) {
            findViewById<ViewPager2>(R.id.imgs_viewpager).adapter = getImageAdapterInstance()
            getImageAdapterInstance().setData(currentPhotos.paths)
            (findViewById<View>(R.id.tv_photo_number) as TextView).text = "1/" + currentPhotos.paths!!.size
        }

        //视图上层操作按钮（重拍、水印、合并）
        when (contentType) {
            1 -> {
                //证件双拼：显示合并后的结果
                if (cardType.equals("身份证") || cardType.equals("户口本(双拼)") || cardType.equals("卡证(双拼)")) {
                    val list = ArrayList<String>()
                    list.addAll(photos!!.paths!!)
                    val type = photos!!.type
                    val title = photos!!.title
                    val content = if (cardType == null) "" else cardType!!
                    val time = photos!!.time
                    resultPhotos = Photo(list, type, title, content, 0, time)
                    showResultImages()
                    val photo = resultPhotos
                    if (photo != null) {
                        getImageAdapterInstance().setData(photo.paths)
                    }
                }
            }
            2 -> {
                findViewById<TextView>(R.id.tv_to_left).visibility = View.VISIBLE
                (findViewById<View>(R.id.tv_corp_photo) as TextView).text = "裁剪图片"
                findViewById<TextView>(R.id.tv_agin_shoot).visibility = View.GONE
                findViewById<TextView>(R.id.tv_wate_matermark).visibility = View.GONE
                findViewById<TextView>(R.id.complte_next).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.complte_dui).visibility = View.GONE
            }
            3 -> {
                run {
                    if (photos != null) {
                        val qrText = photos!!.qrText
                        if (null != qrText) {
                            (findViewById<View>(R.id.tv_qr_text) as TextView).text = qrText
                        }
                    }
                    findViewById<TextView>(R.id.tv_qr_text).visibility = View.VISIBLE
                }
                findViewById<TextView>(R.id.tv_export).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_copy).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_agin_shoot).visibility = View.GONE
                findViewById<TextView>(R.id.tv_wate_matermark).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ly_selector_index).visibility = View.GONE
                // QR mode shows only the decoded text with copy and export. The image pager and
                // the edit controls are hidden.
                findViewById<FrameLayout>(R.id.fy_imags).visibility = View.GONE
                findViewById<TextView>(R.id.tv_corp_photo).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ly_complte).visibility = View.GONE
            }
            7 -> {
                findViewById<TextView>(R.id.tv_to_left).visibility = View.VISIBLE
                (findViewById<View>(R.id.tv_corp_photo) as TextView).text = "裁剪图片"
                findViewById<TextView>(R.id.tv_agin_shoot).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_wate_matermark).visibility = View.GONE
                findViewById<TextView>(R.id.complte_next).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.complte_dui).visibility = View.GONE
            }
            8 -> {
                findViewById<TextView>(R.id.tv_corp_photo).visibility = View.GONE
                findViewById<TextView>(R.id.tv_agin_shoot).visibility = View.GONE
                findViewById<TextView>(R.id.tv_wate_matermark).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ly_complte).visibility = View.GONE
                // Mode 8 hides the editing controls and offers only recognition.
                findViewById<TextView>(R.id.tv_immediate_verification).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_immediate_verification).text = "立即识别"
            }
        }

        //当前页码及上一张、下一张按钮状态
        findViewById<ViewPager2>(R.id.imgs_viewpager)
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    val photo = photos
                    if (photo != null) {
                        ImageRotateUtil.runOnUi(this@ImageEditActivity) {}
                        // Pages are shown 1-based: position 2 of 3 pages shows "3/3" and disables
                        // "next".
                        val page = position + 1
                        (findViewById<View>(R.id.tv_photo_number) as TextView).text =
                            page.toString() + "/" + photo.paths!!.size
                        val nextPhoto = findViewById<ImageView>(R.id.iv_next_photo)
                        val backPhoto = findViewById<ImageView>(R.id.iv_back_photo)
                        // A single page disables both arrows. The first page disables only "back",
                        // the last page only "next".
                        if (photo.paths!!.size == 1) {
                            nextPhoto.isEnabled = false
                            nextPhoto.setImageResource(2131492936)
                            backPhoto.isEnabled = false
                            backPhoto.setImageResource(2131492878)
                        } else if (page == 1) {
                            backPhoto.isEnabled = false
                            backPhoto.setImageResource(2131492878)
                            nextPhoto.isEnabled = true
                            nextPhoto.setImageResource(2131492935)
                        } else if (page == photo.paths!!.size) {
                            nextPhoto.isEnabled = false
                            nextPhoto.setImageResource(2131492936)
                            backPhoto.isEnabled = true
                            backPhoto.setImageResource(2131492877)
                        } else {
                            nextPhoto.isEnabled = true
                            nextPhoto.setImageResource(2131492935)
                            backPhoto.isEnabled = true
                            backPhoto.setImageResource(2131492877)
                        }
                    }
                }
            })

       //上一张
        findViewById<ImageView>(R.id.iv_back_photo).setOnClickListener {
                findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem =
                    findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem - 1
            }
        //下一张
        findViewById<ImageView>(R.id.iv_next_photo).setOnClickListener {
             findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem =
                findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem + 1
        }


        //删除当前页面
        findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
            val paths = photos?.paths ?: return@setOnClickListener
            val index = findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem
            if (index < paths.size) {
                paths.removeAt(index)
                val marketPaths = marketPhotos?.paths
                if (marketPaths != null && index < marketPaths.size) marketPaths.removeAt(index)
                // Deleting the last remaining page closes the screen.
                if (paths.isEmpty()) finish()
                else getImageAdapterInstance().setData(marketPaths ?: paths)
            }
        }

        //再次拍摄
        ClickUtil.setOnClick(findViewById<TextView>(R.id.tv_agin_shoot)) {
            replaceIndex = findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem
            val intent = Intent(this@ImageEditActivity, CameraActivity::class.java)
            intent.putExtra("contentType", contentType)
                .putExtra("isagin", 1).putExtra("isSelectorqNumber", 1)
                .putExtra("cardType", cardType)
            startActivityForResult(intent, 600)
        }

        //添加水印
        ClickUtil.setOnClick(findViewById<TextView>(R.id.tv_wate_matermark)) {
            // Watermarking works on marketPhotos and is launched with request 600, so a 601 result
            // carrying "photos" is handled like a re-shoot.
            if (marketPhotos == null) marketPhotos = photos
            startActivityForResult(Intent(this@ImageEditActivity, WaterMarkActivity::class.java)
                .putExtra("isUpdate", true)
                .putExtra("photos", marketPhotos), 600)
        }


        //复制
        ClickUtil.setOnClick(findViewById<TextView>(R.id.tv_copy)) {
            // Copies the shown QR text as plain text with no label.
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(
                ClipData.newPlainText(null, findViewById<TextView>(R.id.tv_qr_text).text)
            )
            ToastUtil.show("复制成功")
        }

        //导出
        ClickUtil.setOnClick(findViewById<TextView>(R.id.tv_export)) {
            if (taskRunner == null) taskRunner = RenameDialog(this@ImageEditActivity)
            taskRunner!!.show()
        }

        //裁剪图片
        ClickUtil.setOnClick(findViewById<TextView>(R.id.tv_corp_photo)) {
            showCropView(true)
        }

        //关闭裁剪
        ClickUtil.setOnClick(findViewById<ImageView>(R.id.iv_corp_colse)) {
            showCropView(false)
        }

        //完成裁剪
        ClickUtil.setOnClick(findViewById<ImageView>(R.id.iv_corp_complate)) {
            //裁剪替换
            val cropView = findViewById<CropView>(R.id.crop_view)
            // Crops the whole visible area of the crop view. If no bitmap comes back or the index
            // is out of range, no page is replaced, but the crop view still closes.
            val cropBitmap: Bitmap? = cropView.crop(Rect(0, 0, cropView.width, cropView.height))
            // replaceImage dereferences marketPhotos, so it must be set before the call.
            if (marketPhotos == null) marketPhotos = photos
            val paths = marketPhotos?.paths
            if (cropBitmap != null && paths != null) { //获取当前索引位置
                val index = findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem
                if (index < paths.size && replaceImage(cropBitmap, paths[index], index)) {
                    getImageAdapterInstance().setData(paths)
                }
            }
            showCropView(false)
        }

        //立即识别
        ClickUtil.setOnClick(findViewById<TextView>(R.id.tv_immediate_verification)) {
            // Recognition uses only the first page. With no pages the click does nothing.
            val path = photos?.paths?.getOrNull(0) ?: return@setOnClick
            progressDialog = FolderPickerDialog()
            progressDialog!!.show(supportFragmentManager)
            viewModel.recognize(cardType, path)
        }

        //旋转照片设置
        ClickUtil.setOnClick(findViewById<TextView>(R.id.tv_to_left)) {
            showImageList()
        }

        //处理识别的图片顺序
        ClickUtil.setOnClick(findViewById<TextView>(R.id.tv_to_left_one)) {
            showImageList()
        }

        //取消图像处理
        ClickUtil.setOnClick(findViewById<ImageView>(R.id.iv_left_colse)) {
            showResultLayout()
        }

        //设置识别顺序
        ClickUtil.setOnClick(findViewById<ImageView>(R.id.iv_left_complate)) {
            showPicker(3)
        }

        //旋转处理图片
        ClickUtil.setOnClick(findViewById<TextView>(R.id.tv_to_left_one_action)) {
            if (marketPhotos == null) marketPhotos = photos
            val paths = marketPhotos?.paths ?: return@setOnClick
            // Rewrites every page through replaceImage. Files that cannot be decoded are skipped,
            // and progress reports the loop position, e.g. 2 after the second of three files.
            for (i in paths.indices) {
                val bitmap = BitmapFactory.decodeFile(paths[i]) ?: continue
                replaceImage(bitmap, paths[i], i)
                updateProgress(i + 1)
            }
            getImageAdapterInstance().setData(paths)
        }

        //完成
        ClickUtil.setOnClick(findViewById<LinearLayout>(R.id.ly_complte)) {
            if (taskRunner == null) taskRunner = RenameDialog(this@ImageEditActivity)
            taskRunner!!.show()
        }
    }

    private fun showResultImages() {
        findViewById<NestedScrollView>(R.id.nv_img_two).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.fy_imags).visibility = View.GONE
        // The first image is always loaded. The second is loaded only when there are at least two
        // paths.
        Glide.with(this).load(photos!!.paths!![0]).into(findViewById<ImageView>(R.id.iv_one))
        if (photos!!.paths!!.size >= 2) Glide.with(this)
            .load(photos!!.paths!![1])
            .into(findViewById<ImageView>(R.id.iv_two))
        findViewById<TextView>(R.id.tv_corp_photo).visibility = View.GONE
        findViewById<TextView>(R.id.tv_agin_shoot).visibility = View.GONE
        findViewById<TextView>(R.id.tv_to_left_one).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ly_selector_index).visibility = View.GONE
    }

    private fun showPicker(selected: Int) {
        if (imageSelector == null) imageSelector =
            WordsResultFragment(this, wordsResults)
        imageSelector!!.show(supportFragmentManager)
        imageSelector!!.setListener(PickerSelectListener(this, selected))
    }

    private fun showCropView(show: Boolean) {
        if (show) {
            findViewById<FrameLayout>(R.id.fy_imags).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ly_selector_index).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ly_buttom).visibility = View.GONE
            findViewById<FrameLayout>(R.id.fl_crop).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.ry_corp).visibility = View.VISIBLE
            // Edited copies take priority over the originals. The size check keeps a pager
            // position past the end of the list from being read.
            if (marketPhotos != null) {
                val paths = marketPhotos!!.paths!!
                val viewPager2 = findViewById<ViewPager2>(R.id.imgs_viewpager)
                if (paths.size > viewPager2.currentItem) {
                    val cropView = findViewById<CropView>(R.id.crop_view)
                    val paths1 = marketPhotos!!.paths!!
                    cropView.setFilePath(paths1[findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem])
                }
            } else {
                val paths = photos!!.paths!!
                val viewPager2 = findViewById<ViewPager2>(R.id.imgs_viewpager)
                if (paths.size > viewPager2.currentItem) {
                    val cropView = findViewById<CropView>(R.id.crop_view)
                    val paths1 = photos!!.paths!!
                    cropView.setFilePath(paths1[findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem])
                }
            }
        } else {
            findViewById<FrameLayout>(R.id.fy_imags).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ly_selector_index).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ly_buttom).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.fl_crop).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.ry_corp).visibility = View.GONE
            // Clears the path so the hidden crop view holds no image.
            findViewById<CropView>(R.id.crop_view).setFilePath(null)
        }
    }

    private fun showImageList() {
        findViewById<FrameLayout>(R.id.fy_imags).visibility = View.VISIBLE
        findViewById<NestedScrollView>(R.id.nv_img_two).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.ry_to_left).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ly_buttom).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ly_selector_index).visibility = View.VISIBLE
    }

    private fun showResultLayout() {
        findViewById<FrameLayout>(R.id.fy_imags).visibility = View.GONE
        findViewById<NestedScrollView>(R.id.nv_img_two).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.ry_to_left).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ly_buttom).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ly_selector_index).visibility = View.GONE
    }

    /**
     * Rotates the bitmap through ImageRotateUtil and saves it as a new PNG named by the current
     * time in milliseconds. It then stores that file's path at position in marketPhotos and
     * returns true only when the file was written. The input bitmap is recycled as soon as a
     * rotated copy exists, so callers must not use it afterwards. The rotated copy is recycled
     * only when saving fails. Requires photos and marketPhotos to be non-null and position to fall
     * inside marketPhotos' paths.
     */
    private fun replaceImage(bitmap: Bitmap, path: String, position: Int): Boolean {
        val rotate: Bitmap? = ImageRotateUtil.rotateBitmap(this@ImageEditActivity, bitmap, path)
        if (rotate != null) {
            bitmap.recycle() //回收原始图
            val file =
                FileUtils.createFile(this@ImageEditActivity, System.currentTimeMillis().toString() + ".png")
            Log.v("fiflepath", photos!!.paths!![0])
            Log.v("fiflepathMarket", marketPhotos!!.paths!![0])
            if (ImageRotateUtil.saveBitmap(rotate, file)) {
                marketPhotos!!.paths!![position] = file.absolutePath
                Log.v("fiflepath", photos!!.paths!![0])
                Log.v("fiflepathMarket", marketPhotos!!.paths!![0])
                return true
            }
            rotate.recycle()
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            // Result 601 from request 600 writes the first returned path into both lists at
            // replaceIndex and refreshes only that pager item.
            if (requestCode == 600 && resultCode == 601 && data != null) {
                //替换照片
                val photo = data.getParcelableExtra<Photo>("photos")
                if (photo != null && photo.paths != null && photo.paths!!.size > 0) {
                    if (photos != null) {
                        photos!!.paths!![replaceIndex] = photo.paths!![0]
                        if (marketPhotos != null) marketPhotos!!.paths!![replaceIndex] = photo.paths!![0]
                        getImageAdapterInstance().notifyItemChanged(replaceIndex)
                    }
                }
            }
            // Result 778 saves a record before closing, while 779 closes without saving. Both
            // report 999 to the caller.
            if (requestCode == 777 && resultCode == 778) {
                saveRecord()
                setResult(999)
                finish()
            }
            if (requestCode == 777 && resultCode == 779) {
                setResult(999)
                finish()
            }
        } catch (ignored: java.lang.Exception) {
        }
    }

    /**
     * Stores one ScanRecord for the current pages. Its result is a JSON array of the paths, e.g.
     * ["/a.png","/b.png"], with position 0, flag false, and content "" when cardType is null.
     */
    private fun saveRecord() {
        if (photos == null) return
        // Progress runs from 0 up to the page count as the paths are copied.
        updateProgress(0)
        //更新数据
        val record = ScanRecord()
        val time = System.currentTimeMillis()
        record.setFlag(false)
        record.setTitle(photos!!.title)
        record.setTimestamp(time)
        record.setPosition(0)
        record.setType(contentType)
        record.setContent(if (cardType == null) "" else cardType!!)
        val paths = ArrayList<String?>()
        val size = photos!!.paths!!.size
        for (i in 0 until size) {
            paths.add(photos!!.paths!![i])
            updateProgress(i + 1)
        }
        val result: String = Gson().toJson(paths)
        record.setResult(result)
        viewModel.saveRecord(record, "save_insert")
    }

    private fun updateProgress(finlish: Int) {
        // Does nothing unless the progress dialog is currently showing. The total is always the
        // number of paths in photos.
        if (progressDialog != null && progressDialog!!.dialog != null && progressDialog!!.dialog!!.isShowing)
            progressDialog!!.setFilePath(finlish, photos!!.paths!!.size)
    }

    override fun onBackPressed() {
        // Same rule as the back icon: QR mode closes directly, every other mode asks first.
        if (contentType != 3) showExitDialog()
        else finish()
    }

    private fun showExitDialog() {
        if (dialog == null) {
            dialog = ConfirmDialog(this@ImageEditActivity, "提示", "返回将放弃已拍摄页面，确认返回吗？")
        }
        dialog!!.setConfirmListener(object : ConfirmDialog.ConfirmListener {
            override fun onConfirm() {
                finish()
            }
        })
        // The dialog may have been shown last with the re-shoot texts, so the exit texts are
        // restored after show.
        dialog!!.show()
        dialog!!.setTitle("提示")
        dialog!!.setContent("返回将放弃已拍摄页面，确认返回吗？")
    }
}
