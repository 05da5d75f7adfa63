/*
 * Shows the images of one stored photo record and lets the user edit, add to, export, compress,
 * rename or batch-delete them. initData reads the record snapshot from the "photos" extra and its
 * id from "id". initListeners then loads the stored record into currentItem and finds photo's own
 * entry in it: the record itself (photoType 0), an entry of its child list (1), or an entry of a
 * child's child list (2). Every later change is written at that level, and each enclosing level is
 * re-encoded to JSON so currentItem carries the whole tree. The record is then saved through the
 * view model, and completion is matched by a tag string on resultText. Camera and edit screens
 * return their images through onActivityResult, which saves them the same way.
 */
package com.app.scanner.photo

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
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
import com.tortavex.uweyct.camera2.CameraActivity
import com.tortavex.uweyct.camera2.ImageEditActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.model.bean.Photo
import com.media.bean.PhotoItem
import data.db.bean.PhotoDaoBean as PhotoGroup
import com.dialog.picker.PhotoSource
import com.media.image.compress.ImageCompressor
import common.pdf.util.export.PdfHelper
import common.adapter.photo.ChooseAdapter
import common.adapter.photo.PhotoAdapter
import common.utils.tools.ImageUtils
import app.common.util.PrefsHelper
import app.common.util.SortMenu
import app.common.util.ToastUtil as ToastUtils
import app.common.util.ToastUtil.show as showMessage
import app.common.util.StatusBarHelper as TopBarHelper
import app.common.util.ImageRotateUtil
import app.common.util.ImageRotateUtil.withStoragePermission
import app.common.util.ImageRotateUtil.runWithActivity
import app.dialog.FolderPickerDialog
import androidx.lifecycle.Observer
import org.koin.androidx.viewmodel.ext.android.getViewModel
import kotlinx.android.synthetic.main.activity_photo_edit.*
import java.io.File
import java.util.ArrayList

/**
 * The view model comes from createViewModel. Each save, rename or delete passes a tag string and
 * watches resultText for that same tag before updating the screen.
 */
class PhotoEditActivity : BaseVmActivity<CameraScanViewModel>() {
    companion object {

        /**
         * These values are passed to replaceImage and decide which isagin extra the camera
         * receives.
         */
        private val PHOTO_ORIGINAL = 0
        private val PHOTO_COMPRESS = 1
        private val PHOTO_RENAME = 2

        /**
         * 返回结果码
         */
        private val RESULT_IMAGE_EDIT = 1008
        /**
         * onActivityResult compares the literal values 600 and 1008 rather than these names, so
         * changing either constant also needs the matching literal changed there.
         */
        private val RESULT_MORE_PHOTOS = 600
    }

    /**
     * Copied from photo.type in initData. 0 means images and name live on currentItem itself, 1 on
     * childDatas[parentIndex], and 2 on childTwoDatas[childTwoIndex].
     */
    var photoType = 0
    /**
     * Set from the "photos" extra. Most methods use it with !!, so they need initData to have
     * found it.
     */
    var photo: Photo? = null
    /**
     * certType and category are the name and type of the matched level, set in initListeners. They
     * go to the camera and edit screens as cardType and contentType, and hasRoomForMore uses them
     * for its limit.
     */
    var certType: String? = null
    var category = 0
    /**
     * The "id" extra, 0 when absent. It is used to load the record and, in the delete-all path,
     * compared with currentItem.id.
     */
    var photoId = 0
    /**
     * Created on first use in showLoading and dismissed when a load or an image save finishes.
     */
    var loadingDialog: FolderPickerDialog? = null
    var fragment: PhotoSource? = null
    /**
     * The stored record being edited. The observer in initListeners replaces it with the loaded
     * one, and every save writes it back whole.
     */
    var currentItem = PhotoGroup()
    /**
     * Decoded from currentItem.childDatas for types 1 and 2. It is edited in place and encoded
     * back into currentItem before each save.
     */
    var childDatas = mutableListOf<PhotoGroup>()
    /**
     * For type 2, the decoded child list of childDatas[parentIndex].
     */
    var childTwoDatas = mutableListOf<PhotoGroup>()
    /**
     * parentIndex and childTwoIndex are the position of the matched entry found in initListeners;
     * both stay 0 when no id matches.
     */
    var parentIndex = 0
    var childTwoIndex = 0
    var selectedPosition = 0
    /**
     * Count of chosen items in edit mode. When it equals imageList.size, deletion takes the
     * whole-group path instead of removing single images.
     */
    private var currentIndex = 0
    /**
     * Built from photo.paths on each entry into edit mode. Its index i stands for the same path as
     * index i of those paths, which the partial delete relies on.
     */
    var imageList: MutableList<PhotoItem> = ArrayList()
    private var selectedList: MutableList<PhotoItem> = ArrayList()
    /**
     * chooseAdapter drives the selectable list shown in edit mode, and photoAdapter the normal
     * image list.
     */
    val chooseAdapter by lazy { ChooseAdapter(this) }
    val photoAdapter by lazy { PhotoAdapter(this) }

