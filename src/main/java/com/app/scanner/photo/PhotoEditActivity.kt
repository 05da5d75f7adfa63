package com.app.scanner.photo

import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.tortavex.uweyct.camera2.CameraActivity
import com.tortavex.uweyct.camera2.ImageEditActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.data.bean.Photo
import com.dialog.picker.PhotoSource
import com.helper.permission.withStoragePermission
import com.media.image.compress.ImageCompressor
import com.mh.scan.skymutual.R
import com.model.entity.PhotoItem
import com.widget.common.SortMenu
import com.widget.common.showMessage
import kotlinx.android.synthetic.main.activity_photo_edit.*
import java.io.File
import java.util.ArrayList

class PhotoEditActivity : BaseActivity() {
    companion object {

        /**
         * These values are passed to replaceImage and decide which isAgain extra the camera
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
         * Adding photos and replacing one both use this request code, so their results arrive
         * under the same code.
         */
        private val RESULT_MORE_PHOTOS = 600
    }

    private var category: String = ""
    private var certType: String = ""
    private var photo: Photo? = null
    private var currentIndex = 0
    private var fragment: PhotoSource? = null
    private var chooseAdapter: ChooseImageAdapter = ChooseImageAdapter(this)
    private var imageList: MutableList<PhotoItem> = ArrayList()
    private var selectedList: MutableList<PhotoItem> = ArrayList()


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
                // At most 20 photos are kept. The camera is told how many slots remain, so 15
                // existing paths allow 5 more.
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

    private inner class PickPhotosCallback : SortMenu.Callback {
        override fun execute() {
            withStoragePermission(this@PhotoEditActivity) {
                // The picker is built for the current photo's path and reports back through
                // PickerResultListener.
                fragment = PhotoSource(this@PhotoEditActivity, photo!!.path)
                fragment!!.removeFragment(this@PhotoEditActivity.supportFragmentManager)
                fragment!!.setListener(PickerResultListener())
            }
        }

        private inner class PickerResultListener : PhotoSource.Listener {
            override fun onResult(which: Int, content: String) {
                when (which) {
                    // Picker choices are offset by one from the PHOTO_ constants: choice 0
                    // replaces via PHOTO_COMPRESS (isAgain 3), and choice 1 replaces via
                    // PHOTO_RENAME (isAgain 2).
                    0 -> {
                        replaceImage(isReplace = 1)
                    }

                    1 -> {
                        replaceImage(isReplace = 2)
                    }

                    2 -> {
                        // A single path goes through compressFile. Any other count, including
                        // zero, passes every path in order to compressFiles.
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
                    3 -> rename(content)
                }
            }
        }
    }

    private fun rename(name: String) {
        var photoName = name
        // An empty name leaves the photo as it is.
        if (TextUtils.isEmpty(photoName)) {
            return
        }
        //判断后缀
        if (!photoName.trim().endsWith(".jpg") && !photoName.lowercase().endsWith(".jpeg")) {
            photoName = "$name.jpg"
        }
        val photoFile = File(photo!!.path)
        // The name is compared with the current photo's file name, extension included.
        if (photoName == photoFile.name) {
            showMessage("名称未修改")
        }
    }

    private fun replaceImage(isReplace: Int) {
        replaceImageStatic(isReplace = isReplace)
    }

    private fun replaceImageStatic(isReplace: Int) {
        //替换功能
        val intent = Intent(this, CameraActivity::class.java)
        when (isReplace) {
            // Original and compressed replacement both launch the camera with isAgain 3,
            // PHOTO_RENAME passes its own value 2, and any other value sends no isAgain extra.
            PHOTO_ORIGINAL, PHOTO_COMPRESS -> intent.putExtra("isagin", 3) //替换
            PHOTO_RENAME -> intent.putExtra("isagin", isReplace) //重命名
        }
        intent.putExtra("contentType", category)
        intent.putExtra("isSelectorqNumber", 1)
        intent.putExtra("cardType", certType)
        startActivityForResult(intent, RESULT_MORE_PHOTOS)
    }

    private inner class ItemCheckListener : OnItemChildClickListener {
        override fun onItemChildClick(
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
        ) {
            when (view.id) {
                R.id.iv_check -> {
                    chooseAdapter.remove(position)
                    // The counter goes up when the item now at this position is chosen and down
                    // otherwise.
                    if (imageList[position].isChoose) {
                        currentIndex++
                    } else {
                        currentIndex--
                    }
                    tv_title.text = "已选择图片" + currentIndex + "张"
                }
            }
        }
    }


    /**
     * 选择监听
     */
    private inner class BatchToggleListener : View.OnClickListener {
        override fun onClick(view: View?) {
            if (tv_right.text.toString().trim().equals("批量")) {
                withStoragePermission(this@PhotoEditActivity) {
                    enterEditMode()
                }
            } else {
                // In edit mode the right button reads 全选, so pressing it here selects every item
                // and sets the count to the list size.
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
            ry_photo_choose.adapter = chooseAdapter
            // Each entry into edit mode restarts the count at zero with a new selection list.
            currentIndex = 0
            selectedList = ArrayList()
            val paths = photo!!.paths
            // A null path list adds nothing to imageList.
            if (paths != null) {
                // Every item starts unchecked, with its check mark hidden.
                for (i in paths.indices) {
                    val parentItem = PhotoItem()
                    parentItem.setPath(paths[i])
                    parentItem.setChoose(false)
                    parentItem.setShowChoose(false)
                    imageList.add(parentItem)
                }
            }
            // The adapter receives imageList itself, which the check listener indexes by the
            // clicked position.
            chooseAdapter.setNewData(imageList)
            chooseAdapter.setOnItemChildClickListener(ItemCheckListener())
        }
    }


}
