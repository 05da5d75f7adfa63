package com.app.scanner.photo

import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.scanner.R
import com.tortavex.uweyct.base.BaseVmActivity
import com.bean.image.PhotoItem
import com.entity.photo.Photo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.app.viewmodel.CameraScanViewModel
import core.data.model.PhotoGroup
import core.ext.activity.runWithActivity
import core.util.helper.PrefsHelper
import core.util.helper.SortMenu
import observe.live.LiveDataObserver

/**
 * Photo edit activity for editing photos.
 */
class PhotoEditActivity : BaseVmActivity<CameraScanViewModel>(), View.OnClickListener {

    private val tvPhotoDelete by lazy { findViewById<AppCompatTextView>(R.id.tvPhotoDelete) }
    private val rvPhotoEdit by lazy { findViewById<RecyclerView>(R.id.rvPhotoEdit) }
    private var photoAdapter: PhotoEditAdapter? = null
    private var isEditable = false
    private var isCurrentIndex = false
    private var photoType: Int = 0
    private var photo: Photo? = null
    private var parentIndex: Int = 0
    private var childIndex: Int = 0
    private var childTwoIndex: Int = 0
    private var currentIndex: Int = 0
    private lateinit var currentItem: PhotoGroup
    private var users: PhotoItem? = null

    private var imageList = mutableListOf<PhotoItem>()
    private var childDatas = mutableListOf<PhotoGroup>()
    private var childTwoDatas = mutableListOf<PhotoGroup>()

    override fun getLayoutCd(): Int = R.layout.activity_photo_edit

    override fun getViewModel(): CameraScanViewModel {
        val factory = ViewModelProvider.NewInstanceFactory()
        return run {
            factory.create(CameraScanViewModel::class.java)
        }
    }

    override fun initView() {
        Log.i("TAG", "执行")
        intent?.let {
            photoType = it.getIntExtra(A_PHOTO_TYPE, 0)
            isCurrentIndex = it.getBooleanExtra("currentIndex", false)
            @Suppress("DEPRECATION")
            users = it.getSerializableExtra("photo") as? PhotoItem
            childIndex = it.getIntExtra("childIndex", 0)
            @Suppress("DEPRECATION")
            photo = it.getSerializableExtra("photoData") as? Photo
            val json = it.getStringExtra("childDatas")
            // A missing or empty extra gives an empty list. A parse result that is not a
            // MutableList also falls back to an empty list.
            childDatas = if (json.isNullOrEmpty()) {
                mutableListOf()
            } else {
                @Suppress("UNCHECKED_CAST")
                Gson().fromJson<List<PhotoGroup>>(json, object : TypeToken<List<PhotoGroup>>() {}.type) as? MutableList<PhotoGroup> ?: mutableListOf()
            }
            parentIndex = it.getIntExtra("parentIndex", 0)
            childTwoIndex = it.getIntExtra("childTwoIndex", 0)
            val twoJson = it.getStringExtra("parentIndex")
            childTwoDatas = if (twoJson.isNullOrEmpty()) {
                mutableListOf<PhotoGroup>()
            } else {
                @Suppress("UNCHECKED_CAST")
                Gson().fromJson<List<PhotoGroup>>(twoJson, object : TypeToken<List<PhotoGroup>>() {}.type) as? MutableList<PhotoGroup> ?: mutableListOf()
            }
            currentIndex = it.getIntExtra("currentIndex", 0)
            val groupJson = it.getStringExtra("currentItem")
            // currentItem is lateinit and every delete branch reads it, so this assignment must
            // run before the dialog can be confirmed.
            currentItem = Gson().fromJson(groupJson, PhotoGroup::class.java)
            isEditable = it.getBooleanExtra("isDetele", false)
            // The grid and adapter are created only when photo has URLs. Otherwise photoAdapter
            // stays null.
            if (photo != null && (photo as Photo).photoUrl?.isNotEmpty() == true) {
                photoAdapter?.updateDatas(isEditable)
                // Three images per row.
                rvPhotoEdit.layoutManager = GridLayoutManager(this, 3)
                photoAdapter = PhotoEditAdapter(this)
                rvPhotoEdit.adapter = photoAdapter
                @Suppress("UNCHECKED_CAST")
                imageList = (photo as Photo).photoUrl as MutableList<PhotoItem>
                photoAdapter?.updateDatas(isEditable, imageList)
            }
        }
        super.initView()
    }

    override fun initListener() {
        tvPhotoDelete.setOnClickListener(this)
        super.initListener()
    }

