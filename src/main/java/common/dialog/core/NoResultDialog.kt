/*
 * Shows a no-result notice that its confirm button closes, and forwards any dismissal to the
 * listener set through setOnDismiss.
 */
package common.dialog.core

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import com.mh.scan.skymutual.R

/** Tells that the picture gave no recognition result; the listener hears when it closes. */
class NoResultDialog(activity: Activity) : Dialog(activity) {
    interface Dismiss {
        fun onDismiss()
    }

    private var dismissListener: Dismiss? = null

    fun setOnDismiss(listener: Dismiss) {
        dismissListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_no_result)
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener { dismiss() }
        // Fires on every way the dialog closes, back press included; the listener is read at that
        // moment, so it may be set after show.
        setOnDismissListener { dismissListener?.onDismiss() }
    }
}
