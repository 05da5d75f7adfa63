/*
 * A dialog fragment with a name field and four option labels. A tap on any option closes it and
 * reports the option's list index, with the field's current text, to the listener.
 */
package com.dialog.picker

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.dialog.BaseDialogFragment
import com.mh.scan.skymutual.R

/** The more menu of a saved document: 0 export as PDF, 1 save into the gallery, 2 compress and share, 3 rename (content: the name typed). */
class PhotoSource() : BaseDialogFragment() {
    private var name: String? = null
    private var listener: Listener? = null

    constructor(activity: Activity, name: String?) : this() {
        this.name = name
    }

    override fun getLayoutId() = R.layout.dialog_photo_source

    override fun getWidthRatio() = 0.8f

    override fun initViews(view: View?, savedInstanceState: Bundle?) {
        // Without a view nothing is wired, so no option can report.
        val root = view ?: return
        val input = root.findViewById<EditText>(R.id.et_name)
        input.setText(name)
        // The index follows list order: tv_pdf 0, tv_gallery 1, tv_compress 2, tv_rename 3.
        listOf(R.id.tv_pdf, R.id.tv_gallery, R.id.tv_compress, R.id.tv_rename).forEachIndexed { which, id ->
            root.findViewById<TextView>(id).setOnClickListener {
                // Dismissed before the listener runs; the text is read from the field, which still
                // holds it.
                dismiss()
                listener?.onResult(which, input.text.toString())
            }
        }
        root.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    interface Listener {
        fun onResult(which: Int, content: String)
    }
}
