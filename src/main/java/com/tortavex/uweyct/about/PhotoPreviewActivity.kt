/*
 * Previews one photo passed in through the intent extra "photos", loading its first page into an
 * ImageView with Glide. Its work happens in initData, which also sets the "isFirst2" preference to
 * true and wires the back button to close the screen; the observer and listener hooks are empty.
 */
package com.tortavex.uweyct.about

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.mh.scan.skymutual.R
import com.tortavex.uweyct.base.BaseVmActivity
import com.model.bean.Photo
import app.common.util.PrefsHelper
import app.common.util.StatusBarHelper as StatusBarUtil
import com.app.viewmodel.CameraScanViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class PhotoPreviewActivity: BaseVmActivity<CameraScanViewModel>(){


    /**
     * Set only in initData; it stays null when the extra is missing.
     */
    private var photo: Photo?=null

    override fun getLayoutId() = R.layout.activity_photo_preview

    override fun createViewModel(): CameraScanViewModel =
        getViewModel()

    override fun observeViewModel() {

    }

    override fun initListeners() {

    }

    override fun initData(savedInstanceState: Bundle?) {
        PrefsHelper.put("isFirst2", true)
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        // Only show a preview when a photo was passed in
        if (intent != null) {
            photo = intent.getParcelableExtra("photos")
            if (photo != null) {
                // Only the first page is previewed; a photo without pages shows none.
                var url = photo!!.paths?.firstOrNull()
                // Glide ties the request to this activity's lifecycle, so it is dropped when the
                // preview closes.
                Glide.with(this).load(url).into(findViewById<ImageView>(R.id.iv_translation_content))
            }
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()

        }
    }


}
