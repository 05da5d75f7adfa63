/*
 * Lists the device's jpg, png, jpeg and bmp images from the media store, lets the user pick some,
 * copies the picked files and returns the new paths to the caller. Intent extras set the mode and
 * the pick cap, and the adapter's click callback keeps selectedCount in step with each item's
 * isChoose flag. The next-step button asks for permission through ImageRotateUtil, which then runs
 * loadPhotos. That copies each chosen file, reports progress in a dialog and calls
 * finishWithResult once the copied count reaches selectedCount.
 */
package com.tortavex.uweyct.camera2

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mh.scan.skymutual.R
import com.tortavex.uweyct.base.BaseActivity
import com.model.bean.Photo
import com.media.bean.PhotoItem

import app.common.util.FileUtil
import app.common.util.SortMenu
import app.common.util.StatusBarHelper as StatusBarUtil
import app.common.util.ToastUtil
import app.common.util.TimeUtil
import app.dialog.BottomSheetDialog
import core.adapter.common.PhotoAdapter
import app.common.util.ImageRotateUtil

import java.io.File
import java.util.Locale

class PhotoSelectActivity : BaseActivity() {
    private var contentType = 0
    private var selectorLimit = 0
    private var isAgain = 0
    private var cardType: String? = null
    /**
     * Pick cap: 20 by default, 2 for the three listed two-page card types, and replaced by the
     * caller's limit on a repeat pick.
     */
    private var maxCount = 20

    private var photoList = mutableListOf<PhotoItem>()
    private var selectedCount = 0
    private val adapter by lazy { PhotoAdapter(this) }

    private var resultPaths = mutableListOf<String>()
    private var loadingDialog: BottomSheetDialog? = null
    private var isBusy = false