    override fun getLayoutId() = R.layout.activity_photo_edit

    /**
     * The work runs in the block handed to ImageRotateUtil.requestPermission. Type 1 writes every
     * image into one PDF, type 2 copies each image into the gallery as PNG, and any other value
     * does nothing.
     */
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
                // The PDF is named by the current millisecond inside a folder named after the app
                // under the root path, e.g. <root>/<app name>/<millis>.pdf.
                var path = tdir + "/" + System.currentTimeMillis() + ".pdf"
                var file1 = File(path)
                // Each image is appended to the same file in list order. The success toast appears
                // only after the last image, and only if the file exists by then.
                for (i in photo!!.images!!.indices) {
                    PdfHelper.addImage(photo!!.images!![i], file1.absolutePath)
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
                    // The folder is created on demand before the first copy, so a missing folder
                    // does not stop the copy.
                    if (!File(tdir).exists()) {
                        File(tdir).mkdirs()
                    }
                    // Each copy is named by the current millisecond, with the PNG extension
                    // matching the MIME type registered below.
                    var files = File(tdir, System.currentTimeMillis().toString() + ".png")
                    ImageRotateUtil.copyFile(photo!!.images!![i], files.absolutePath)
                    val values = ContentValues()
                    // From Android 10 the gallery takes a name and folder, and the picture is
                    // written through the entry; before, the entry names the copy's path.
                    if (Build.VERSION.SDK_INT >= 29) {
                        values.put(MediaStore.Images.Media.DISPLAY_NAME, files.name)
                        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + File(tdir).name)
                    } else {
                        values.put(MediaStore.Images.Media.DATA, files.absolutePath)
                    }
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                    val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
                    if (Build.VERSION.SDK_INT >= 29) {
                        contentResolver.openOutputStream(uri)!!.use { out -> files.inputStream().use { it.copyTo(out) } }
                    }
                    // A media-scan broadcast is sent for the copy's own file path on every
                    // version, after the gallery entry exists.
                    sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://" + files.absolutePath)
                        )
                    )
                }
                // Shown once after every image has been copied and registered.
                ToastUtils.show("保存成功")
            }
        }
    }

    /**
     * Saves the record under the tag "complate_update_images". When that tag arrives, it raises
     * the "isrefresh" preference, closes the loading dialog and redraws chooseAdapter.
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
     * A single dialog, built with argument 1, is reused across calls. Callers pair this with
     * loadingDialog?.dismiss() when their work finishes.
     */
    fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = FolderPickerDialog(this, 1)
        }
        loadingDialog!!.removeFragment(supportFragmentManager)
    }


    /**
     * Returns from edit mode to the normal view. It restores the back icon, the record title, the
     * batch label, the bottom bar and the main list, and hides delete and the choose list. It runs
     * from the cancel button and after a partial delete.
     */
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

    /**
     * Two results are handled. Request 600 with result 601 from the camera appends the returned
     * images, and request 1008 with result 1009 from the edit screen replaces them. In both cases
     * the full list is copied and stored through saveImageList at the level photoType picks.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode == 600 && resultCode == 601) {
                if (data != null) {
                    // The returned Photo's images are added after the existing ones, so earlier
                    // images keep their positions.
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

                        // The add button is hidden once the list holds exactly 20 images, the same
                        // count of 20 the add action checks.
                        if (listsPath.size == 20) {
                            findViewById<TextView>(R.id.tv_add).visibility = View.GONE
                        }
                    }
                }
            }
            if (requestCode == 1008 && resultCode == 1009) {
                if (data != null) {
                    var ph = data.getParcelableExtra<Photo>("photos")!!
                    // A fresh list replaces the old one, so the edit screen's order and contents
                    // become the record's images as they are.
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
     * Encodes the paths as a JSON array at the level photoType picks, then re-encodes each
     * enclosing level before saving. Example: type 2, parentIndex 1, childTwoIndex 0. The list
     * goes into childTwoDatas[0].images, childTwoDatas becomes childDatas[1].childDatas, and
     * childDatas becomes currentItem.childDatas. An index past its list's end, or any other type,
     * saves nothing.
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
                    childTwoDatas[childTwoIndex].images = gson.toJson(listsPath)
                    childDatas[parentIndex].childDatas = gson.toJson(childTwoDatas)

                    currentItem.childDatas = gson.toJson(childDatas)
                    savePhotoGroup(currentItem)
                }
            }
        }
    }

    /**
     * Reads the intent and wires the toolbar and the action buttons. initListeners later uses
     * photo, photoId and photoType as set here.
     */
    override fun initData(savedInstanceState: Bundle?) {
        PrefsHelper.put("isFirst2", true)
        val rootView = findViewById<RelativeLayout>(R.id.rl_top)
        TopBarHelper.bind(this, rootView)

        // 返回按钮点击事件
        findViewById<ImageView>(R.id.iv_back).setImageResource(R.mipmap.ic_photo_edit_back)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_right).text = "批量"
        findViewById<RecyclerView>(R.id.ry_photo).adapter = photoAdapter

        intent?.let { intent ->
            photo = intent.getParcelableExtra<Photo>("photos")
            photoId = intent.getIntExtra("id", 0)
            // photoType keeps its default 0 when the intent carries no photo.
            photo?.let { photo ->
                photoType = photo.type
                findViewById<TextView>(R.id.tv_title).text = photo.title
                // The list adapter receives images only when there is at least one, so an empty or
                // null list leaves it untouched.
                if (photo.images != null) {
                    if (photo.images!!.size > 0) {
                        photoAdapter.setImages(photo.images)
                    }
                }
            }
        }
        findViewById<TextView>(R.id.tv_right).setOnClickListener(BatchToggleListener())
        findViewById<TextView>(R.id.tv_left).setOnClickListener {
            resetToolbar()
        }
        // tv_delete gets PhotoDeleteTask as its confirm listener, while edit, add and share get
        // callbacks whose execute starts the action.
        SortMenu.bind(findViewById<TextView>(R.id.tv_delete), PhotoDeleteTask(this))
        SortMenu.bind(findViewById<TextView>(R.id.tv_edit), EditPhotosCallback())
        SortMenu.bind(findViewById<TextView>(R.id.tv_add), AddPhotosCallback())
        SortMenu.bind(findViewById<TextView>(R.id.tv_share), PickPhotosCallback())

        val bannerContainer = findViewById<FrameLayout>(R.id.fl_container_complte)
        ImageRotateUtil.showBanner(this, bannerContainer)
    }

    /**
     * Writes the new name at the level photoType picks and rebuilds the enclosing JSON the same
     * way saveImageList does. It then saves under "complate_update_name". Only when that tag
     * arrives do photo.title and the title view take the new name.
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
            // An index past its list's end skips the save, so neither the stored name nor the
            // title changes.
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


    /**
     * Shows loading and loads the record by photoId. The observer locates photo's own entry,
     * derives category and certType, and sets the add button. A null record means it is gone: the
     * user is told, and the screen closes.
     */
    override fun initListeners() {
        showLoading()
        viewModel.loadPhotoItems(photoId)
        viewModel.selectedPhoto.observe(this) {
            if (it != null) {
                currentItem = it
                // For a top-level record, category and certType come from the record itself.
                if (photoType == 0) {
                    category = currentItem.type
                    certType = currentItem.name

                } else if (photoType == 1) {
                    // Type 1 decodes the child list and takes the first entry whose id equals
                    // photo.id. With no match, parentIndex stays as it was and category and
                    // certType keep their previous values.
                    val type = object : TypeToken<MutableList<PhotoGroup>>() {}.type
                    val gson = Gson()
                    if (!currentItem.childDatas.isNullOrEmpty()) {
                        childDatas = gson.fromJson(currentItem.childDatas, type)
                    } else {
                        childDatas = mutableListOf<PhotoGroup>()
                    }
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
                    // photo's id. The matching indexes, type and name are kept, and the search
                    // stops there, so childTwoDatas stays the list that holds the match.
                    val gson = Gson()
                    val type = object : TypeToken<MutableList<PhotoGroup>>() {}.type
                    if (!currentItem.childDatas.isNullOrEmpty()) {
                        childDatas = gson.fromJson(currentItem.childDatas, type)
                    } else {
                        childDatas = mutableListOf<PhotoGroup>()
                    }
                    if (childDatas.size > 0) {
                        found@ for (i in childDatas.indices) {
                            if (!childDatas[i].childDatas.isNullOrEmpty()) {
                                childTwoDatas = gson.fromJson(childDatas[i].childDatas, type)
                            }
                            if (childTwoDatas.size > 0) {
                                for (j in childTwoDatas.indices) {
                                    if (childTwoDatas[j].id == photo!!.id) {
                                        parentIndex = i
                                        childTwoIndex = j
                                        category = childTwoDatas[j].type
                                        certType = childTwoDatas[j].name
                                        break@found
                                    }
                                }
                            }
                        }
                    }
                }
                // The add button reflects the limit for the category and type just derived.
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

    override fun createViewModel(): CameraScanViewModel = getViewModel()

    /**
     * Category 0 allows up to 20 images. Category 1 allows 20 only for the listed card types and
     * none for any other type, and any other category allows none. Example: category 1 with
     * certType "护照" and 19 images gives true; with 20 it gives false.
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


    /**
     * Opens ImageEditActivity with the photo, category and card type, flagged isEdit, under
     * request 1008. Its 1009 result replaces the images in onActivityResult.
     */
    private inner class EditPhotosCallback : SortMenu.Callback {
        override fun execute() {
            withStoragePermission(this@PhotoEditActivity) {
                startActivityForResult(
                    Intent(this@PhotoEditActivity, ImageEditActivity::class.java)
                        .putExtra("photos", photo)
                        .putExtra("contentType", category)
                        .putExtra("cardType", certType)
                        .putExtra("isEdit", true),
                    RESULT_IMAGE_EDIT
                )
            }

        }
    }

    private inner class AddPhotosCallback : SortMenu.Callback {
        override fun execute() {
            withStoragePermission(this@PhotoEditActivity) {
                // The limit is checked on photo.paths, and the camera is told how many more it may
                // take. Example: 15 paths gives an isSelectorqNumber of 5, under request 600.
                if (photo!!.paths!!.size < 20) {
                    startActivityForResult(
                        Intent(this@PhotoEditActivity, CameraActivity::class.java)
                            .putExtra("contentType", category)
                            .putExtra("isagin", 2)
                            .putExtra(
                                "isSelectorqNumber",
                                20 - photo!!.paths!!.size
                            )
                            .putExtra("cardType", certType),
                        RESULT_MORE_PHOTOS
                    )
                } else {
                    showMessage("当前已有20张图片，不可继续添加")
                }
            }

        }
    }

    /**
     * Needs storage permission before the picker sheet is built. The sheet is kept in fragment.
     */
    private inner class PickPhotosCallback : SortMenu.Callback {
        override fun execute() {
            withStoragePermission(this@PhotoEditActivity) {
                // The picker is built with the current photo's title (the rename field starts
                // from it) and reports back through PickerResultListener.
                fragment = PhotoSource(this@PhotoEditActivity, photo!!.title)
                fragment!!.removeFragment(this@PhotoEditActivity.supportFragmentManager)
                fragment!!.setListener(PickerResultListener())
            }
        }

        private inner class PickerResultListener : PhotoSource.Listener {
            override fun onResult(which: Int, content: String) {
                when (which) {
                    // Picker choices are offset by one from saveImages' types: choice 0 exports
                    // the PDF (type 1), and choice 1 saves into the gallery (type 2).
                    0 -> {
                        saveImages(1)
                    }

                    1 -> {
                        saveImages(2)
                    }

                    // Choice 2 compresses the files in photo.paths. A single path goes to
                    // compressFile; more paths go as a list, in path order, to compressFiles.
                    2 -> {
                        if (photo!!.paths!!.size == 1) {
                            ImageCompressor.compressFile(this@PhotoEditActivity, File(photo!!.paths!![0]))
                        } else {
                            val files: MutableList<File> = ArrayList()
                            for (i in photo!!.paths!!.indices) {
                                files.add(File(photo!!.paths!![i]))
                            }
                            ImageCompressor.compressFiles(this@PhotoEditActivity, files)
                        }


                    }
                    // Choice 3 passes the text entered in the sheet on to rename.
                    3 -> rename(content)
                }
            }
        }
    }

    private fun rename(name: String) {
        // Surrounding whitespace is dropped first, so "  a " becomes "a" and a name made only of
        // spaces counts as empty.
        var photoName = name.trim()
        // An empty name leaves the record as it is.
        if (TextUtils.isEmpty(photoName)) {
            return
        }
        // The name is compared with the record's current name.
        if (photoName == photo!!.title) {
            showMessage("名称未修改")
            return
        }
        // Only a non-empty, changed name reaches renameItem, which stores it at photo's level.
        renameItem(photoName)
    }

    private fun replaceImage(isReplace: Int) {
        replaceImageStatic(isReplace = isReplace)
    }

    /**
     * Asks the camera for a single picture under request 600, so its result arrives through the
     * 600/601 branch of onActivityResult.
     */
    private fun replaceImageStatic(isReplace: Int) {
        //替换功能
        val intent = Intent(this, CameraActivity::class.java)
        when (isReplace) {
            // Original and compressed replacement both launch the camera with isagin 3,
            // PHOTO_RENAME passes its own value 2, and any other value sends no isagin extra.
            PHOTO_ORIGINAL, PHOTO_COMPRESS -> intent.putExtra("isagin", 3) //替换
            PHOTO_RENAME -> intent.putExtra("isagin", isReplace) //重命名
        }
        intent.putExtra("contentType", category)
        intent.putExtra("isSelectorqNumber", 1)
        intent.putExtra("cardType", certType)
        startActivityForResult(intent, RESULT_MORE_PHOTOS)
    }

    /**
     * Handles taps on an item's check box in edit mode. Taps on any other child view are ignored.
     */
    private inner class ItemCheckListener : OnItemChildClickListener {
        override fun onItemChildClick(
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
        ) {
            when (view.id) {
                R.id.iv_check -> {
                    // The toggle runs first, so the isChoose read below is the item's new state.
                    chooseAdapter.toggleChoose(position)
                    // The counter goes up when the item at this position is now chosen and down
                    // otherwise.
                    if (imageList[position].isChoose) {
                        currentIndex++
                    } else {
                        currentIndex--
                    }
                    // The title shows the running count after each tap.
                    tv_title.text = "已选择图片" + currentIndex + "张"
                }
            }
        }
    }


    /**
     * 选择监听
     */
    private inner class BatchToggleListener : View.OnClickListener {
        /**
         * The button's label picks the action. With the batch label, edit mode opens after storage
         * permission. Otherwise every item is chosen and the count is set to imageList.size, which
         * makes a following delete remove the whole group.
         */
        override fun onClick(view: View?) {
            if (tv_right.text.toString().trim().equals("批量")) {
                withStoragePermission(this@PhotoEditActivity) {
                    enterEditMode()
                }
            } else {
                currentIndex = imageList.size
                tv_title.text = "已选择" + currentIndex + "项"
                chooseAdapter.setIsChooseAll(true)
            }
        }

        /**
         * 进入编辑模式
         */
        private fun enterEditMode() {
            ry_photo_choose.visibility = View.VISIBLE
            rly_photo.visibility = View.GONE
            tv_left.text = "取消"
            tv_left.visibility = View.VISIBLE
            iv_back.visibility = View.GONE
            tv_title.text = "已选择0项"
            tv_right.text = "全选"
            ly_buttom.visibility = View.GONE
            tv_delete.visibility = View.VISIBLE
            // The choose list is given its adapter each time edit mode opens, and the normal list
            // is hidden behind it.
            ry_photo_choose.adapter = chooseAdapter
            // Each entry into edit mode restarts the count at zero with a new selection list,
            // and the items are built again from the current paths.
            currentIndex = 0
            selectedList = ArrayList()
            imageList.clear()
            val paths = photo!!.paths
            if (paths != null) {
                for (i in paths.indices) {
                    val parentItem = PhotoItem()
                    parentItem.path = paths[i]
                    parentItem.isChoose = false
                    parentItem.isShowChoose = false
                    imageList.add(parentItem)
                }
            }
            // The adapter receives the rebuilt items, and a fresh tap listener is attached on
            // every entry.
            chooseAdapter.setNewData(imageList)
            chooseAdapter.setOnItemChildClickListener(ItemCheckListener())
        }
    }

    /**
     * Deletes the selected photos once the dialog is confirmed.
     */
    private class PhotoDeleteTask(
        private val activity: PhotoEditActivity
    ) : SortMenu.OnConfirmListener {

        /**
         * When the chosen count equals the item count, the whole entry is removed; otherwise only
         * chosen images are. Example: with 3 items, choosing all 3 removes the whole entry, while
         * choosing 2 removes just those 2 images.
         */
        override fun onConfirm() {
            activity.runWithActivity {
                // Without a photo nothing is deleted and no save is made.
                if (activity.photo == null) {
                    return@runWithActivity
                }

                // Handle delete all case
                if (activity.currentIndex == activity.imageList.size) {
                    // Delete entire photo group: the record loaded by the "id" extra (the
                    // documents tab hands on its time as photo's id, the search its id).
                    if (activity.photoType == 0 &&
                        activity.currentItem.id == activity.photoId.toLong()
                    ) {
                        activity.viewModel.uploadPhoto(activity.currentItem, "delete_all")
                        activity.viewModel.resultText.observe(activity, object : Observer<String?> {
                            override fun onChanged(value: String?) {
                                if (value == "delete_all") {
                                    PrefsHelper.putBoolean("isrefresh", true)
                                    activity.finish()
                                }
                            }
                        })
                        return@runWithActivity
                    }

                    if (activity.photoType == 1) {
                        // Delete from parent level
                        if (activity.childDatas.size > activity.parentIndex) {
                            // Type 1 removes this entry from the child list, stores the list back
                            // on currentItem and saves. The screen closes once the "delete_iamge"
                            // tag comes back.
                            activity.childDatas.removeAt(activity.parentIndex)
                            activity.currentItem.childrenJson = Gson().toJson(activity.childDatas)
                            activity.viewModel.savePhoto(activity.currentItem, "delete_iamge")
                            activity.viewModel.resultText.observe(activity, object : Observer<String?> {
                                override fun onChanged(value: String?) {
                                    if (value == "delete_iamge") {
                                        PrefsHelper.putBoolean("isrefresh", true)
                                        activity.finish()
                                    }
                                }
                            })
                        }
                    } else if (activity.photoType == 2) {
                        // Delete from two-level grouping
                        if (activity.childTwoDatas.size > activity.childTwoIndex) {
                            // Type 2 removes the entry from the inner list, then re-encodes the
                            // inner list into its parent and the parent list into currentItem
                            // before saving.
                            activity.childTwoDatas.removeAt(activity.childTwoIndex)
                            activity.childDatas[activity.parentIndex].childrenJson =
                                Gson().toJson(activity.childTwoDatas)
                            activity.currentItem.childrenJson = Gson().toJson(activity.childDatas)
                            activity.viewModel.savePhoto(activity.currentItem, "delete_iamge")
                            activity.viewModel.resultText.observe(activity, object : Observer<String?> {
                                override fun onChanged(value: String?) {
                                    if (value == "delete_iamge") {
                                        PrefsHelper.putBoolean("isrefresh", true)
                                        activity.finish()
                                    }
                                }
                            })
                        }
                    }
                } else {
                    // Handle partial delete - delete selected images
                    if (activity.photoType == 0) {
                        if (!activity.currentItem.imagesJson.isNullOrEmpty()) {
                            val paths = Gson().fromJson<MutableList<String>>(
                                activity.currentItem.imagesJson,
                                object : TypeToken<List<String>>() {}.type
                            )
                            // Indexes run from the end, so removeAt(i) on photoPaths never shifts
                            // an index still to be visited. Example: photoPaths [a, b, c] with b
                            // chosen: i=2 skips c, i=1 removes b from both lists, and photoPaths
                            // becomes [a, c].
                            for (i in activity.photo!!.photoPaths!!.size - 1 downTo 0) {
                                if (activity.imageList[i].isChoose) {
                                    for (j in paths.size - 1 downTo 0) {
                                        if (activity.imageList[i].path!! == paths[j]) {
                                            paths.removeAt(j)
                                            activity.photo!!.photoPaths!!.removeAt(i)
                                        }
                                    }
                                }
                            }
                            // The trimmed list is stored back as JSON on the record before the
                            // shared save below.
                            activity.currentItem.imagesJson = Gson().toJson(paths)
                        }
                    } else if (activity.photoType == 1) {
                        // Delete from parent level
                        if (activity.childDatas.size > activity.parentIndex) {
                            if (!activity.childDatas[activity.parentIndex].imagesJson.isNullOrEmpty()) {
                                val paths = Gson().fromJson<MutableList<String>>(
                                    activity.childDatas[activity.parentIndex].imagesJson,
                                    object : TypeToken<List<String>>() {}.type
                                )
                                for (i in activity.photo!!.photoPaths!!.size - 1 downTo 0) {
                                    if (activity.imageList[i].isChoose) {
                                        for (j in paths.size - 1 downTo 0) {
                                            if (activity.imageList[i].path!! == paths[j]) {
                                                paths.removeAt(j)
                                                activity.photo!!.photoPaths!!.removeAt(i)
                                            }
                                        }
                                    }
                                }
                                // The trimmed list goes back into its child entry, and the child
                                // list back into currentItem, so the save carries the change.
                                activity.childDatas[activity.parentIndex].imagesJson =
                                    Gson().toJson(paths)
                                activity.currentItem.childrenJson =
                                    Gson().toJson(activity.childDatas)
                            }
                        }
                    } else if (activity.photoType == 2) {
                        // Delete from two-level grouping
                        if (activity.childTwoDatas.size > activity.childTwoIndex) {
                            if (!activity.childTwoDatas[activity.childTwoIndex].imagesJson.isNullOrEmpty()) {
                                val paths = Gson().fromJson<MutableList<String>>(
                                    activity.childTwoDatas[activity.childTwoIndex].imagesJson,
                                    object : TypeToken<List<String>>() {}.type
                                )
                                for (i in activity.photo!!.photoPaths!!.size - 1 downTo 0) {
                                    if (activity.imageList[i].isChoose) {
                                        for (j in paths.size - 1 downTo 0) {
                                            if (activity.imageList[i].path!! == paths[j]) {
                                                paths.removeAt(j)
                                                activity.photo!!.photoPaths!!.removeAt(i)
                                            }
                                        }
                                    }
                                }
                                // Both enclosing levels are re-encoded in order, inner list first,
                                // so currentItem holds the trimmed images.
                                activity.childTwoDatas[activity.childTwoIndex].imagesJson =
                                    Gson().toJson(paths)
                                activity.childDatas[activity.parentIndex].childrenJson =
                                    Gson().toJson(activity.childTwoDatas)
                                activity.currentItem.childrenJson =
                                    Gson().toJson(activity.childDatas)
                            }
                        }
                    }

                    // One save covers the partial delete for every type. On its tag the screen
                    // leaves edit mode and redraws the image list instead of closing.
                    activity.viewModel.savePhoto(activity.currentItem, "delete_iamge")
                    activity.viewModel.resultText.observe(activity, object : Observer<String?> {
                        override fun onChanged(value: String?) {
                            if (value == "delete_iamge") {
                                PrefsHelper.putBoolean("isrefresh", true)
                                activity.resetToolbar()
                                activity.photoAdapter!!.notifyDataSetChanged()
                            }
                        }
                    })
                }
            }
        }
    }
}
