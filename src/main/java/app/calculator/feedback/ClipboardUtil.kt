package app.calculator.feedback

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.application.main.App

object ClipboardUtil {
    fun copyText(text: String) {
        val clipboard = App.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("calculator", text))
    }
}
