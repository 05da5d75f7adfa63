package com.app.scanner.photo

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.app.viewmodel.CameraScanViewModel
import com.mh.scan.skymutual.R
import com.tortavex.uweyct.base.BaseVmActivity
import com.photos.model.Photo
import com.gallery.entity.PhotoItem
import common.db.entity.PhotoGroup
import common.pdf.util.export.PdfHelper
import common.adapter.photo.ChooseAdapter
import common.adapter.photo.PhotoAdapter
import common.utils.tools.ImageUtils
import common.utils.tools.PrefsHelper
import common.utils.tools.SortMenu
import common.utils.tools.ToastUtils
import common.utils.tools.TopBarHelper
import common.media.tools.ImageRotateUtil
import common.dialog.view.FolderPickerDialog
import common.dialog.view.PhotoFragment
import ou3189u317cu3186.wu317dfl.wu317dfl.u3bduu3183u41au417u317b.hzpu317du317d.u3bduu3183u41au417u317b.wㅽfl
import java.io.File

class PhotoEditActivity : BaseVmActivity<CameraScanViewModel>() {
    var photoType = 0
    var photo: Photo? = null
    var certType: String? = null
    var category = 0
    var photoId = 0
    var loadingDialog: FolderPickerDialog? = null
    var fragment: PhotoFragment? = null
    var currentItem = PhotoGroup()
    var childDatas = mutableListOf<PhotoGroup>()
    var childTwoDatas = mutableListOf<PhotoGroup>()
    var parentIndex = 0
    var childTwoIndex = 0
    var selectedPosition = 0
    var imageList: MutableList<PhotoItem> = ArrayList()
    val chooseAdapter by lazy { ChooseAdapter(this) }
    val photoAdapter by lazy { PhotoAdapter(this) }

    override fun getLayoutId() = 2131427407

