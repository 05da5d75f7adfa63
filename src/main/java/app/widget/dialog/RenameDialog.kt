/*
 * A titled input dialog. onCreate wires the buttons and onStart fills the title and text from the
 * fields. show(title, content) updates those fields and either refills the open dialog or shows
 * it.
 */
package app.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import com.mh.scan.skymutual.R

/** Asks for a new name, the current one filled in. */
class RenameDialog(activity: Activity, private var title: String, private var content: String? = null) : Dialog(activity) {
    private var callback: InputDialogCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_rename)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            dismiss()
            // The text is read after dismiss and trimmed, so "  a  " arrives as "a" and an empty
            // field as "".
            callback?.onInput(findViewById<EditText>(R.id.et_content).text.toString().trim())
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so reopening the dialog replaces whatever was typed with content.
        bind()
    }

    private fun bind() {
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<EditText>(R.id.et_content).setText(content)
    }

    fun setCallback(callback: InputDialogCallback) {
        this.callback = callback
    }

    fun show(title: String, content: String? = null) {
        this.title = title
        this.content = content
        // An open dialog gets no new onStart, so its views are refilled directly.
        if (isShowing) bind() else show()
    }

    interface InputDialogCallback {
        fun onInput(content: String)
    }
}
