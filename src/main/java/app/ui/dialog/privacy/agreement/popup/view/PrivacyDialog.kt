/*
 * Builds a consent dialog whose message lists four agreements with the links read from
 * PrefsHelper, and routes its two buttons to the listener's onAgree or onCancel.
 */
package app.ui.dialog.privacy.agreement.popup.view

import android.app.Activity
import android.text.util.Linkify
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.common.util.PrefsHelper

interface PrivacyDialogListener {
    fun onCancel()
    fun onAgree()
}

/** The consent dialog shown on first launch; it names the agreement pages stored at start. */
object PrivacyDialog {
    fun show(activity: Activity, listener: PrivacyDialogListener): AlertDialog {
        val message = "欢迎使用！请在使用前阅读并同意以下协议：\n" +
            "《用户协议》 ${PrefsHelper.getString("user_agreement")}\n" +
            "《隐私政策》 ${PrefsHelper.getString("privacy_agreement")}\n" +
            "《第三方SDK列表》 ${PrefsHelper.getString("sdk_list_agreement")}\n" +
            "《个人信息收集清单》 ${PrefsHelper.getString("detailed_list_agreement")}"
        // Not cancelable, so back or an outside tap cannot close it; the only ways out are the two
        // buttons.
        val dialog = AlertDialog.Builder(activity)
            .setTitle("用户协议与隐私政策")
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton("同意") { _, _ -> listener.onAgree() }
            .setNegativeButton("不同意") { _, _ -> listener.onCancel() }
            .show()
        // Done after show(), when the message TextView exists; it turns the stored URLs in the
        // text into tappable links.
        dialog.findViewById<TextView>(android.R.id.message)?.let { Linkify.addLinks(it, Linkify.WEB_URLS) }
        return dialog
    }
}
