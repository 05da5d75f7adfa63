package com.tortavex.uweyct.camera2

import android.content.Intent
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.docbase.bean.Photo
import com.mh.scan.skymutual.R
import common.dialog.base.ExportDialog
import common.dialog.base.FolderPickerDialog
import common.guard.base.ActionGuard
import common.menu.base.SortMenu
import common.tools.base.image.FileHelper
import common.tools.base.image.ImageRotateUtil
import java.io.File

/**
 * Menu callbacks for this screen. A finished edit returns result code 1009 when isEdit is set and
 * 999 otherwise, so the caller can tell the two cases apart.
 */
class ImageEditActivity : AppCompatActivity()
{
    private inner class ExportAction : SortMenu.Callback {

        override fun onSelect() {
            ActionGuard.runGuarded(this@ImageEditActivity) {
                // Export is only offered for resultPhotos. When it is null the selection does
                // nothing.
                if (resultPhotos != null) {
                    val dialog = ExportDialog(
                        this@ImageEditActivity,
                        System.currentTimeMillis(),
                        resultPhotos!!.getTitle()
                    )
                    dialog.setOnExportListener(object : ExportDialog.OnExportListener {

                        override fun onFinish(path: String) {
                            // An empty path means nothing was written, so there is no toast and no
                            // file is opened.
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

    private inner class FinishAction : SortMenu.Callback {

        override fun onSelect() {
            ActionGuard.runGuarded(this@ImageEditActivity) {
                // Types 0, 1 and 4 return straight away. Types 2 and 7 run two processing stages
                // first. Any other type does nothing.
                when (contentType) {
                    0, 1, 4 -> {
                        val intent = Intent()
                        // photos takes priority over resultPhotos. If both are null, the extra is
                        // still put, with a null value.
                        if (photos != null) {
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
                        // The dialog is created once and reused on later selections.
                        if (progressDialog == null) {
                            progressDialog = FolderPickerDialog(this@ImageEditActivity)
                        }
                        progressDialog!!.removeFragment(getSupportFragmentManager())
                        // Reset before starting, so each run counts from 0.
                        progress = 0
                        ImageRotateUtil.stateNotSavedMethod(
                            this@ImageEditActivity, object : Callback {

                                override fun onSuccess(eraseStruct: EraseStruct) {
                                    Log.d("文字去除", "文字去除成功：" + "" + eraseStruct.getNewTime())
                                    // Copied so resultPhotos keeps its own list. Only the first
                                    // path is replaced, which throws if resultPhotos or its path
                                    // list is null, or if the list is empty.
                                    val newUrl = ArrayList(resultPhotos!!.getImagePaths()!!)
                                    newUrl.set(0, eraseStruct.getNewUrl())
                                    eraseStruct.setChinese(newUrl)
                                    SupEndTask(this@ImageEditActivity, eraseStruct).execute(
                                        object : OnEndCallback {

                                            // The result carries the photo produced by the task,
                                            // not photos or resultPhotos.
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

                                // A failure in the first stage shows nothing and keeps the
                                // activity open.
                                override fun onFail(e: Throwable) {
                                }
                            })
                    }

                    // Same flow as type 2.
                    7 -> {
                        if (progressDialog == null) {
                            progressDialog = FolderPickerDialog(this@ImageEditActivity)
                        }
                        progressDialog!!.removeFragment(getSupportFragmentManager())
                        progress = 0
                        ImageRotateUtil.stateNotSavedMethod(
                            this@ImageEditActivity, object : Callback {

                                // Same as type 2: only the first path is replaced, and an empty or
                                // null path list throws.
                                override fun onSuccess(eraseStruct: EraseStruct) {
                                    Log.d("文字去除", "文字去除成功：" + "" + eraseStruct.getNewTime())
                                    val newUrl = ArrayList(resultPhotos!!.getImagePaths()!!)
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

                                // As with type 2, a failure here is silent and the activity stays
                                // open.
                                override fun onFail(e: Throwable) {
                                }
                            })
                    }
                }
            }
        }
    }

    private inner class RefreshAction : SortMenu.Callback {

        override fun onSelect() {
            ActionGuard.runGuarded(this@ImageEditActivity) { refreshView() }
        }
    }

    /**
     * Restores the image paths from originalPhoto and redraws. originalPhoto must be non-null, and
     * so must whichever of photos or resultPhotos is used.
     */
    private inner class LoadThumbnailsAction : SortMenu.Callback {

        override fun onSelect() {
            ActionGuard.runGuarded(this@ImageEditActivity) {
                // A new list, so later changes to the target's paths are not shared with
                // originalPhoto.
                val needRefreshUrls: ArrayList<String> = ArrayList<String>()
                needRefreshUrls.addAll(originalPhoto!!.getImagePaths()!!)
                if (photos != null) {
                    photos!!.setImagePaths(needRefreshUrls)
                } else {
                    resultPhotos!!.setImagePaths(needRefreshUrls)
                }
                // Throws if originalPhoto has no paths, since index 0 is read.
                Glide.with(this@ImageEditActivity).load(
                    (if (photos != null) photos!!.getImagePaths()!! else resultPhotos!!.getImagePaths()!!).get(
                        0
                    )
                ).into(findViewById<ImageView>(R.id.iv_one))
                // A second thumbnail is shown only with at least two paths. Otherwise iv_two is
                // hidden, and nothing here makes it visible again.
                if ((if (photos != null) photos!!.getImagePaths()!! else resultPhotos!!.getImagePaths()!!).size >= 2) {
                    Glide.with(this@ImageEditActivity).load(
                        (if (photos != null) photos!!.getImagePaths()!! else resultPhotos!!.getImagePaths()!!)
                            .get(1)
                    ).into(findViewById<ImageView>(R.id.iv_two))
                } else {
                    findViewById<ImageView>(R.id.iv_two).setVisibility(View.GONE)
                }
                // Redrawn after the paths are replaced, so the view reflects the restored set.
                refreshView()
            }
        }
    }
}
