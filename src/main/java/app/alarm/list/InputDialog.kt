package app.alarm.list

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.mh.scan.skymutual.R

/**
 * A null context fails here with a NullPointerException, even though the parameter is declared
 * nullable.
 */
class InputDialog(context: Context?, private val hint: String?) : Dialog(context!!, R.style.custom_dialog) {

    private var listener: OnInputListener? = null

    private var editText: EditText? = null

    private var counterView: TextView? = null

    fun interface OnInputListener {
        fun onInput(input: String?)
    }

    fun setListener(listener: OnInputListener?) {
        this.listener = listener
    }

    fun setOnInputListener(listener: OnInputListener?) = setListener(listener)

    fun getListener(): OnInputListener? {
        return listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_input)
        setCanceledOnTouchOutside(false)
        // The dialog cannot be cancelled by back or an outside touch, so it closes only through
        // the two buttons.
        setCancelable(false)

        val window = window
        val layoutParams = window!!.attributes
        layoutParams.gravity = Gravity.CENTER
        initViews()
    }

    private fun initViews() {
        editText = findViewById<EditText>(R.id.folder_EditText)
        counterView = findViewById<TextView>(R.id.textView)
        findViewById<View>(R.id.folder_cancel).setOnClickListener(ButtonClickListener())
        findViewById<View>(R.id.folder_ok).setOnClickListener(ButtonClickListener())
        editText!!.setHint(hint)
        updateCounter()
    }

    /**
     * This registers the watcher rather than updating the counter. Until the first edit, the
     * counter shows whatever the layout defines.
     */
    private fun updateCounter() {
        editText!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Not used
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // This shows the current length over a fixed 10, for example "3/10". Nothing in
                // this class stops input beyond 10 characters.
                counterView!!.text = editText!!.getText().length.toString() + "/" + 10
            }

            override fun afterTextChanged(s: Editable) {
                // Not used
            }
        })
    }

    private inner class ButtonClickListener : View.OnClickListener {
        /**
         * Cancel dismisses without a callback. OK passes the full text, which may be empty, to the
         * listener, then dismisses.
         */
        override fun onClick(v: View) {
            if (v.id == R.id.folder_cancel) {
                dismiss()
            } else if (v.id == R.id.folder_ok) {
                if (getListener() != null) {
                    getListener()!!.onInput(editText!!.getText().toString())
                }
                dismiss()
            }
        }
    }

    /** A titled form, e.g. the documents tab's "新建文件夹". */
    constructor(context: Context, title: String, hint: String?) : this(context, hint) {
        setTitle(title)
    }

    interface InputDialogCallback {
        fun onYes(content: String)
    }

    fun setCallback(callback: InputDialogCallback) = setListener { callback.onYes(it ?: "") }

    fun setData(title: String, hint: String?, content: String?) {
        setTitle(title)
        editText?.hint = hint
        editText?.setText(content)
    }
}
