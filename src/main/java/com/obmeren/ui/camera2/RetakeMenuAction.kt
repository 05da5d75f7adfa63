/*
 * Asks for confirmation and, if confirmed, opens the camera to retake the current page. The
 * confirm dialog is created once and stored on the activity, and each click sets a fresh confirm
 * listener on it before showing it. On confirm, the current pager index is stored as the replace
 * index when photos exist, and CameraActivity is started for a result.
 */
package com.obmeren.ui.camera2

import android.content.Intent
import androidx.viewpager2.widget.ViewPager2
import app.base.ext.runOnActivity
import app.common.util.SortMenu
import com.tortavex.uweyct.camera2.ImageEditActivity
import app.dialog.ConfirmDialog
import com.mh.scan.skymutual.R
import com.tortavex.uweyct.camera2.CameraActivity

class RetakeMenuAction(
    val activity: ImageEditActivity
) : SortMenu.ActionListener {

    override fun onClick() {
        activity.runOnActivity {
            if (activity.getDialog() == null) {
                activity.setDialog(
                    ConfirmDialog(
                        activity,
                        "重拍替换",
                        "重拍替换将删除当前图片，确定重拍吗？"
                    )
                )
            }
            activity.getDialog()!!.apply {
                setConfirmListener(object : ConfirmDialog.ConfirmListener {
                    override fun onConfirm() {
                        if (activity.getPhotos() != null) {
                            activity.setReplaceIndex(activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem)
                        }
                        val intent = Intent(activity, CameraActivity::class.java)
                        // The content type and card type are passed on, and isagin and
                        // isSelectorqNumber are both set to 1.
                        intent.putExtra("contentType", activity.getContentType()).putExtra("isagin",1)
                            .putExtra("isSelectorqNumber",1)
                            .putExtra("cardType",activity.getCardType())
                        // The camera's result comes back to the activity under request code 600.
                        activity.startActivityForResult( intent,
                            600)
                    }
                })
                // The title and message are set again after show, using the same texts the
                // constructor received.
                show()
                setDialogTitle("重拍替换")
                setContent("重拍替换将删除当前图片，确定重拍吗？")
            }
        }
    }
}
