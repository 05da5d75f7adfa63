/*
 * Shows captured pages in a pager and, depending on the integer contentType from the starting
 * intent, lets the user crop, rotate, retake, watermark, export, copy QR text, run text
 * recognition on every page or send one page for recognition. initData reads the intent first,
 * then sets the title and visible controls for that type, and then wires each control to a
 * handler. Many handlers are inner classes that reach this activity's state through the public
 * getters near the end. Pages are held in up to three Photo objects: photos from the intent,
 * marketPhotos, which the watermark and rotate handlers point at the same object as photos, and
 * resultPhotos, the merged card view. Results return through view model observers and
 * onActivityResult, and finishing sets result 999 or 1009 with the pages.
 */
package com.tortavex.uweyct.camera2

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2

import com.baidu.ocr.ui.crop.CropView
import com.bumptech.glide.Glide
import com.app.viewmodel.CameraScanViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mh.scan.skymutual.R
import com.scanresult.bean.BusinessLicenseResponse
import com.scanresult.bean.CarQualityResponse
import com.scanresult.bean.LocationIdentyResponse
import com.scanresult.bean.RedWineResponse
import com.ocr.bean.DocAnalysisBean
import com.ocr.bean.SupScanBean
import com.ocr.bean.WordsResultBean
import com.model.bean.Photo
import com.obmeren.ui.camera2.DeleteClickListener
import com.obmeren.ui.camera2.EnableSavingAction
import com.obmeren.ui.camera2.ImageEditActionListener as PickerSelectListener
import com.obmeren.ui.camera2.RetakeMenuAction
import com.tortavex.uweyct.base.BaseVmActivity

import base.ocr.core.helper.OcrUtil
import base.ocr.core.helper.ScanCallbacks
import common.adapter.core.ImageAdapter
import common.dialog.base.ExportDialog
import data.db.bean.PhotoDaoBean as ScanRecord
import app.dialog.ConfirmDialog
import app.dialog.BottomSheetDialog
import common.dialog.core.NoResultDialog
import app.ui.dialog.BaiduOCRresultDialog as WordsResultFragment
import app.common.util.ImageRotateUtil
import app.common.util.ImageRotateUtil as ActionGuard
import app.common.util.FileUtil
import app.common.util.FileUtil as FileHelper
import app.common.util.FileUtil as FileUtils
import app.common.util.SortMenu
import app.common.util.SortMenu as ClickUtil
import app.common.util.StatusBarUtil
import app.common.util.ToastUtil
import java.io.File
import kotlin.jvm.internal.Ref
import android.util.Base64
import app.alarm.list.InputDialog
import app.alarm.list.InputDialog as TextInputDialog
import app.common.util.ImageRotateUtil as ActionHelper
import app.common.util.SortMenu as ToolbarMenu
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Gets its view model through Koin in createViewModel, observes four recognition results, and
 * keeps all page state in the private fields below, which inner helper classes read through the
 * getters and the companion object.
 */
class ImageEditActivity : BaseVmActivity<CameraScanViewModel>() {

    /**
     * Created on first access and then shared, so every getter and the pager that initData
     * attaches see the same adapter instance.
     */
    private val adapterLazy = lazy { ImageAdapter(this) }
    /**
     * Selects the title, the visible controls, the back behaviour and the finish path; it is 0
     * when the intent has no "contentType" extra.
     */
    private var contentType = 0
    /**
     * Pages from the intent; null when the intent carries none, and most handlers dereference it
     * with !!.
     */
    private var photos: Photo? = null
    /**
     * Stays null until the watermark or rotate-all handler assigns it photos itself, not a copy,
     * so writes through its paths list also change photos' list.
     */
    private var marketPhotos: Photo? = null
    /**
     * Built only in type 1 for the three merged card types; it holds its own ArrayList of paths,
     * separate from photos' list.
     */
    private var resultPhotos: Photo? = null
    /**
     * Pager position saved when a retake starts; a single returned page is written at this index.
     */
    private var replaceIndex = 0 //替换的索引
    /**
     * From the intent; hides the delete button and makes finishing return 1009 instead of 999.
     */
    private var isEdit = false
    /**
     * Exit confirmation, created once and reused; its listener and texts are set again on each
     * show.
     */
    private var dialog: ConfirmDialog? = null
    /**
     * Compared against three card-type strings in initData, passed to recognition and the camera,
     * and stored as "" in records when null.
     */
    private var cardType: String? = null
    /** The pages as they were when the rotate view opened; cancelling it restores them. */
    private var originalPhoto: Photo? = null
    /**
     * Reset to 0 before the type 2 and type 7 finish tasks start.
     */
    private var progress = 0
    /**
     * Created on the first watermark click, then reused with a fresh confirm listener each time.
     */
    private var mInputDialog: InputDialog? = null
    /**
     * Progress sheet shared by recognition, OCR, compression and finishing; updateProgress writes
     * to it only while its dialog is showing, and each of those flows dismisses it on its end
     * path.
     */
    private var progressDialog: BottomSheetDialog? = null
    /**
     * Created the first time a business licence result is empty; dismissing it finishes the
     * activity.
     */
    private var noResultDialog: NoResultDialog? = null
    /**
     * Replaced by a new dialog on every showPicker call that has results.
     */
    private var imageSelector: WordsResultFragment? = null
    /**
     * Empty until an OCR run starts, then one entry per page; showPicker treats an empty list as
     * no results yet and starts OCR instead.
     */
    private var wordsResults: MutableList<WordsResultBean> = ArrayList()

    override fun getLayoutId() = R.layout.activity_image_edit

    /**
     * Each of the four results either opens ScanResultActivity for request 777 with typeResult 0
     * to 3, telling it which extra to read, or reports no result; every branch dismisses the
     * progress sheet that the recognise button showed.
     */
    override fun observeViewModel() {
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

        // Unlike the other three results, an empty licence result shows a dialog, and closing it
        // finishes the activity.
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
                    // The first page's path goes along as "image" so the result screen can show
                    // the picture next to the fields.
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

        // The whole response object is passed, not just its result field.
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
        return getViewModel()
    }

