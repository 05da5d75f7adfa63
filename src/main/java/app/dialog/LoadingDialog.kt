/*
 * Reuses the progress layout without filling its text or bar, and showLoading opens it as
 * non-cancelable.
 */
package app.dialog

import android.app.Activity
import androidx.fragment.app.FragmentManager
import com.mh.scan.skymutual.R

/** The watermark editor's loading dialog while the pages are marked. */
class LoadingDialog() : BaseDialogFragment() {
    constructor(activity: Activity) : this()

    override fun getLayoutId() = R.layout.dialog_progress

    override fun getWidthRatio() = 0.8f

    fun showLoading(fragmentManager: FragmentManager) {
        // Set before showDialog, so back presses and outside taps do not close the dialog.
        isCancelable = false
        showDialog(fragmentManager)
    }
}
