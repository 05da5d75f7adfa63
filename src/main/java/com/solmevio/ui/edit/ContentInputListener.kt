/*
 * Turns text from the watermark input dialog into the photo state held by WaterMarkActivity. Empty
 * text clears markedPhoto and shows the unmarked images, so resultPhoto is built from photos.
 * Non-empty text copies photos into markedPhoto, then compresses each image on a background thread
 * with Luban. Each compressed image has its rotation corrected, is decoded, and is passed to the
 * activity's drawContent. For the three listed two-sided card types, the images are also loaded
 * into iv_one and iv_two, and resultPhoto is rebuilt from markedPhoto.
 */
package com.solmevio.ui.edit

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.mh.scan.skymutual.R
import com.model.bean.Photo
import com.tortavex.uweyct.camera2.WaterMarkActivity
import app.common.util.ImageRotateUtil
import app.dialog.WatermarkInputDialog
import app.dialog.LoadingDialog
import java.io.File
import kotlin.concurrent.thread
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * Applies the entered text to the images of the current photo.
 * For card types with two sides the images are also shown in the preview views.
 */
class ContentInputListener(private val activity: WaterMarkActivity) : WatermarkInputDialog.OnInputListener {

    override fun onInput(content: String) {
        ImageRotateUtil.runOnActivity(activity) {
            var tips = ""
            // Empty text means no watermark, so any earlier markedPhoto is dropped before the
            // plain images are shown.
            if (content.isNullOrEmpty()) {
                activity.markedPhoto = null
                // True only in scan mode 1 when cardType contains one of the three listed names.
                // cardType is force-unwrapped here, so this branch expects it to be set.
                if (activity.scanMode == 1 && (activity.cardType!!.contains("身份证") || activity.cardType!!.contains("户口本(双拼)") || activity.cardType!!.contains("卡证(双拼)"))) {
                    val list: MutableList<String> = ArrayList()
                    // Copies the image paths into a new list, so resultPhoto does not share its
                    // list with photos.
                    list.addAll(activity.photos!!.images!!)
                    val type = activity.photos!!.category
                    val title = activity.photos!!.title
                    if (activity.cardType != null) {
                        tips = activity.cardType!!
                    }
                    activity.resultPhoto = Photo(list, type, title, tips, 0, activity.photos!!.id)

                    // Index 0 goes to iv_one and every later index goes to iv_two. With three
                    // images, the third would replace the second in iv_two.
                    for (i in 0 until activity.resultPhoto!!.images!!.size) {
                        if (i == 0) {
                            Glide.with(activity)
                                .load(activity.resultPhoto!!.images!![i])
                                .into(activity.findViewById<ImageView>(R.id.iv_one))
                        } else {
                            Glide.with(activity)
                                .load(activity.resultPhoto!!.images!![i])
                                .into(activity.findViewById<ImageView>(R.id.iv_two))
                        }
                    }
                    activity.mImageAdapter.setData(activity.resultPhoto!!.images)
                } else {
                    // Card types that are not two-sided only refresh the adapter with the original
                    // images, and resultPhoto is left unchanged.
                    activity.mImageAdapter.setData(activity.photos!!.images)
                }
            } else {
                val list: MutableList<String> = ArrayList()
                list.addAll(activity.photos!!.images!!)
                val type = activity.photos!!.category
                val title = activity.photos!!.title
                if (activity.cardType != null) {
                    tips = activity.cardType!!
                }
                // markedPhoto starts as a copy of photos with the same category, title and id. Its
                // tips are cardType, or an empty string when cardType is null.
                activity.markedPhoto = Photo(list, type, title, tips, 0, activity.photos!!.id)

                activity.markedPhoto?.let {
                    var index = 0
                    // The loading dialog is created once and reused by later inputs.
                    if (activity.loadingDialog == null) {
                        activity.loadingDialog = LoadingDialog(activity)
                    }
                    activity.loadingDialog!!.showLoading(activity.supportFragmentManager)
                    // Resets the progress counter to 0 before any compression callback can
                    // increase it.
                    activity.compressedCount = index

                    // The loop runs off the calling thread and starts one Luban compression per
                    // image path, passing the loop index along so each result knows its position.
                    thread {
                        for (i in 0 until it.images!!.size) {
                            // Compress each image, then fix its rotation before drawing the text on it
                            val builder = Luban.with(activity)
                            builder.load(it.images!![i])
                            // Luban does not compress files below about 100 KB and passes them
                            // through as they are.
                            builder.ignoreBy(100)
                            builder.setCompressListener(object : OnCompressListener {
                                override fun onStart() {
                                }

                                override fun onSuccess(file: File) {
                                    val options = BitmapFactory.Options()
                                    // For example, a degree of 90 rotates the decoded bitmap by
                                    // 90, while 0 keeps it unchanged.
                                    val degree = ImageRotateUtil.readPictureDegree(file.absolutePath)
                                    var bitmap: Bitmap? = BitmapFactory.decodeFile(file.absolutePath, options)
                                    if (degree != 0) {
                                        bitmap = ImageRotateUtil.rotateBitmap(bitmap, degree)
                                    }
                                    // If decoding fails, the image is skipped entirely: nothing is
                                    // drawn and it is not counted.
                                    if (bitmap != null) {
                                        activity.drawContent(bitmap, content, i)
                                        if (activity.scanMode == 1 && (activity.cardType!!.contains("身份证") || activity.cardType!!.contains("户口本(双拼)") || activity.cardType!!.contains("卡证(双拼)"))) {
                                            if (i == 0) {
                                                Glide.with(activity)
                                                    .load(activity.markedPhoto!!.images!![i])
                                                    .into(activity.findViewById<ImageView>(R.id.iv_one))
                                            } else {
                                                Glide.with(activity)
                                                    .load(activity.markedPhoto!!.images!![i])
                                                    .into(activity.findViewById<ImageView>(R.id.iv_two))
                                            }

                                            // resultPhoto is rebuilt from markedPhoto after every
                                            // successful image, so it holds whatever markedPhoto
                                            // contains at that point.
                                            val images: MutableList<String> = ArrayList()
                                            images.addAll(activity.markedPhoto!!.images!!)
                                            val photoType = activity.markedPhoto!!.category
                                            val photoTitle = activity.markedPhoto!!.title
                                            val cardType = if (activity.cardType == null) {
                                                ""
                                            } else {
                                                activity.cardType!!
                                            }
                                            activity.resultPhoto = Photo(images, photoType, photoTitle, cardType, 0, activity.markedPhoto!!.id)

                                            // Only the callback for the last index refreshes the
                                            // adapter. With two images, that happens when i is 1,
                                            // whatever order the callbacks finish in.
                                            if (i == it.images!!.size - 1) {
                                                activity.runOnUiThread {
                                                    activity.mImageAdapter.setData(activity.resultPhoto!!.images)
                                                }
                                            }
                                        }
                                        // Counts successful images for this input and publishes
                                        // the count to compressedCount on the UI thread.
                                        index++
                                        activity.runOnUiThread {
                                            activity.compressedCount = index
                                        }
                                    }
                                }

                                // A failed compression neither draws the text nor increases the
                                // count.
                                override fun onError(e: Throwable) {
                                }
                            })
                            // Starts the compression, and the result arrives later through the
                            // listener above.
                            builder.launch()
                        }
                    }
                }
            }
        }
    }
}
