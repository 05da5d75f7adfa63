package com.tortavex.uweyct.camera2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.viewpager2.widget.ViewPager2
import base.ocr.core.helper.FileUtil
import base.ocr.core.helper.OcrUtil
import base.ocr.core.helper.ScanCallbacks
import base.utils.image.ImageRotateUtil
import base.widget.common.SortMenu
import base.widget.common.ToastUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mh.scan.skymutual.R
import com.ocr.bean.DocAnalysisBean
import com.ocr.bean.SupScanBean
import com.ocr.bean.WordsResultBean
import kotlin.jvm.internal.Ref

class ImageEditActivity {
    /**
     * 旋转当前图片并保存
     */
    private inner class RotateImageAction : SortMenu.Action {
        override fun onClick() {
            // Runs on ImageRotateUtil's task runner; nothing happens when there are no result
            // photos.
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
                    // Apply the EXIF rotation first so the -90 turn is measured from the picture
                    // as displayed, not as stored. A degree of 0 keeps the decoded bitmap
                    // unchanged.
                    if (degree != 0) {
                        val tempPath = ImageRotateUtil.rotateBitmap(currentPath, degree)
                        photographBitmap = tempPath
                    }
                    if (photographBitmap != null) {
                        val rotatePhotographBitmap: Bitmap? = ImageRotateUtil.rotateImage(-90, photographBitmap)
                        if (rotatePhotographBitmap != null) {
                            // The new file name is the current time in milliseconds plus ".png",
                            // so each rotation writes a new file instead of overwriting the
                            // source.
                            val imageFile = FileUtil.popup(
                                this@ImageEditActivity,
                                System.currentTimeMillis().toString() + ".png"
                            )
                            if (ImageRotateUtil.saveBitmap(
                                    rotatePhotographBitmap,
                                    imageFile
                                )
                            ) {
                                rotatePhotographBitmap!!.recycle()
                                // The current page now points at the rotated file, and
                                // notifyDataSetChanged redraws it. If saving fails, the path is
                                // left unchanged.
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
            ImageRotateUtil.runTask(this@ImageEditActivity) { setCropViewStatic(false) }
        }
    }


    /**
     * OCR识别开始的回调
     */
    private inner class DocStartCallback(val counter: Ref.IntRef) : ScanCallbacks.StartCallback {
        override fun onStart(result: Boolean?) {
            // Clear the list before starting so results from an earlier run are not counted.
            setWordsResults(ArrayList<WordsResultBean>())
            if (result!!) {
                // Starts one DocOCR request per photo. Each request reports back once through its
                // own DocResultCallback.
                for (i in 0 until getPhotos()!!.paths!!.size) {
                    OcrUtil.DocOCR(
                        this@ImageEditActivity,
                        getPhotos()!!.paths!![i],
                        DocResultCallback()
                    )
                }
            }
        }

        /**
         * OCR识别返回的结果
         */
        private inner class DocResultCallback : OcrUtil.OcrCallback {
            override fun onResult(result: String?) {
                // Every outcome adds exactly one entry: empty text for no results or a parse
                // failure. After all callbacks return, the list has one entry per photo.
                try {
                    // 用Gson解析返回的值
                    val docAnalysisBean =
                        Gson().fromJson<DocAnalysisBean>(result, DocAnalysisType().type)
                    if (docAnalysisBean.results.isNullOrEmpty()) {
                        // 这里返回的是空值
                        getWordsResults()!!.add(WordsResultBean(""))
                    } else {
                        val stringBuffer = StringBuffer()
                        for (i in 0 until docAnalysisBean.results!!.size) {
                            // Each recognised word is followed by " \n", so the text has one word
                            // per line.
                            stringBuffer.append(docAnalysisBean.results!!.get(i).words?.word + " \n")
                        }
                        getWordsResults()!!.add(WordsResultBean(stringBuffer.toString()))
                    }
                } catch (e: Exception) {
                    getWordsResults()!!.add(WordsResultBean(""))
                }
                // The counter is only changed on the UI thread, so increments from parallel
                // callbacks never overlap.
                runOnUiThread(DocProgressUpdater())
            }

            private inner class DocProgressUpdater : Runnable {
                override fun run() {
                    // The counter is shared through Ref.IntRef by all callbacks of one run. When
                    // it equals the photo count, the last result has arrived.
                    counter.element++
                    setProgressStatic(counter.element)
                    if (counter.element == getPhotos()!!.paths!!.size) {
                        getProgressDialog()?.dismiss()
                        if (getWordsResults() != null && getWordsResults()!!.size > 0) showPickerStatic(7)
                        else ToastUtil.show("无识别结果")
                    }
                }
            }

            private inner class DocAnalysisType :
                TypeToken<DocAnalysisBean?>() {}
        }

    }

    /**
     * OCR识别开始的回调
     */
    private inner class SupStartCallback(val counter: Ref.IntRef) : ScanCallbacks.StartCallback {
        override fun onStart(result: Boolean?) {
            // Cleared for the same reason as the Doc path: one run's results must not mix with
            // another's.
            setWordsResults(ArrayList<WordsResultBean>())
            if (result!!) {
                for (i in 0 until getPhotos()!!.paths!!.size) {
                    OcrUtil.SupOCR(
                        this@ImageEditActivity,
                        getPhotos()!!.paths!![i],
                        SupResultCallback()
                    )
                }
            }
        }

        /**
         * OCR识别返回的结果
         */
        private inner class SupResultCallback : OcrUtil.OcrCallback {
            override fun onResult(result: String?) {
               try {
                    // 用Gson解析返回的值
                    val supScanBean =
                        Gson().fromJson<SupScanBean>(result, SupScanType().type)
                    // An empty or missing words_result still adds one empty entry, so the count
                    // stays one per photo.
                    if (supScanBean.words_result.isNullOrEmpty()) {
                        getWordsResults()!!.add(WordsResultBean(""))
                    } else {
                        val stringBuffer = StringBuffer()
                        for (i in 0 until supScanBean.words_result!!.size) {
                            // Sup words are joined with no separator, unlike the Doc path.
                            stringBuffer.append(supScanBean.words_result!!.get(i).getWords())
                        }
                        getWordsResults()!!.add(WordsResultBean(stringBuffer.toString()))
                    }
                } catch (e: Exception) {
                    getWordsResults()!!.add(WordsResultBean(""))
                }
                runOnUiThread(SupProgressUpdater())
            }

            private inner class SupProgressUpdater : Runnable {
                override fun run() {
                    // When this reaches the photo count, the dialog closes and the picker opens
                    // with 2 instead of the Doc path's 7.
                    counter.element++
                    setProgressStatic(counter.element)
                    if (counter.element == getPhotos()!!.paths!!.size) {
                        getProgressDialog()?.dismiss()
                        if (getWordsResults() != null && getWordsResults()!!.size > 0) showPickerStatic(2)
                        else ToastUtil.show("无识别结果")
                    }
                }
            }

            private inner class SupScanType :
                TypeToken<SupScanBean?>() {}
        }
    }

}
