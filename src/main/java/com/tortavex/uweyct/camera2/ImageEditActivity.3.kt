package com.tortavex.uweyct.camera2

import android.util.Base64
import base.common.util.FileUtils
import base.common.util.ToolbarMenu
import base.feature.input.dialog.TextInputDialog
import base.helper.action.ActionHelper
import app.dialog.InputDialog
import base.widget.dialog.LoadingDialog
import com.app.viewmodel.CameraScanViewModel
import u41bu418ju25bu419hu317cu317dvu.u3bduu3183u41au417u317b.u3bduu3183u41au417u317b.u3189ayiju25bu3187_2
import u41bu418ju25bu419hu317cu317dvu.u3bduu3183u41au417u317b.u3bduu3183u41au417u317b.u3bduu317deu318axu416u419u317d_2

import java.io.File

/**
 * 描述 图片编辑
 */
class ImageEditActivity
// 添加水印
{
    inner class WatermarkClickListener : ToolbarMenu.OnMenuClickListener {
        override fun onClick() {
            ActionHelper.runWith(this@ImageEditActivity) {
                // Created on the first tap and reused on later ones.
                if (mInputDialog == null) {
                    mInputDialog = InputDialog(
                        this@ImageEditActivity,
                        "添加水印",
                        "请输入30字以下水印内容"
                    )
                }
                // The dialog is kept across clicks, so the listener is replaced on every click and
                // only the latest one fires.
                mInputDialog!!.setOnConfirmListener(object : InputDialog.OnConfirmListener {
                    override fun onConfirm(input: String?) {
                        // The photo is read when the user confirms, not when the menu is tapped,
                        // and only the first path is sent. NO_WRAP keeps the Base64 text on one
                        // line without line breaks.
                        val base64: String = android.util.Base64.encodeToString(
                            FileUtils.readBytes(
                                photos!!.getPaths()!![0]
                            ),
                            android.util.Base64.NO_WRAP
                        )
                        val params: java.util.HashMap<String, String> = java.util.HashMap<String, String>()
                        params.put("image", base64)

                        try {
                            // A null input throws here and is caught below; an empty input sends
                            // nothing.
                            if (!input!!.isEmpty()) {
                                // Type 3 submits and type 8 uploads; any other type drops the
                                // input without notice.
                                when (contentType) {
                                    3 -> (viewModel as CameraScanViewModel).submitImage(
                                        input,
                                        params
                                    )

                                    8 -> (viewModel as CameraScanViewModel).uploadImage(
                                        input,
                                        params
                                    )

                                    else -> {}
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // On this path the progress dialog may never have been created, hence
                            // the safe call.
                            mProgressDialog?.dismiss()
                        }
                    }
                })
                mInputDialog!!.show()
            }
        }
    }


    // 压缩照片后提交
    inner class PhotoUploadClickListener : ToolbarMenu.OnMenuClickListener {
        override fun onClick() {
            ActionHelper.runWith(this@ImageEditActivity) {
                // Only type 8 compresses and uploads; for any other type the tap does nothing.
                if (contentType == 8) {
                    if (mProgressDialog == null) {
                        mProgressDialog = LoadingDialog(this@ImageEditActivity)
                    }
                    // The loading dialog is shown before compression starts, and the catch below
                    // dismisses it if sending fails.
                    mProgressDialog!!.showDialog(supportFragmentManager)

                    u3189ayiju25bu3187_2
                        .oㆉㅼㆆ(this@ImageEditActivity)  //传入Activity
                        .oㆉㅼㆆ(photos!!.getPaths()!![0])         //传入要压缩的图片
                        .ㆊyqㅼ(100)
                        .ㅾㅻㆃobt(object : u3bduu317deu318axu416u419u317d_2 {
                            override fun onStart() {
                            }

                            override fun νuㆃКЗㅻ(e: Throwable) {
                            }

                            override fun wㅽfl(file: File) {
                                TextInputDialog
                                    .show(
                                        this@ImageEditActivity,
                                        null,
                                        object : TextInputDialog.OnInputListener {
                                            override fun onCompressed(input: String?) {
                                                try {
                                                    // Base64 output is plain ASCII, so building the
                                                    // String from the encoded bytes gives the same text
                                                    // as encodeToString.
                                                    val base64: String = String(
                                                        Base64.encode(
                                                            FileUtils.readBytes(
                                                                photos!!.getPaths()!![0]
                                                            ),
                                                            Base64.NO_WRAP
                                                        )
                                                    )
                                                    val params: java.util.HashMap<String, String> =
                                                        java.util.HashMap<String, String>()
                                                    params.put("image", base64)

                                                    // Here null and empty input are both skipped without
                                                    // throwing.
                                                    if (!input.isNullOrEmpty()) {
                                                        when (contentType) {
                                                            3 -> (viewModel as CameraScanViewModel).submitImage(
                                                                input,
                                                                params
                                                            )

                                                            8 -> (viewModel as CameraScanViewModel).uploadImage(
                                                                input,
                                                                params
                                                            )

                                                            else -> {}
                                                        }
                                                    }
                                                } catch (e: Exception) {
                                                    e.printStackTrace()
                                                    mProgressDialog?.dismiss()
                                                }
                                            }
                                        })
                            }
                        }).oㅾКЗㆈㅽㆄㅾsws()
                }
            }
        }
    }

}
