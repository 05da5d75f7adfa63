/*
 * Turns action codes from the OCR-result dialog's listener into editor actions: exiting, saving
 * and paging through imgs_viewpager. In edit mode, saving returns the photos straight to the
 * caller. Otherwise it builds a PhotoSaveRequest, hands it to the view model and waits for
 * resultText to report completion before finishing. The type given at construction decides only
 * which result the saving path sends back.
 */
package com.obmeren.ui.camera2

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import app.common.util.LiveDataBus
import data.db.bean.PhotoDaoBean as PhotoSaveRequest
import app.dialog.BottomSheetDialog as SaveProgressDialog
import app.ui.dialog.BaiduOCRresultDialog as WordsResultFragment
import com.google.gson.Gson
import com.mh.scan.skymutual.R
import com.tortavex.uweyct.camera2.ImageEditActivity

class ImageEditActionListener(
    val activity: ImageEditActivity,
    val type: Int
) : WordsResultFragment.ActionListener {

    override fun onAction(action: Int) {
        // 0 shows the exit dialog, 1 saves, 3 moves back one page, 4 on one page; other codes are
        // ignored.
        when (action) {
            0 -> activity.showExitDialogStatic()
            1 -> {
                activity.getPhotos()?.also { photos ->
                    if (activity.getProgressDialog() == null) {
                        activity.setProgressDialog(SaveProgressDialog(activity))
                    }
                    activity.getProgressDialog()!!
                        .removeFragment(activity.supportFragmentManager)
                    // In edit mode nothing is written: the photos go back with result code 1009,
                    // and marketPhotos is preferred over photos when present.
                    if (activity.isEdit()) {
                        activity.getProgressDialog()?.dismiss()
                        LiveDataBus.post("isrefresh", true)
                        val intent = Intent()
                        if (activity.getMarketPhotos() != null) {
                            intent.putExtra("photos", activity.getMarketPhotos())
                        } else {
                            intent.putExtra("photos", activity.getPhotos())
                        }
                        activity.setResult(1009, intent)
                        activity.finish()
                    } else {
                        // Progress starts at 0 and rises by one for each image path copied into
                        // imgList, so three pages end at 3; it counts copying, not the save
                        // itself.
                        activity.setProgressStatic(0)
                        val photoSaveRequest = PhotoSaveRequest()
                        val timestamp = System.currentTimeMillis()
                        photoSaveRequest.needUpload = false
                        photoSaveRequest.photoId = activity.getPhotos()!!.id
                        photoSaveRequest.title = activity.getPhotos()!!.title
                        photoSaveRequest.timestamp = timestamp
                        photoSaveRequest.type = 0
                        photoSaveRequest.contentType = activity.getContentType()
                        photoSaveRequest.cardType = activity.getCardType()?:""
                        val imgList: MutableList<String> = mutableListOf()
                        for (i in 0 until activity.getPhotos()!!.images!!.size) {
                            imgList.add(activity.getPhotos()!!.images!![i])
                            activity.setProgressStatic(i + 1)
                        }
                        // The paths are stored as a single JSON array string, for example
                        // ["a.jpg","b.jpg"].
                        photoSaveRequest.images = Gson().toJson(imgList)
                        // The tag save_insert is what the observer below waits for; any other
                        // resultText value is ignored.
                        activity.viewModel.reprocessPhoto(photoSaveRequest,"save_insert")
                        // The observer is bound to the activity's lifecycle, so LiveData stops
                        // delivering to it once the activity is destroyed.
                        activity.viewModel.resultText.observe(activity, object: Observer<String>{
                            override fun onChanged(t: String) {
                                if (t == "save_insert"){
                                    activity.getProgressDialog()?.dismiss()
                                    LiveDataBus.post("isrefresh", true)
                                    val intent = Intent()
                                    // Type 2 returns 999 with an empty intent, and type 7 returns
                                    // 999 with the photos. Any other type finishes without setting
                                    // a result.
                                    if(type==2){
                                        activity.setResult(999, intent)
                                    }
                                    else if(type==7){
                                        if (activity.getMarketPhotos() != null) {
                                            intent.putExtra("photos", activity.getMarketPhotos())
                                        } else {
                                            intent.putExtra("photos", activity.getPhotos())
                                        }
                                        activity.setResult(999, intent)
                                    }
                                    activity.finish()
                                }
                            }
                        })
                    }
                }
            }

            3 -> {
                // ViewPager2 clamps the target into the adapter's range, so going back from page 0
                // stays on page 0.
                activity.findViewById<ViewPager2>(R.id.imgs_viewpager).setCurrentItem(
                    activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem - 1
                )

            }
            4 -> activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem += 1
        }
    }
}
