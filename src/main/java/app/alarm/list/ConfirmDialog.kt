/*
 * Shows a message in a modal dialog that the back key and outside touches cannot close, so it
 * closes only through its own click handling. Of the three clickable views, only R.id.up reports
 * the choice: it calls the listener set through setListener, if any, and then dismisses. The other
 * two just dismiss. The views are wired, and the activity and a container are passed to
 * ImageRotateUtil.showInContainer, when onCreate runs.
 */
package app.alarm.list

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.mh.scan.skymutual.R
import app.common.util.ImageRotateUtil

class ConfirmDialog(
    context: Activity, content: String
) : Dialog(context, R.style.custom_dialog), View.OnClickListener {
    /**
     * Kept with its Activity type because initViews passes it to ImageRotateUtil.showInContainer.
     */
    private val activity: Activity = context
    private val content: String
    private var listener: OnConfirmListener? = null

    fun interface OnConfirmListener {
        fun onConfirm()
    }

    fun setListener(listener: OnConfirmListener?) {
        this.listener = listener
    }

    init {
        this.content = content
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_confirm)
        // With both outside-touch and back-key cancelling turned off, onClick is the only path
        // that dismisses the dialog.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        initViews()
    }

    private fun initViews() {
        val tvContent: TextView = findViewById<TextView>(R.id.tv_content)
        findViewById<ImageView>(R.id.track_rightarrow).setOnClickListener(this)
        findViewById<TextView>(R.id.angle).setOnClickListener(this)
        findViewById<TextView>(R.id.up).setOnClickListener(this)

        tvContent.setText(content)
        ImageRotateUtil.showInContainer(activity, findViewById<FrameLayout>(R.id.fl_container), 1)
    }

    /**
     * For example, tapping up with a listener set runs onConfirm and then dismisses; with no
     * listener it only dismisses. Ids other than the three wired views are ignored.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.up) {
            if (listener != null) {
                listener!!.onConfirm()
            }
            dismiss()
        } else if (v?.id == R.id.angle || v?.id == R.id.track_rightarrow) {
            dismiss()
        }
    }
}