    /**
     * Empty; every listener is set up at the end of initData.
     */
    override fun initListeners() {
    }

    private fun getImageAdapterInstance(): ImageAdapter {
        return adapterLazy.value
    }

    /**
     * The order matters: the intent extras are read before anything else, because the title, the
     * visible controls and several handlers depend on contentType, cardType and photos.
     */
    override fun initData(savedInstanceState: Bundle?) {
        val rlTop = findViewById<RelativeLayout>(R.id.rl_top)
        StatusBarUtil.setTitleBar(this, rlTop)
        //初始化数据
        val intent = intent
        if (intent != null) {
            photos = intent.getParcelableExtra("photos")
            contentType = intent.getIntExtra("contentType", 0)
            cardType = intent.getStringExtra("cardType") //类型
            isEdit = intent.getBooleanExtra("isEdit", false)
            // When editing, the delete button is hidden, so pages can only be changed, not
            // removed.
            if (isEdit)
                (findViewById<View>(R.id.iv_delete) as ImageView).visibility = View.GONE
        }

        //处理返回事件
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // Type 3 leaves at once; every other type asks for confirmation first, the same as
            // onBackPressed.
            if (contentType != 3) {
                showExitDialog()
            } else finish()
        }

        // Only type 8 turns the right-hand text into a retake button bound to RetakeMenuAction.
        if (contentType == 8) {
            ImageRotateUtil.runOnUi(this@ImageEditActivity) {
                (findViewById<View>(R.id.tv_right) as TextView).text = "重拍"
                //弹框: confirm, then the capture screen shoots the page that replaces this one
                SortMenu.bind(findViewById<TextView>(R.id.tv_right), RetakeMenuAction(this@ImageEditActivity))
            }
        }
        // Types 0 to 7 each set their own title string; type 8 and any other value keep the
        // layout's title.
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
        // One page is kept alive on each side of the visible page.
        viewPager2.offscreenPageLimit = 1 //设置缓存页数量
        val currentPhotos = photos
        // Without photos the pager gets no adapter and the counter keeps its layout text; with
        // three pages the counter starts at "1/3".
        if (currentPhotos != null) {
            findViewById<ViewPager2>(R.id.imgs_viewpager).adapter = getImageAdapterInstance()
            getImageAdapterInstance().setData(currentPhotos.paths)
            (findViewById<View>(R.id.tv_photo_number) as TextView).text = "1/" + currentPhotos.paths!!.size
        }

