/*
 * Inside ImageRotateUtil.checkPermission, calls DocumentListFragment.operateFile with the rename
 * tag for each checked entry of the shown list, and does nothing when that list is null or empty.
 */
package app.ui.main.document

import android.view.View

import app.common.util.ImageRotateUtil

class RenameClickListener(val fragment: DocumentListFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        ImageRotateUtil.checkPermission(fragment.requireActivity()) {
            if (DocumentListFragment.getShowDatas(fragment) == null || DocumentListFragment.getShowDatas(fragment).size <= 0) {
                return@checkPermission
            }
            val count = DocumentListFragment.getShowDatas(fragment).size
            for (i in 0 until count) {
                if (DocumentListFragment.getShowDatas(fragment)[i].isChecked) {
                    // Each checked index gets its own call, so several selections start several
                    // operations.
                    DocumentListFragment.operateFile(fragment,i,"renmae_fifle")
                }
            }
        }
    }
}