    override fun initData(savedInstanceState: Bundle?) {
        // 返回按钮
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        intent?.let {
            contentType = it.getIntExtra("contentType", 0)
            selectorLimit = it.getIntExtra("isSelectorqNumber", 0)
            isAgain = it.getIntExtra("isagin", 0)
            it.getStringExtra("cardType")?.let { ct ->
                cardType = ct
                maxCount = when (ct) {
                    "身份证" -> 2
                    "户口本" -> 20
                    "驾驶证" -> 20
                    "行驶证" -> 20
                    "卡证" -> 20
                    "卡证(双拼)" -> 2
                    "银行卡" -> 20
                    "护照" -> 20
                    "户口本(双拼)" -> 2
                    else -> maxCount
                }
            }
            // A repeat pick (non-zero isagin) overrides the card-type cap, so a cap of 2 becomes 5
            // when isSelectorqNumber is 5.
            if (isAgain != 0) maxCount = selectorLimit
        }

        StatusBarUtil.displayMetrics(this@PhotoSelectActivity, findViewById<View>(R.id.ly_top_title))
        scanPhotos()

        // item 选择
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_photo_album_choose) {
                // Modes 5 and 7 allow a single pick: the adapter's selectSingle makes the change
                // and the count is pinned at 1.
                if (contentType == 5 || contentType == 7) {
                    adapter.selectSingle(position)
                    selectedCount = 1
                } else {
                    // At the cap only taps that unselect go through; with maxCount 2 and two
                    // picked, tapping a third shows a toast and changes nothing.
                    if (selectedCount == maxCount && !photoList[position].isChoose) {
                        ToastUtil.show("最多支持选择${maxCount}张")
                    } else {
                        adapter.toggleChoose(position)
                        // The flag is read after the toggle, so a newly picked item raises the
                        // count and an unpicked one lowers it.
                        if (photoList[position].isChoose) selectedCount++ else selectedCount--
                    }
                }
                findViewById<TextView>(R.id.tv_selector_number).text = "已选择图片${selectedCount}张"
            }
        }

        // 下一步按钮
        SortMenu.bind(findViewById<TextView>(R.id.tv_next_step), object : SortMenu.OnClickListener {
            override fun onClick() {
                // With nothing picked the button only shows a toast, so loadPhotos always starts
                // with selectedCount above zero.
                if (selectedCount > 0) {
                    if (!isBusy) requestPhotoLoad()
                } else ToastUtil.show("请选择图片")
            }
        })

        ImageRotateUtil.addFragment(this@PhotoSelectActivity, findViewById<FrameLayout>(R.id.fl_container))
    }

    override fun initListeners() {}

    override fun getLayoutId() = R.layout.activity_photo_select

    //  扫描相册
    @SuppressLint("CheckResult")
    fun scanPhotos() = queryImages(this)

    /** 切回主线程 更新进度 */
    fun updateProgress(index: Int) {
        // The progress callback may come from any thread, so the dialog is touched only on the UI
        // thread and only while it is showing.
        runOnUiThread {
            loadingDialog?.takeIf { it.dialog?.isShowing == true }
                ?.setProgress(index, selectedCount)
        }
    }

    /** 加载选中的照片 */
    @SuppressLint("SuspiciousIndentation")
    private fun loadPhotos() {
        resultPaths = mutableListOf<String>()
        // Reuses the existing dialog, or creates one and stores it so later progress calls reach
        // the same instance.
        loadingDialog?: BottomSheetDialog(this@PhotoSelectActivity).apply { loadingDialog = this }
        loadingDialog!!.removeFragment(supportFragmentManager)
        updateProgress(0)
        var processedCount = 0
        for (i in photoList.indices) {
            if (photoList[i].isChoose) {
                val path = photoList[i].path
                if (!path.isNullOrEmpty() && File(path).exists()) {
                    // The name joins the current time with the list index, so two copies made in
                    // the same millisecond still get different names.
                    val file = FileUtil.popup(this@PhotoSelectActivity,
                        "${System.currentTimeMillis()}_$i.jpg"
                    )
                    ImageRotateUtil.copyFile(path, file.absolutePath)
                    resultPaths.add(file.absolutePath)
                    processedCount++
                    updateProgress(processedCount)
                    // Finishing happens inside the loop as soon as the copy count equals
                    // selectedCount, not after the loop ends.
                    if (resultPaths.size == selectedCount) {
                        loadingDialog?.dismiss()
                        finishWithResult()
                    }
                }
            }
        }
    }

    private fun requestPhotoLoad() {
        ImageRotateUtil.requestPermission(this) { loadPhotos() }
    }

    /** 查询相册图片 */
    fun queryImages(context: Context) {
        photoList.clear()
        // Queries every column of every external image, with no filter and no sort order.
        val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val cr = context.contentResolver
        val c = cr.query(images, null, null, null, null)
        if (c == null || c.count <= 0) {
            try {
                if (Integer.parseInt(Build.VERSION.SDK) < 14) {
                    c?.close()
                    return
                }
            } catch (ignored: Exception) {
            }
        }
        while (c != null && c.moveToNext()) {
            val path = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
            // The extension is the text after the last dot, lowercased; a path without a dot
            // yields the whole path, which fails the check below.
            val ext = path.substring(path.lastIndexOf(".") + 1, path.length).lowercase(
                Locale.getDefault()
            )
            if ((ext == "jpg" || ext == "png" || ext == "jpeg" || ext == "bmp") && File(path).exists()) {
                val p = PhotoItem()
                p.path = path
                photoList.add(p)
            }
        }
        try {
            c?.close()
        } catch (ignored: Exception) {
        }
        // The list view gets its adapter only after the query, so the grid is filled in a single
        // setData call.
        findViewById<RecyclerView>(R.id.rv_photo_album).apply {
            adapter = this@PhotoSelectActivity.adapter
        }
        adapter.setData(photoList)
    }

    /**
     * 完成选择并返回结果
     */
    fun finishWithResult() {
        // The mode number becomes a label used both as the category and as the name prefix; an
        // unknown mode gives an empty label.
        val position = when (contentType) {
            0 -> "文档扫描"
            1 -> "证件扫描"
            2 -> "拍图识字"
            3 -> "二维码扫描"
            4 -> "添加水印"
            5 -> "格式转换"
            6 -> "拍照翻译"
            7 -> "试卷分析"
            else -> ""}
        val timeMillis = System.currentTimeMillis()
        val name = position + TimeUtil.formatTime(timeMillis) // 根据类型生成名称
        val photos =
            Photo(resultPaths, position, name, cardType ?: "", 0, timeMillis)
        val intent = Intent()
        intent.putExtra("photos", photos)
        // The caller gets the Photo record under the "photos" key with result code 701.
        setResult(701, intent)
        finish()
    }
}