        //视图上层操作按钮（重拍、水印、合并）
        when (contentType) {
            // Only the three listed card types get a merged view; other card types keep the plain
            // pager.
            1 -> {
                //证件双拼：显示合并后的结果
                if (cardType.equals("身份证") || cardType.equals("户口本(双拼)") || cardType.equals("卡证(双拼)")) {
                    val list = ArrayList<String>()
                    // Copied into a new ArrayList, so later writes to photos' list leave
                    // resultPhotos unchanged, and the reverse.
                    list.addAll(photos!!.paths!!)
                    val type = photos!!.category
                    val title = photos!!.title
                    // cardType matched one of three strings to get here, so it is never null at
                    // this point.
                    val content = if (cardType == null) "" else cardType!!
                    val time = photos!!.time
                    resultPhotos = Photo(list, type, title, content, 0, time)
                    // Shows the first one or two pages in the scroll view and hides the pager
                    // frame, so the adapter data set next is in a hidden pager.
                    showResultImages()
                    val photo = resultPhotos
                    if (photo != null) {
                        getImageAdapterInstance().setData(photo.paths)
                    }
                }
            }
            // Type 2 shows the rotate-list entry, relabels crop and swaps the done check for the
            // next button that runs OCR.
            2 -> {
                findViewById<TextView>(R.id.tv_to_left).visibility = View.VISIBLE
                (findViewById<View>(R.id.tv_corp_photo) as TextView).text = "裁剪图片"
                findViewById<TextView>(R.id.tv_agin_shoot).visibility = View.GONE
                findViewById<TextView>(R.id.tv_wate_matermark).visibility = View.GONE
                findViewById<TextView>(R.id.complte_next).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.complte_dui).visibility = View.GONE
            }
            // Type 3 shows only the QR text with export and copy; the pager frame, crop and
            // complete controls are hidden.
            3 -> {
                run {
                    if (photos != null) {
                        // A null qrText keeps whatever text the layout has, but the text view is
                        // shown either way.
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
                findViewById<FrameLayout>(R.id.fy_imags).visibility = View.GONE
                findViewById<TextView>(R.id.tv_corp_photo).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ly_complte).visibility = View.GONE
            }
            // Same as type 2 except that retake stays visible.
            7 -> {
                findViewById<TextView>(R.id.tv_to_left).visibility = View.VISIBLE
                (findViewById<View>(R.id.tv_corp_photo) as TextView).text = "裁剪图片"
                findViewById<TextView>(R.id.tv_agin_shoot).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_wate_matermark).visibility = View.GONE
                findViewById<TextView>(R.id.complte_next).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.complte_dui).visibility = View.GONE
            }
            // Type 8 replaces the editing controls with recognise, watermark-submit and upload
            // buttons.
            8 -> {
                findViewById<TextView>(R.id.tv_corp_photo).visibility = View.GONE
                findViewById<TextView>(R.id.tv_agin_shoot).visibility = View.GONE
                findViewById<TextView>(R.id.tv_wate_matermark).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ly_complte).visibility = View.GONE
                findViewById<TextView>(R.id.tv_immediate_verification).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_immediate_verification).text = "立即识别"
                findViewById<TextView>(R.id.tv_watermark_text).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_upload_photo).visibility = View.VISIBLE
            }
        }

        //当前页码及上一张、下一张按钮状态
        findViewById<ViewPager2>(R.id.imgs_viewpager)
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // Uses photos' page count even when the merged view is active; with three pages,
                // position 0 disables back, position 2 disables next, position 1 enables both, and
                // a single page disables both.
                override fun onPageSelected(position: Int) {
                    val photo = photos
                    if (photo != null) {
                        ImageRotateUtil.runOnUi(this@ImageEditActivity) {}
                        val page = position + 1
                        (findViewById<View>(R.id.tv_photo_number) as TextView).text =
                            page.toString() + "/" + photo.paths!!.size
                        val nextPhoto = findViewById<ImageView>(R.id.iv_next_photo)
                        val backPhoto = findViewById<ImageView>(R.id.iv_back_photo)
                        if (photo.paths!!.size == 1) {
                            nextPhoto.isEnabled = false
                            nextPhoto.setImageResource(R.mipmap.edit_page_next_off)
                            backPhoto.isEnabled = false
                            backPhoto.setImageResource(R.mipmap.edit_page_back_off)
                        } else if (page == 1) {
                            backPhoto.isEnabled = false
                            backPhoto.setImageResource(R.mipmap.edit_page_back_off)
                            nextPhoto.isEnabled = true
                            nextPhoto.setImageResource(R.mipmap.edit_page_next)
                        } else if (page == photo.paths!!.size) {
                            nextPhoto.isEnabled = false
                            nextPhoto.setImageResource(R.mipmap.edit_page_next_off)
                            backPhoto.isEnabled = true
                            backPhoto.setImageResource(R.mipmap.edit_page_back)
                        } else {
                            nextPhoto.isEnabled = true
                            nextPhoto.setImageResource(R.mipmap.edit_page_next)
                            backPhoto.isEnabled = true
                            backPhoto.setImageResource(R.mipmap.edit_page_back)
                        }
                    }
                }
            })

       //上一张
        findViewById<ImageView>(R.id.iv_back_photo).setOnClickListener {
                // At the ends this button is already disabled by onPageSelected, so the index does
                // not go below 0 from here.
                findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem =
                    findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem - 1
            }
        //下一张
        findViewById<ImageView>(R.id.iv_next_photo).setOnClickListener {
             findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem =
                findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem + 1
        }


        //删除当前页面
        findViewById<ImageView>(R.id.iv_delete).setOnClickListener(DeleteClickListener(this))

        //再次拍摄
        ClickUtil.setOnClick(findViewById<TextView>(R.id.tv_agin_shoot)) {
            // The index is saved before the camera starts, because the returned page is written
            // back at this position.
            replaceIndex = findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem
            val intent = Intent(this@ImageEditActivity, CameraActivity::class.java)
            intent.putExtra("contentType", contentType)
                .putExtra("isagin", 1).putExtra("isSelectorqNumber", 1)
                .putExtra("cardType", cardType)
            startActivityForResult(intent, 600)
        }

        //添加水印
        ClickUtil.setOnClick(findViewById<TextView>(R.id.tv_wate_matermark)) {
            // Points marketPhotos at photos the first time, so WaterMarkActivity gets the same
            // pages and its 601 result replaces entries in both.
            if (marketPhotos == null) marketPhotos = photos
            startActivityForResult(Intent(this@ImageEditActivity, WaterMarkActivity::class.java)
                .putExtra("isUpdate", true)
                .putExtra("photos", marketPhotos), 600)
        }


        //复制
        ClickUtil.setOnClick(findViewById<TextView>(R.id.tv_copy)) {
            // Copies the text currently shown in the QR view as plain text with no label.
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(
                ClipData.newPlainText(null, findViewById<TextView>(R.id.tv_qr_text).text)
            )
            ToastUtil.show("复制成功")
        }

        //导出
        SortMenu.setOnSelect(findViewById<TextView>(R.id.tv_export), ExportAction())

        //裁剪图片
        SortMenu.bind(findViewById<TextView>(R.id.tv_corp_photo), EnableSavingAction(this))

        //关闭裁剪
        SortMenu.bind(findViewById<ImageView>(R.id.iv_corp_colse), DismissProgressAction())

        //完成裁剪
        //裁剪替换: the frame's area of the crop view becomes the current page
        SortMenu.setClickListener(findViewById<ImageView>(R.id.iv_corp_complate), CropConfirmHandler(this))

        //立即识别
        ClickUtil.setOnClick(findViewById<TextView>(R.id.tv_immediate_verification)) {
            // Only the first page is sent; without any page the click does nothing and no sheet is
            // shown.
            val path = photos?.paths?.getOrNull(0) ?: return@setOnClick
            // A new sheet replaces the field each time; the observers dismiss whichever sheet is
            // current.
            progressDialog = BottomSheetDialog()
            progressDialog!!.show(supportFragmentManager)
            viewModel.recognize(cardType, path)
        }

        //添加水印后提交 / 压缩照片后提交
        ToolbarMenu.bind(findViewById<TextView>(R.id.tv_watermark_text), WatermarkClickListener())
        ToolbarMenu.bind(findViewById<TextView>(R.id.tv_upload_photo), PhotoUploadClickListener())

        //旋转照片设置
        ClickUtil.setOnClick(findViewById<TextView>(R.id.tv_to_left)) {
            // Takes a snapshot first, so cancelling through LoadThumbnailsAction can restore the
            // pages.
            showImageList()
        }

        //处理识别的图片顺序
        // (card mode) the merged pages are taken afresh from the pages and shown in the pager
        SortMenu.setClickListener(findViewById<TextView>(R.id.tv_to_left_one), RefreshClickHandler(this))

        //取消图像处理
        SortMenu.setOnSelect(findViewById<ImageView>(R.id.iv_left_colse), LoadThumbnailsAction())

        //设置识别顺序
        ClickUtil.setOnClick(findViewById<ImageView>(R.id.iv_left_complate)) {
            // With no OCR results yet this starts OCR, and the picker that follows gets 7 or 2
            // from the OCR callbacks, not 3.
            showPicker(3)
        }

        //旋转处理图片
        ClickUtil.setOnClick(findViewById<TextView>(R.id.tv_to_left_one_action)) {
            // Rotates every page in the click handler, one after another, writing each new file
            // into marketPhotos' paths, which are photos' paths after this assignment.
            if (marketPhotos == null) marketPhotos = photos
            val paths = marketPhotos?.paths ?: return@setOnClick
            for (i in paths.indices) {
                // A page that cannot be decoded is skipped and keeps its old path.
                val bitmap = BitmapFactory.decodeFile(paths[i]) ?: continue
                replaceImage(bitmap, paths[i], i)
                updateProgress(i + 1)
            }
            // Reloads the pager from the updated list so the rotated files are shown.
            getImageAdapterInstance().setData(paths)
        }

        //完成
        SortMenu.setOnSelect(findViewById<LinearLayout>(R.id.ly_complte), FinishAction())

        //下一步: text recognition of every page (types 2 and 7)
        ClickUtil.setOnClick(findViewById<TextView>(R.id.complte_next)) {
            startOcr()
        }
    }

    /**
     * A new counter is made for each run so its callbacks count from 0; type 7 uses document
     * analysis and every other type uses the other recognizer.
     */
    private fun startOcr() {
        // With no pages, no sheet is shown and nothing starts.
        if (photos?.paths.isNullOrEmpty()) return
        if (progressDialog == null) progressDialog = BottomSheetDialog()
        progressDialog!!.show(supportFragmentManager)
        val counter = Ref.IntRef()
        OcrUtil.start(this, if (contentType == 7) DocStartCallback(counter) else SupStartCallback(counter))
    }

    /**
     * Only the first two pages are shown in the merged view, the second only if it exists; later
     * pages are not shown here.
     */
    private fun showResultImages() {
        findViewById<NestedScrollView>(R.id.nv_img_two).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.fy_imags).visibility = View.GONE
        Glide.with(this).load(photos!!.paths!![0]).into(findViewById<ImageView>(R.id.iv_one))
        if (photos!!.paths!!.size >= 2) Glide.with(this)
            .load(photos!!.paths!![1])
            .into(findViewById<ImageView>(R.id.iv_two))
        findViewById<TextView>(R.id.tv_corp_photo).visibility = View.GONE
        findViewById<TextView>(R.id.tv_agin_shoot).visibility = View.GONE
        findViewById<TextView>(R.id.tv_to_left_one).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ly_selector_index).visibility = View.GONE
    }

    /**
     * The selected value is passed to the listener, so the same dialog serves the different
     * callers.
     */
    private fun showPicker(selected: Int) {
        // The results come from OCR: without them, recognition runs first and opens the dialog.
        if (wordsResults.isEmpty()) return startOcr()
        imageSelector =
            WordsResultFragment(this, wordsResults)
        imageSelector!!.show(supportFragmentManager)
        // The listener is set after show and replaced with each new dialog.
        imageSelector!!.listener = PickerSelectListener(this, selected)
    }

    /**
     * true swaps the pager and bottom bar for the crop view loaded with the current page; false
     * reverses that and clears the crop view's file with null.
     */
    private fun showCropView(show: Boolean) {
        if (show) {
            findViewById<FrameLayout>(R.id.fy_imags).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ly_selector_index).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ly_buttom).visibility = View.GONE
            findViewById<FrameLayout>(R.id.fl_crop).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.ry_corp).visibility = View.VISIBLE
            // marketPhotos comes first so the crop view sees pages already rotated or watermarked;
            // an index past the list's end leaves the crop view's file unchanged.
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
            findViewById<CropView>(R.id.crop_view).setFilePath(null)
        }
    }

    private fun showImageList() {
        // The paths are copied into a new list, so later writes to photos' list do not change the
        // snapshot; without photos it copies resultPhotos, and without either it copies an empty
        // list.
        originalPhoto = Photo(ArrayList(photos?.paths ?: resultPhotos?.paths ?: ArrayList()))
        findViewById<FrameLayout>(R.id.fy_imags).visibility = View.VISIBLE
        findViewById<NestedScrollView>(R.id.nv_img_two).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.ry_to_left).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ly_buttom).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ly_selector_index).visibility = View.VISIBLE
    }

    /**
     * The reverse of showImageList: the merged scroll view and bottom bar come back and the rotate
     * bar is hidden.
     */
    private fun showResultLayout() {
        findViewById<FrameLayout>(R.id.fy_imags).visibility = View.GONE
        findViewById<NestedScrollView>(R.id.nv_img_two).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.ry_to_left).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ly_buttom).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ly_selector_index).visibility = View.GONE
    }

    /**
     * Rotates through rotateBitmap using the file's path, saves a PNG named by the current
     * millisecond, and writes its path at position in marketPhotos; true only when saving
     * succeeds.
     */
    private fun replaceImage(bitmap: Bitmap, path: String, position: Int): Boolean {
        val rotate: Bitmap? = ImageRotateUtil.rotateBitmap(this@ImageEditActivity, bitmap, path)
        // When rotation returns null, the original bitmap is not recycled and false is returned.
        if (rotate != null) {
            bitmap.recycle() //回收原始图
            val file =
                FileUtils.createFile(this@ImageEditActivity, System.currentTimeMillis().toString() + ".png")
            Log.v("fiflepath", photos!!.paths!![0])
            // These logs dereference both photos and marketPhotos, so both must be set before
            // calling.
            Log.v("fiflepathMarket", marketPhotos!!.paths!![0])
            if (ImageRotateUtil.saveBitmap(rotate, file)) {
                marketPhotos!!.paths!![position] = file.absolutePath
                Log.v("fiflepath", photos!!.paths!![0])
                Log.v("fiflepathMarket", marketPhotos!!.paths!![0])
                return true
            }
            // A failed save frees the rotated bitmap and keeps the old path.
            rotate.recycle()
        }
        return false
    }

    /**
     * Handles the retake and watermark return (600/601) and the two answers from
     * ScanResultActivity (777 with 778 or 779).
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            // Result 601 from request 600 writes the first returned path into both lists at
            // replaceIndex and refreshes only that pager item; the watermark screen returns every
            // page, and then every page is replaced.
            if (requestCode == 600 && resultCode == 601 && data != null) {
                //替换照片
                val photo = data.getParcelableExtra<Photo>("photos")
                // Example: three pages with three returned replaces each of them; three pages with
                // one returned replaces only replaceIndex; a single page always takes the second
                // branch.
                if (photo != null && photo.paths != null && photo.paths!!.size > 0) {
                    if (photos != null && photo.paths!!.size > 1 && photo.paths!!.size == photos!!.paths!!.size) {
                        for (i in photo.paths!!.indices) {
                            photos!!.paths!![i] = photo.paths!![i]
                            // When marketPhotos is the same object as photos this writes the same
                            // list entry again.
                            if (marketPhotos != null) marketPhotos!!.paths!![i] = photo.paths!![i]
                        }
                        getImageAdapterInstance().notifyDataSetChanged()
                    } else if (photos != null) {
                        photos!!.paths!![replaceIndex] = photo.paths!![0]
                        if (marketPhotos != null) marketPhotos!!.paths!![replaceIndex] = photo.paths!![0]
                        getImageAdapterInstance().notifyItemChanged(replaceIndex)
                    }
                }
            }
            // 778 saves the pages as a record before returning 999; 779 returns 999 without
            // saving.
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
     * Stores the pages as a JSON array of paths; for two pages the result is a two-element array
     * with their paths in page order.
     */
    private fun saveRecord() {
        if (photos == null) return
        // Progress writes only appear while the sheet is showing, moving from 0 up to the page
        // count.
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
        // The "save_insert" key is passed unchanged to the view model.
        viewModel.saveRecord(record, "save_insert")
    }

    /**
     * The total is always photos' page count; with five pages, finishing the second shows 2 of 5.
     */
    private fun updateProgress(finlish: Int) {
        if (progressDialog != null && progressDialog!!.dialog != null && progressDialog!!.dialog!!.isShowing)
            progressDialog!!.setFilePath(finlish, photos!!.paths!!.size)
    }

    override fun onBackPressed() {
        if (contentType != 3) showExitDialog()
        else finish()
    }

    /**
     * Created once, but the listener and both texts are set on every call; the texts are set after
     * show.
     */
    private fun showExitDialog() {
        if (dialog == null) {
            dialog = ConfirmDialog(this@ImageEditActivity, "提示", "返回将放弃已拍摄页面，确认返回吗？")
        }
        dialog!!.setConfirmListener(object : ConfirmDialog.ConfirmListener {
            override fun onConfirm() {
                finish()
            }
        })
        dialog!!.show()
        dialog!!.setDialogTitle("提示")
        dialog!!.setContent("返回将放弃已拍摄页面，确认返回吗？")
    }

    /**
     * 旋转当前图片并保存
     */
    private inner class RotateImageAction : SortMenu.Action {
        /**
         * Works only on resultPhotos, the merged card pages: it first undoes the rotation that
         * readPictureDegree reports for the current page, then rotates by -90, saves a new PNG and
         * points that page at it.
         */
        override fun onClick() {
            ImageRotateUtil.runTask(this@ImageEditActivity) {
                if (getResultPhotos() != null
                    && getResultPhotos()!!.paths!!.size > 0
                ) {
                    val options = BitmapFactory.Options()
                    val currentPath: Bitmap? = BitmapFactory.decodeFile(
                        getResultPhotos()!!.paths!![findViewById<ViewPager2>(R.id.imgs_viewpager).getCurrentItem()],
                        options
                    )
                    val degree = ImageRotateUtil.readPictureDegree(
                        getResultPhotos()!!.paths!![findViewById<ViewPager2>(R.id.imgs_viewpager).getCurrentItem()]
                    )
                    var photographBitmap = currentPath
                    // A degree of 0 uses the decoded bitmap as it is.
                    if (degree != 0) {
                        val tempPath = ImageRotateUtil.rotateBitmap(currentPath, degree)
                        photographBitmap = tempPath
                    }
                    if (photographBitmap != null) {
                        val rotatePhotographBitmap: Bitmap? = ImageRotateUtil.rotateImage(-90, photographBitmap)
                        if (rotatePhotographBitmap != null) {
                            val imageFile = FileUtil.popup(
                                this@ImageEditActivity,
                                System.currentTimeMillis().toString() + ".png"
                            )
                            if (ImageRotateUtil.saveBitmap(
                                    rotatePhotographBitmap,
                                    imageFile
                                )
                            ) {
                                // Recycled only after a successful save; the new path then
                                // replaces the current page and the whole adapter is refreshed.
                                rotatePhotographBitmap!!.recycle()
                                getResultPhotos()!!.paths!!
                                    .set(
                                        findViewById<ViewPager2>(R.id.imgs_viewpager).getCurrentItem(),
                                        imageFile.getAbsolutePath()
                                    )
                                getImageAdapter().notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
        }
    }

    private inner class DismissProgressAction : SortMenu.Action {
        override fun onClick() {
            // Despite its name, this closes the crop view through setCropViewStatic(false).
            ImageRotateUtil.runTask(this@ImageEditActivity) { setCropViewStatic(false) }
        }
    }


    /**
     * OCR识别开始的回调
     */
    private inner class DocStartCallback(val counter: Ref.IntRef) : ScanCallbacks.StartCallback {
        override fun onStart(result: Boolean?) {
            // Clear the list before starting so results from an earlier run are not counted. One
            // entry per page, filled in page order whatever order the answers come in.
            setWordsResults(MutableList(getPhotos()!!.paths!!.size) { WordsResultBean("") })
            // A false start result dismisses the sheet and shows the no-result toast on the UI
            // thread; a null result throws.
            if (result!!) {
                for (i in 0 until getPhotos()!!.paths!!.size) {
                    OcrUtil.DocOCR(
                        this@ImageEditActivity,
                        getPhotos()!!.paths!![i],
                        DocResultCallback(i)
                    )
                }
            } else runOnUiThread { ocrNotStarted() }
        }

        /**
         * OCR识别返回的结果
         */
        private inner class DocResultCallback(val index: Int) : OcrUtil.OcrCallback {
            override fun onResult(result: String?) {
                // Every outcome fills this page's entry: empty text for no results or a parse
                // failure. After all callbacks return, each photo has its text.
                try {
                    // 用Gson解析返回的值
                    val docAnalysisBean =
                        Gson().fromJson<DocAnalysisBean>(result, DocAnalysisType().type)
                    if (docAnalysisBean.results.isNullOrEmpty()) {
                        // 这里返回的是空值
                        getWordsResults()!![index] = WordsResultBean("")
                    } else {
                        // Each result adds its word plus " \n"; results "A" and "B" give "A \nB
                        // \n", and a result without a word adds only " \n".
                        val stringBuffer = StringBuffer()
                        for (i in 0 until docAnalysisBean.results!!.size) {
                            stringBuffer.append((docAnalysisBean.results!!.get(i).words?.word ?: "") + " \n")
                        }
                        getWordsResults()!![index] = WordsResultBean(stringBuffer.toString())
                    }
                } catch (e: Exception) {
                    getWordsResults()!![index] = WordsResultBean("")
                }
                // Posted to the UI thread so the shared counter, the progress sheet and the dialog
                // are only touched there.
                runOnUiThread(DocProgressUpdater())
            }

            private inner class DocProgressUpdater : Runnable {
                override fun run() {
                    // The run ends when the count reaches the page count; with three pages, the
                    // third answer to arrive dismisses the sheet and decides between the picker
                    // and the toast.
                    counter.element++
                    setProgressStatic(counter.element)
                    if (counter.element == getPhotos()!!.paths!!.size) {
                        getProgressDialog()?.dismiss()
                        // Text made only of " \n" separators is blank, so pages whose results all
                        // lack words count as no result.
                        if (getWordsResults() != null && getWordsResults()!!.any { it.words.isNotBlank() }) showPickerStatic(7)
                        else ToastUtil.show("无识别结果")
                    }
                }
            }

            /**
             * Subclassed so Gson gets the full target type.
             */
            private inner class DocAnalysisType :
                TypeToken<DocAnalysisBean?>() {}
        }

    }

    /**
     * OCR识别开始的回调
     */
    private inner class SupStartCallback(val counter: Ref.IntRef) : ScanCallbacks.StartCallback {
        /**
         * Same flow as DocStartCallback, but each page goes to SupOCR and the picker opens with 2.
         */
        override fun onStart(result: Boolean?) {
            setWordsResults(MutableList(getPhotos()!!.paths!!.size) { WordsResultBean("") })
            if (result!!) {
                for (i in 0 until getPhotos()!!.paths!!.size) {
                    OcrUtil.SupOCR(
                        this@ImageEditActivity,
                        getPhotos()!!.paths!![i],
                        SupResultCallback(i)
                    )
                }
            } else runOnUiThread { ocrNotStarted() }
        }

        /**
         * OCR识别返回的结果
         */
        private inner class SupResultCallback(val index: Int) : OcrUtil.OcrCallback {
            override fun onResult(result: String?) {
               try {
                    // 用Gson解析返回的值
                    val supScanBean =
                        Gson().fromJson<SupScanBean>(result, SupScanType().type)
                    // An empty or missing words_result leaves this page's entry empty.
                    if (supScanBean.words_result.isNullOrEmpty()) {
                        getWordsResults()!![index] = WordsResultBean("")
                    } else {
                        val stringBuffer = StringBuffer()
                        // Words are joined with no separator; "A" and "B" give "AB".
                        for (i in 0 until supScanBean.words_result!!.size) {
                            stringBuffer.append(supScanBean.words_result!!.get(i).getWords())
                        }
                        getWordsResults()!![index] = WordsResultBean(stringBuffer.toString())
                    }
                } catch (e: Exception) {
                    getWordsResults()!![index] = WordsResultBean("")
                }
                runOnUiThread(SupProgressUpdater())
            }

            private inner class SupProgressUpdater : Runnable {
                override fun run() {
                    counter.element++
                    setProgressStatic(counter.element)
                    if (counter.element == getPhotos()!!.paths!!.size) {
                        getProgressDialog()?.dismiss()
                        if (getWordsResults() != null && getWordsResults()!!.any { it.words.isNotBlank() }) showPickerStatic(2)
                        else ToastUtil.show("无识别结果")
                    }
                }
            }

            private inner class SupScanType :
                TypeToken<SupScanBean?>() {}
        }
    }


    private inner class ExportAction : SortMenu.Callback {

        override fun onSelect() {
            ActionGuard.runGuarded(this@ImageEditActivity) {
                // Exports resultPhotos, or the pages (or QR text) as they came. With neither the
                // selection does nothing.
                val exportPhotos = resultPhotos ?: photos
                if (exportPhotos != null) {
                    val dialog = ExportDialog(
                        this@ImageEditActivity,
                        System.currentTimeMillis(),
                        exportPhotos.title,
                        exportPhotos
                    )
                    dialog.setOnExportListener(object : ExportDialog.OnExportListener {

                        // An empty path means nothing was exported, so there is no toast and no
                        // file is opened.
                        override fun onFinish(path: String) {
                            if (!TextUtils.isEmpty(path)) {
                                Toast.makeText(
                                    application,
                                    "导出成功!",
                                    Toast.LENGTH_SHORT
                                ).show()
                                FileHelper.openFile(
                                    this@ImageEditActivity,
                                    File(path)
                                )
                            }
                        }
                    })
                    dialog.show()
                }
            }
        }
    }

    /**
     * Types 0, 1 and 4 return the pages at once; types 2 and 7 run a two-stage task first; any
     * other type does nothing.
     */
    private inner class FinishAction : SortMenu.Callback {

        override fun onSelect() {
            ActionGuard.runGuarded(this@ImageEditActivity) {
                when (contentType) {
                    0, 1, 4 -> {
                        val intent = Intent()
                        if (photos != null) {
                            // photos is preferred; resultPhotos is returned only when photos is
                            // null.
                            intent.putExtra("photos", photos)
                        } else {
                            intent.putExtra("photos", resultPhotos)
                        }
                        if (isEdit) {
                            setResult(1009, intent)
                        } else {
                            setResult(999, intent)
                        }
                        finish()
                    }

                    2 -> {
                        if (progressDialog == null) {
                            progressDialog = BottomSheetDialog(this@ImageEditActivity)
                        }
                        // The sheet is taken off the fragment manager before the tasks run; each
                        // first-stage failure dismisses it.
                        progressDialog!!.removeFragment(getSupportFragmentManager())
                        progress = 0
                        ImageRotateUtil.stateNotSavedMethod(
                            this@ImageEditActivity, object : Callback {

                                override fun onSuccess(eraseStruct: EraseStruct) {
                                    Log.d("文字去除", "文字去除成功：" + "" + eraseStruct.getNewTime())
                                    // Works on a copy, so the held pages stay as they were; with
                                    // pages a, b and c the task gets the new URL, b and c.
                                    val newUrl = ArrayList((resultPhotos ?: photos)!!.getImagePaths()!!)
                                    newUrl.set(0, eraseStruct.getNewUrl())
                                    eraseStruct.setChinese(newUrl)
                                    SupEndTask(this@ImageEditActivity, eraseStruct).execute(
                                        object : OnEndCallback {

                                            override fun onSuccess(photo: Photo) {
                                                val intent = Intent()
                                                intent.putExtra("photos", photo)
                                                Log.d("保存加水印", "" + SystemClock.elapsedRealtime())
                                                if (isEdit) {
                                                    setResult(1009, intent)
                                                } else {
                                                    setResult(999, intent)
                                                }
                                                finish()
                                            }

                                            // A second-stage failure only shows a toast, so the
                                            // user can tap finish again.
                                            override fun onFail(throwable: Throwable) {
                                                Log.d("保存加水印", "失败" + throwable.message)
                                                showToast(
                                                    "文字去除失败，请重试",
                                                    Toast.LENGTH_SHORT
                                                ) //展示失败的toast提示
                                            }
                                        })
                                }

                                // A failure in the first stage closes the progress and keeps the
                                // activity open.
                                override fun onFail(e: Throwable) {
                                    progressDialog?.dismiss()
                                }
                            })
                    }

                    7 -> {
                        if (progressDialog == null) {
                            progressDialog = BottomSheetDialog(this@ImageEditActivity)
                        }
                        progressDialog!!.removeFragment(getSupportFragmentManager())
                        progress = 0
                        ImageRotateUtil.stateNotSavedMethod(
                            this@ImageEditActivity, object : Callback {

                                override fun onSuccess(eraseStruct: EraseStruct) {
                                    Log.d("文字去除", "文字去除成功：" + "" + eraseStruct.getNewTime())
                                    // Same first-page replacement as in type 2, applied to a copy
                                    // of the pages.
                                    val newUrl = ArrayList((resultPhotos ?: photos)!!.getImagePaths()!!)
                                    newUrl.set(0, eraseStruct.getNewUrl())
                                    eraseStruct.setChinese(newUrl)
                                    SupEndTask(this@ImageEditActivity, eraseStruct).execute(
                                        object : OnEndCallback {

                                            override fun onSuccess(photo: Photo) {
                                                val intent = Intent()
                                                intent.putExtra("photos", photo)
                                                Log.d("保存加水印", "" + SystemClock.elapsedRealtime())
                                                if (isEdit) {
                                                    setResult(1009, intent)
                                                } else {
                                                    setResult(999, intent)
                                                }
                                                finish()
                                            }

                                            override fun onFail(throwable: Throwable) {
                                                Log.d("保存加水印", "失败" + throwable.message)
                                                showToast(
                                                    "文字去除失败，请重试",
                                                    Toast.LENGTH_SHORT
                                                ) //展示失败的toast提示
                                            }
                                        })
                                }

                                // As with type 2, a failure here closes the progress and the
                                // activity stays open.
                                override fun onFail(e: Throwable) {
                                    progressDialog?.dismiss()
                                }
                            })
                    }
                }
            }
        }
    }

    private inner class RefreshAction : SortMenu.Callback {

        override fun onSelect() {
            // Reloads the pager from the current pages and shows the merged layout.
            ActionGuard.runGuarded(this@ImageEditActivity) { refreshView() }
        }
    }

    private inner class LoadThumbnailsAction : SortMenu.Callback {

        override fun onSelect() {
            ActionGuard.runGuarded(this@ImageEditActivity) {
                // A fresh copy of the snapshot is used, so the snapshot stays usable for another
                // cancel.
                val needRefreshUrls: ArrayList<String> = ArrayList<String>()
                needRefreshUrls.addAll(originalPhoto!!.getImagePaths()!!)
                if (photos != null) {
                    photos!!.setImagePaths(needRefreshUrls)
                } else {
                    resultPhotos!!.setImagePaths(needRefreshUrls)
                }
                Glide.with(this@ImageEditActivity).load(
                    (if (photos != null) photos!!.getImagePaths()!! else resultPhotos!!.getImagePaths()!!).get(
                        0
                    )
                ).into(findViewById<ImageView>(R.id.iv_one))
                if ((if (photos != null) photos!!.getImagePaths()!! else resultPhotos!!.getImagePaths()!!).size >= 2) {
                    Glide.with(this@ImageEditActivity).load(
                        (if (photos != null) photos!!.getImagePaths()!! else resultPhotos!!.getImagePaths()!!)
                            .get(1)
                    ).into(findViewById<ImageView>(R.id.iv_two))
                } else {
                    // With a single page the second image view is hidden, not cleared.
                    findViewById<ImageView>(R.id.iv_two).setVisibility(View.GONE)
                }
                refreshView()
            }
        }
    }

    // 描述 图片编辑
    // 添加水印
    inner class WatermarkClickListener : ToolbarMenu.OnMenuClickListener {
        /**
         * Reads the first page, encodes it as Base64 with no line breaks under "image", and sends
         * it with the entered text: type 3 calls submitImage, type 8 calls uploadImage, and other
         * types send nothing.
         */
        override fun onClick() {
            ActionHelper.runWith(this@ImageEditActivity) {
                if (mInputDialog == null) {
                    mInputDialog = InputDialog(
                        this@ImageEditActivity,
                        "添加水印",
                        "请输入30字以下水印内容"
                    )
                }
                mInputDialog!!.setOnConfirmListener(object : InputDialog.OnConfirmListener {
                    override fun onConfirm(input: String?) {
                        val base64: String = android.util.Base64.encodeToString(
                            FileUtils.readBytes(
                                photos!!.paths!![0]
                            ),
                            android.util.Base64.NO_WRAP
                        )
                        val params: java.util.HashMap<String, String> = java.util.HashMap<String, String>()
                        params.put("image", base64)

                        try {
                            // An empty input sends nothing; a null input throws inside the try,
                            // and the catch dismisses the progress sheet.
                            if (!input!!.isEmpty()) {
                                when (contentType) {
                                    3 -> viewModel.submitImage(
                                        input,
                                        params
                                    )

                                    8 -> viewModel.uploadImage(
                                        input,
                                        params
                                    )

                                    else -> {}
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            progressDialog?.dismiss()
                        }
                    }
                })
                mInputDialog!!.show()
            }
        }
    }


    // 压缩照片后提交
    inner class PhotoUploadClickListener : ToolbarMenu.OnMenuClickListener {
        /**
         * Only type 8 reacts: the first page is compressed by Luban, which leaves files under the
         * 100 KB ignoreBy limit uncompressed, and then the text is asked for.
         */
        override fun onClick() {
            ActionHelper.runWith(this@ImageEditActivity) {
                if (contentType == 8) {
                    if (progressDialog == null) {
                        progressDialog = BottomSheetDialog(this@ImageEditActivity)
                    }
                    progressDialog!!.showDialog(supportFragmentManager)

                    Luban
                        .with(this@ImageEditActivity)  //传入Activity
                        .load(photos!!.paths!![0])         //传入要压缩的图片
                        .ignoreBy(100)
                        .setCompressListener(object : OnCompressListener {
                            override fun onStart() {
                            }

                            // A compression failure only dismisses the sheet; no text is asked
                            // for.
                            override fun onError(e: Throwable) {
                                progressDialog?.dismiss()
                            }

                            override fun onSuccess(file: File) {
                                TextInputDialog
                                    .show(
                                        this@ImageEditActivity,
                                        null,
                                        object : TextInputDialog.OnInputListener {
                                            override fun onInput(input: String?) {
                                                try {
                                                    // Produces the same Base64 text as encodeToString
                                                    // with NO_WRAP, here from the compressed file.
                                                    val base64: String = String(
                                                        Base64.encode(
                                                            FileUtils.readBytes(
                                                                file.path
                                                            ),
                                                            Base64.NO_WRAP
                                                        )
                                                    )
                                                    val params: java.util.HashMap<String, String> =
                                                        java.util.HashMap<String, String>()
                                                    params.put("image", base64)

                                                    // The same dispatch as the watermark handler; only a
                                                    // non-empty input sends anything.
                                                    if (!input.isNullOrEmpty()) {
                                                        when (contentType) {
                                                            3 -> viewModel.submitImage(
                                                                input,
                                                                params
                                                            )

                                                            8 -> viewModel.uploadImage(
                                                                input,
                                                                params
                                                            )

                                                            else -> {}
                                                        }
                                                    }
                                                } catch (e: Exception) {
                                                    e.printStackTrace()
                                                    progressDialog?.dismiss()
                                                }
                                            }
                                        })
                            }
                        }).launch()
                }
            }
        }
    }


    /**
     * Called when OCR could not start, so the sheet shown by startOcr is closed.
     */
    private fun ocrNotStarted() {
        progressDialog?.dismiss()
        ToastUtil.show("无识别结果")
    }

    /** Shows the pages again as they are now (after a restore). */
    private fun refreshView() {
        // Falls back to resultPhotos' paths when photos is null.
        getImageAdapterInstance().setData((photos ?: resultPhotos)?.paths)
        showResultLayout()
    }

    private fun showToast(text: String, duration: Int) = Toast.makeText(this, text, duration).show()

    // What the helper classes of this screen read and change.
    fun getPhotos() = photos
    fun getMarketPhotos() = marketPhotos
    fun getResultPhotos() = resultPhotos
    fun getImageAdapter() = getImageAdapterInstance()
    fun getContentType() = contentType
    fun getCardType() = cardType
    fun isEdit() = isEdit
    fun getDialog() = dialog
    fun setDialog(dialog: ConfirmDialog?) { this.dialog = dialog }
    fun setReplaceIndex(index: Int) { replaceIndex = index }
    fun getProgressDialog() = progressDialog
    fun setProgressDialog(dialog: BottomSheetDialog?) { progressDialog = dialog }
    /**
     * Returns the field itself, so callers that write entries by index change the list the picker
     * later shows.
     */
    fun getWordsResults(): MutableList<WordsResultBean>? = wordsResults
    fun setWordsResults(results: MutableList<WordsResultBean>) { wordsResults = results }
    /**
     * These wrappers let the inner helper classes call the private methods.
     */
    fun setProgressStatic(done: Int) = updateProgress(done)
    fun setCropViewStatic(show: Boolean) = showCropView(show)
    fun showPickerStatic(selected: Int) = showPicker(selected)
    fun showExitDialogStatic() = showExitDialog()

    /**
     * Gives the same access to code that holds only a reference to the activity.
     */
    companion object {
        fun getPhotos(activity: ImageEditActivity) = activity.photos
        fun getMarketPhotos(activity: ImageEditActivity) = activity.marketPhotos
        fun getResultPhotos(activity: ImageEditActivity) = activity.resultPhotos
        fun getImageAdapter(activity: ImageEditActivity) = activity.getImageAdapterInstance()
        fun getProgressDialog(activity: ImageEditActivity) = activity.progressDialog
        fun setProgressStatic(activity: ImageEditActivity, done: Int) = activity.updateProgress(done)
        fun setCropViewStatic(activity: ImageEditActivity, show: Boolean) = activity.showCropView(show)
        fun showImageListStatic(activity: ImageEditActivity) = activity.showImageList()
    }
}