    override fun initData() {
        super.initData()
    }

    override fun onClick(v: View?) {
        // The delete dialog appears only when the "currentIndex" boolean extra was true. Otherwise
        // the click does nothing.
        if (isCurrentIndex) {
            SortMenu.showSortDialog(
                this,
                "user_session_key_30",
                "credential_cache_key_31",
                "session_token_key_32",
                "encryption_param_key_33",
                "audit_log_key_34",
                PhotoDeleteTask(this)
            )
        }
    }

    /**
     * Deletes the selected photos once the dialog is confirmed.
     */
    private class PhotoDeleteTask(
        private val activity: PhotoEditActivity
    ) : SortMenu.OnConfirmListener {

        /**
         * Runs after the dialog is confirmed. It branches first on a full or partial delete, then
         * on photoType: 0 uses currentItem itself, 1 uses childDatas[parentIndex], and 2 uses
         * childTwoDatas[childTwoIndex].
         */
        override fun onConfirm() {
            activity.runWithActivity {
                // With no photo there is nothing to delete, and every branch below dereferences
                // photo.
                if (activity.photo == null) {
                    return@runWithActivity
                }

                // Handle delete all case
                if (activity.currentIndex == activity.imageList.size) {
                    // Delete entire photo group
                    if (activity.photoType == 0 &&
                        activity.currentItem.id == activity.photo!!.id
                    ) {
                        // The tag passed to uploadPhoto is the same value the observer below waits
                        // for. The activity finishes only when resultText emits that tag.
                        activity.getViewModel().uploadPhoto(activity.currentItem, "delete_all")
                        (activity.getViewModel() as CameraScanViewModel).resultText.photoList(activity, object : LiveDataObserver<String> {
                            override fun onChanged(value: String?) {
                                if (value == "delete_all") {
                                    // The refresh flag is stored before finish(), so it is already
                                    // set by the time this activity closes.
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
                            activity.childDatas.removeAt(activity.parentIndex)
                            // The group is removed from childDatas and the list is serialized back
                            // into currentItem, because currentItem is what gets saved.
                            activity.currentItem.childrenJson = Gson().toJson(activity.childDatas)
                            activity.getViewModel().savePhoto(activity.currentItem, "delete_iamge")
                            (activity.getViewModel() as CameraScanViewModel).resultText.photoList(activity, object : LiveDataObserver<String> {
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
                            activity.childTwoDatas.removeAt(activity.childTwoIndex)
                            // Changes are written back from the inside out. The second-level list
                            // goes into its parent entry first, and then the parent list goes into
                            // currentItem. currentItem is the only object saved, so the nested
                            // edit has to reach it before savePhoto.
                            activity.childDatas[activity.parentIndex].childrenJson =
                                Gson().toJson(activity.childTwoDatas)
                            activity.currentItem.childrenJson = Gson().toJson(activity.childDatas)
                            activity.getViewModel().savePhoto(activity.currentItem, "delete_iamge")
                            (activity.getViewModel() as CameraScanViewModel).resultText.photoList(activity, object : LiveDataObserver<String> {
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
                            // Both loops walk backwards so that removeAt on photoPaths and paths
                            // does not shift the indices still to be visited. An item is dropped
                            // only when it is chosen and its path also appears in the stored
                            // imagesJson list.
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
                                activity.childTwoDatas[activity.childTwoIndex].imagesJson =
                                    Gson().toJson(paths)
                                activity.childDatas[activity.parentIndex].childrenJson =
                                    Gson().toJson(activity.childTwoDatas)
                                activity.currentItem.childrenJson =
                                    Gson().toJson(activity.childDatas)
                            }
                        }
                    }

                    // The partial-delete save runs for every photoType. If imagesJson was empty or
                    // the index check failed, currentItem is saved unchanged.
                    activity.getViewModel().savePhoto(activity.currentItem, "delete_iamge")
                    (activity.getViewModel() as CameraScanViewModel).resultText.photoList(activity, object : LiveDataObserver<String> {
                        override fun onChanged(value: String?) {
                            if (value == "delete_iamge") {
                                PrefsHelper.putBoolean("isrefresh", true)
                                // The activity stays open after a partial delete. The selection is
                                // cleared before the grid is redrawn, so no item still shows as
                                // chosen.
                                activity.cancelSelection()
                                activity.photoAdapter!!.notifyDataSetChanged()
                            }
                        }
                    })
                }
            }
        }
    }
}
