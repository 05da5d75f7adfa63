/*
 * Click handler that passes a RefreshFileListTask built on itself to ImageRotateUtil.runAction,
 * using the hosting activity.
 */
package app.ui.main.document

import android.view.View
import app.common.util.ImageRotateUtil

class CreateFolderClickListener(
    val fragment: DocumentListFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        var context = fragment.requireActivity()
        ImageRotateUtil.runAction(context, RefreshFileListTask(this))
    }
}