    @SuppressLint("CheckResult")
    fun saveImages(types: Int) {
        ImageRotateUtil.requestPermission(
            this,
            ImageRotateUtil.storagePermissions(),
            0,
            1001
        ) {
            if (types == 1) {
                var file = ImageUtils.getRootPath()
                var tdir = file.path + "/" + resources.getString(com.umeng.umzid.R.string.app_name)
                // The timestamp is taken once, so every image is added to the same PDF file.
                var path = tdir + "/" + System.currentTimeMillis() + ".pdf"
                var file1 = File(path)
                for (i in photo!!.images!!.indices) {
                    PdfHelper.addImage(photo!!.images!![i], file1.absolutePath)
                    // The success check runs only after the last image. With no images, no toast
                    // is shown.
                    if (i == photo!!.images!!.size - 1) {
                        if (file1.exists()) {
                            ToastUtils.show("保存本地成功")
                        }
                    }
                }
            } else if (types == 2) {
                var file = ImageUtils.getRootPath()
                var tdir = file.path + "/" + resources.getString(com.umeng.umzid.R.string.app_name)
                for (i in photo!!.images!!.indices) {
                    if (!File(tdir).exists()) {
                        File(tdir).mkdirs()
                    }
                    // Each copy is named after the current time in milliseconds.
                    var files = File(tdir, System.currentTimeMillis().toString() + ".png")
                    ImageRotateUtil.copyFile(photo!!.images!![i], files.absolutePath)
                    val values = ContentValues()
                    values.put(MediaStore.Images.Media.DATA, files.absolutePath)
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/commic")
                    contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
                    sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://" + files.absolutePath)
                        )
                    )
                }
                ToastUtils.show("保存成功")
            }
        }
    }

    /**
     * The save is tagged "complate_update_images". The observer acts only when resultText echoes
     * that tag, and then it flags a refresh and closes the loading dialog.
     */
    fun savePhotoGroup(currentItem: PhotoGroup) {
        viewModel.savePhoto(currentItem, "complate_update_images")
        viewModel.resultText.observe(this) {
            when (it) {
                "complate_update_images" -> {
                    PrefsHelper.put("isrefresh", true)
                    loadingDialog?.dismiss()
                    chooseAdapter.notifyDataSetChanged()
                }

            }

        }
    }

    override fun observeViewModel() {
    }

    /**
     * The dialog is built once and reused. The observers dismiss it when a save or load result
     * arrives.
     */
    fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = FolderPickerDialog(this, 1)
        }
        loadingDialog!!.removeFragment(supportFragmentManager)
    }


    fun resetToolbar() {
        findViewById<TextView>(R.id.tv_left).text = ""
        findViewById<TextView>(R.id.tv_left).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_title).text = photo!!.title
        findViewById<TextView>(R.id.tv_right).text = "批量"
        findViewById<LinearLayout>(R.id.ly_buttom).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
        findViewById<RecyclerView>(R.id.ry_photo_choose).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rly_photo).visibility = View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            // Request 600 with result 601 appends the returned images. Request 1008 with result
            // 1009 below replaces them. In both cases the full list is saved again.
            if (requestCode == 600 && resultCode == 601) {
                if (data != null) {
                    // A missing "photos" extra throws here, and the catch at the end stops the
                    // rest of the handler.
                    var ph = data.getParcelableExtra<Photo>("photos")!!
                    photo!!.images!!.addAll(ph.images!!)
                    photoAdapter.notifyDataSetChanged()
                    photo?.let { photo ->
                        showLoading()
                        var listsPath: MutableList<String> = ArrayList()
                        for (i in photo.images!!.indices) {
                            listsPath.add(photo.images!!.get(i))
                        }
                        saveImageList(listsPath)

                        // 20 is the same cap that hasRoomForMore uses for categories that accept
                        // more images.
                        if (listsPath.size == 20) {
                            findViewById<TextView>(R.id.tv_add).visibility = View.GONE
                        }
                    }
                }
            }
            if (requestCode == 1008 && resultCode == 1009) {
                if (data != null) {
                    var ph = data.getParcelableExtra<Photo>("photos")!!
                    photo!!.images = ArrayList()
                    photo!!.images!!.addAll(ph.images!!)
                    photoAdapter.setImages(photo!!.images)
                    photo?.let { photo ->
                        showLoading()
                        var listsPath: MutableList<String> = ArrayList()
                        for (i in photo.images!!.indices) {
                            listsPath.add(photo.images!!.get(i))
                        }
                        saveImageList(listsPath)
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Stores the paths as a JSON array at the level chosen by photoType. 0 is the top group, 1 is
     * the child at parentIndex and 2 is the grandchild at childTwoIndex. The whole top group is
     * saved each time, so nested levels are re-serialized into their parents. If an index is out
     * of range, nothing is saved.
     */
    fun saveImageList(listsPath: MutableList<String>) {
        if (photoType == 0) {
            val gson = Gson()
            val i = gson.toJson(listsPath)
            currentItem.images = i
            savePhotoGroup(currentItem)
        } else if (photoType == 1) {
            if (childDatas.size > parentIndex) {
                val gson = Gson()
                childDatas[parentIndex].images = gson.toJson(listsPath)

                currentItem.childDatas = gson.toJson(childDatas)
                savePhotoGroup(currentItem)
            }
        } else if (photoType == 2) {
            if (childTwoDatas.size > childTwoIndex) {
                if (childDatas.size > parentIndex) {
                    val gson = Gson()
                    // The inner list is written into its parent before the parent list is written
                    // into currentItem. In the other order, the saved JSON would still hold the
                    // old grandchild images.
                    childTwoDatas[childTwoIndex].images = gson.toJson(listsPath)
                    childDatas[parentIndex].childDatas = gson.toJson(childTwoDatas)

                    currentItem.childDatas = gson.toJson(childDatas)
                    savePhotoGroup(currentItem)
                }
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        PrefsHelper.put("isFirst2", true)
        val rootView = findViewById<RelativeLayout>(R.id.rl_top)
        TopBarHelper.bind(this, rootView)

        // 返回按钮点击事件
        findViewById<ImageView>(R.id.iv_back).setImageResource(2131492918)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_right).text = "批量"
        findViewById<RecyclerView>(R.id.ry_photo).adapter = photoAdapter

        intent?.let { intent ->
            photo = intent.getParcelableExtra<Photo>("photos")
            photoId = intent.getIntExtra("id", 0)
            photo?.let { photo ->
                photoType = photo.type
                findViewById<TextView>(R.id.tv_title).text = photo.title
                if (photo.images != null) {
                    if (photo.images!!.size > 0) {
                        photoAdapter.setImages(photo.images)
                    }
                }
            }
        }
        findViewById<TextView>(R.id.tv_right).setOnClickListener(BatchToggleListener(this))
        findViewById<TextView>(R.id.tv_left).setOnClickListener {
            resetToolbar()
        }
        SortMenu.bind(findViewById<TextView>(R.id.tv_delete), PhotoDeleteTask(this))
        SortMenu.bind(findViewById<TextView>(R.id.tv_edit), EditPhotosCallback(this))
        SortMenu.bind(findViewById<TextView>(R.id.tv_add), AddPhotosCallback(this))
        SortMenu.bind(findViewById<TextView>(R.id.tv_share), PickPhotosCallback(this))

        val bannerContainer = findViewById<FrameLayout>(R.id.fl_container_complte)
        ImageRotateUtil.showBanner(this, bannerContainer)
    }

    /**
     * Renames the record at the level chosen by photoType, in the same way as saveImageList. The
     * title on screen and in photo changes only after the result tagged "complate_update_name"
     * arrives.
     */
    fun renameItem(titleType: String) {
        if (photoType == 0) {
            currentItem.name = titleType
            viewModel.savePhoto(currentItem, "complate_update_name")
            viewModel.resultText.observe(this) {
                when (it) {
                    "complate_update_name" -> {
                        PrefsHelper.put("isrefresh", true)
                        photo!!.title = titleType
                        findViewById<TextView>(R.id.tv_title).text = titleType
                    }
                }
            }
        } else if (photoType == 1) {
            if (childDatas.size > parentIndex) {
                childDatas[parentIndex].name = titleType
                val gson = Gson()
                currentItem.childDatas = gson.toJson(childDatas)
                viewModel.savePhoto(currentItem, "complate_update_name")
                viewModel.resultText.observe(this) {
                    when (it) {
                        "complate_update_name" -> {
                            PrefsHelper.put("isrefresh", true)
                            photo!!.title = titleType
                            findViewById<TextView>(R.id.tv_title).text = titleType
                        }
                    }

                }
            }
        } else if (photoType == 2) {
            if (childTwoDatas.size > childTwoIndex) {
                if (childDatas.size > parentIndex) {
                    childTwoDatas[childTwoIndex].name = titleType
                    val gson = Gson()
                    childDatas[parentIndex].childDatas = gson.toJson(childTwoDatas)
                    currentItem.childDatas = gson.toJson(childDatas)
                    viewModel.savePhoto(currentItem, "complate_update_name")
                    viewModel.resultText.observe(this) {
                        when (it) {
                            "complate_update_name" -> {
                                PrefsHelper.put("isrefresh", true)
                                photo!!.title = titleType
                                findViewById<TextView>(R.id.tv_title).text = titleType
                            }
                        }
                    }
                }
            }
        }
    }


    override fun initListeners() {
        // The loading dialog stays up until selectedPhoto reports a group or null.
        showLoading()
        viewModel.loadPhotoItems(photoId)
        viewModel.selectedPhoto.observe(this) {
            if (it != null) {
                currentItem = it
                if (photoType == 0) {
                    category = currentItem.type
                    certType = currentItem.name

                } else if (photoType == 1) {
                    val type = object : TypeToken<MutableList<PhotoGroup>>() {}.type
                    val gson = Gson()
                    // A null or empty string gives an empty list instead of going to Gson, so
                    // childDatas is never null after this.
                    if (!currentItem.childDatas.isNullOrEmpty()) {
                        childDatas = gson.fromJson(currentItem.childDatas, type)
                    } else {
                        childDatas = mutableListOf<PhotoGroup>()
                    }
                    // If no child has photo's id, parentIndex, category and certType keep their
                    // earlier values. parentIndex starts at 0.
                    if (childDatas.size > 0) {
                        for (i in 0 until childDatas.size) {
                            if (childDatas[i].id == photo!!.id) {
                                parentIndex = i
                                category = childDatas[i].type
                                certType = childDatas[i].name
                                break
                            }

                        }
                    }
                } else if (photoType == 2) {
                    // For two-level groups, each child's own list is decoded and searched for
                    // photo's id. The matching index, type and name are kept.
                    val gson = Gson()
                    val type = object : TypeToken<MutableList<PhotoGroup>>() {}.type
                    if (!currentItem.childDatas.isNullOrEmpty()) {
                        childDatas = gson.fromJson(currentItem.childDatas, type)
                    } else {
                        childDatas = mutableListOf<PhotoGroup>()
                    }
                    if (childDatas.size > 0) {
                        for (i in childDatas.indices) {
                            if (!childDatas[i].childDatas.isNullOrEmpty()) {
                                childTwoDatas = gson.fromJson(childDatas[i].childDatas, type)
                            }
                            if (childTwoDatas.size > 0) {
                                for (j in childTwoDatas.indices) {
                                    if (childTwoDatas[j].id == photo!!.id) {
                                        childTwoIndex = j
                                        category = childTwoDatas[j].type
                                        certType = childTwoDatas[j].name
                                        break
                                    }
                                }
                            }
                        }
                    }
                }
                // This must run after category and certType are set above, because hasRoomForMore
                // reads both.
                if (hasRoomForMore()) {
                    findViewById<TextView>(R.id.tv_add).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tv_add).visibility = View.GONE
                }
                loadingDialog?.dismiss()
            } else {
                loadingDialog?.dismiss()
                ToastUtils.show("当前文件已被删除")
                finish()
            }
        }
    }

    override fun createViewModel() = wㅽfl(CameraScanViewModel::class, null, null)

    /**
     * Whether more images may be added. Category 0 allows up to 20. Category 1 allows up to 20
     * only for the listed document names and none for any other name. Every other category never
     * allows more. For example, 19 images in category 0 gives true and 20 gives false. photo and
     * its images must be non-null, or this throws.
     */
    fun hasRoomForMore(): Boolean {
        // 根据不同的证件类型，设定不同的图片数量上限
        return when (category) {
            0 -> {
                photo!!.images!!.size < 20
            }
            1 -> {
                when (certType) {
                    "卡证", "护照", "户口本", "银行卡", "驾驶证" -> photo!!.images!!.size < 20
                    else -> false
                }
            }
            else -> false
        }
    }


}
