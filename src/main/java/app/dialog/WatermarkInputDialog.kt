/*
 * A plain Dialog that reuses the input layout with its own title and hint. Cancel just closes it,
 * while confirm closes it first and then passes the text on.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.mh.scan.skymutual.R

/** Asks for the watermark text; confirming hands the (trimmed) text to the listener, "" too. */
class WatermarkInputDialog(context: Context, private val listener: OnInputListener) : Dialog(context) {
    interface OnInputListener {
        fun onInput(content: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_input_text)
        findViewById<TextView>(R.id.tv_title).text = "添加水印"
        val input = findViewById<EditText>(R.id.et_name)
        input.hint = "请输入30字以下水印内容"
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            dismiss()
            // Runs after dismiss(); the EditText still holds its text, and a blank input arrives
            // as an empty string.
            listener.onInput(input.text.toString().trim())
        }
    }
}
