/*
 * Builds a confirm and cancel dialog on top of BaseAnimDialog, filling its texts from constructor
 * values in setupViews. The dialog takes 80% of the screen width and has no enter or exit
 * animation. Each button first calls its optional listener and then dismisses, which closes at
 * once because createExitAnimator returns null. The update and set methods change the texts after
 * creation, and the listener setters take effect for any later click.
 */
package app.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.common.util.ImageRotateUtil
import com.mh.scan.skymutual.R

/**
 * 确认弹窗
 * openCloseDialogService: asked for by some callers; the app has no service behind it, so it changes nothing.
 */
class ConfirmDialog(context: Context, val title: String = "", val content: String? = null, val showCancel: Boolean = true, val confirmText: String? = null,
                    val openCloseDialogService: Boolean = false) :
        BaseAnimDialog(context) {

    private var cancelListener: CancelListener? = null
    private var confirmListener: ConfirmListener? = null
    private val layoutId = R.layout.dialog_confirm_common

    override fun setupViews() {
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            cancelListener?.onCancel()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            confirmListener?.onConfirm()
            dismiss()
        }
        // The default empty title hides the title view. A null content or confirmText leaves the
        // layout's own text in place.
        if (title.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_title).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_title).text = title
        }
        content?.let {
            findViewById<TextView>(R.id.tv_content).text = it
        }
        if (!showCancel) {
            findViewById<TextView>(R.id.tv_cancle).visibility = View.GONE
        }
        confirmText?.let {
            findViewById<TextView>(R.id.tv_confirm).text = it
        }

        val fltLayout = findViewById<FrameLayout>(R.id.fl_container)
        // hostContext must be an Activity here, or the cast throws a ClassCastException.
        ImageRotateUtil.attachTo(hostContext as Activity, fltLayout, 1)
    }

    /**
     * The view is looked up on each call, so this only works once onCreate has set the content
     * view.
     */
    fun updateTitle(title: String) {
        findViewById<TextView>(R.id.tv_title).text = title
    }

    fun updateTip(tip: String) {
        findViewById<TextView>(R.id.tv_content).text = tip
    }

    fun setDialogTitle(title: String) = updateTitle(title)

    fun setContent(tip: String) = updateTip(tip)

    fun setConfirmListener(listener: ConfirmListener?) {
        confirmListener = listener
    }

    /**
     * This stores into the same field as setConfirmListener, so whichever setter is called last
     * replaces the other.
     */
    fun setOnConfirmListener(listener: OnConfirmListener?) = setConfirmListener(listener)

    fun setCancelListener(listener: CancelListener?) {
        cancelListener = listener
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun getWidthRatio(): Float {
        return 0.8f
    }

    override fun createExitAnimator(): AnimatorSet? {
        return null
    }

    override fun createEnterAnimator(): AnimatorSet? {
        return null
    }

    /**
     * This is declared as a fun interface, so a Kotlin lambda can be passed to setCancelListener,
     * while ConfirmListener needs an object.
     */
    fun interface CancelListener {
        fun onCancel()
    }

    interface ConfirmListener {
        fun onConfirm()
    }

    interface OnConfirmListener : ConfirmListener

    companion object {
        /** Whether the text reads as a number ("12.5", "-3", "1E+20", "NaN"). */
        fun isValid(text: String) = text.toDoubleOrNull() != null
    }
}
