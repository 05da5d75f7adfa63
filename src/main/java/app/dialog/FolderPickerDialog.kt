package app.dialog

import android.app.Activity
import androidx.fragment.app.FragmentManager
import com.mh.scan.skymutual.R

/** The loading dialog shown while a save or delete runs. */
class FolderPickerDialog() : BaseDialogFragment() {

    constructor(activity: Activity, mode: Int = 1) : this()

    override fun getLayoutId() = R.layout.dialog_loading

    override fun getWidthRatio() = 0f

    fun show(fragmentManager: FragmentManager) = showDialog(fragmentManager)
}
