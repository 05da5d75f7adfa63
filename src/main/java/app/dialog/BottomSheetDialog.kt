/*
 * A non-cancelable dialog that shows done/total as text and as a bar. setProgress stores the
 * counts and redraws only if the view exists, and initViews draws whatever was stored, so counts
 * may be set before or after the dialog is shown.
 */
package app.dialog

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.mh.scan.skymutual.R

/** Progress of a task over several files: "done/total" and a bar. */
class BottomSheetDialog() : BaseDialogFragment() {
    private var done = 0
    private var total = 0

    constructor(activity: Activity) : this()

    override fun hasNoTitle() = true

    override fun getLayoutId() = R.layout.dialog_progress

    override fun getWidthRatio() = 0.8f

    override fun getAnimStyle() = 0

    override fun initViews(view: View?, savedInstanceState: Bundle?) {
        isCancelable = false
        showProgress()
    }

    fun setFilePath(done: Int, total: Int) = setProgress(done, total)

    fun setProgress(done: Int, total: Int) {
        this.done = done
        this.total = total
        showProgress()
    }

    private fun showProgress() {
        // Before the view exists the counts are only kept, and initViews shows them later.
        val root = view ?: return
        root.findViewById<TextView>(R.id.tv_progress).text = "正在处理 $done/$total"
        root.findViewById<ProgressBar>(R.id.pb_progress).apply {
            // At least 1, so a total of 0 still gives a valid bar. For example, 3 of 10 fills 30%.
            max = maxOf(total, 1)
            progress = done
        }
    }
}
