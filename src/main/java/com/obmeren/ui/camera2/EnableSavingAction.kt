/*
 * A sort-menu action that, when clicked, calls setCropViewStatic(true) on the edit activity
 * through runOnActivity.
 */
package com.obmeren.ui.camera2

import app.base.ext.runOnActivity
import app.common.util.SortMenu
import com.tortavex.uweyct.camera2.ImageEditActivity

class EnableSavingAction(
    val activity: ImageEditActivity
) : SortMenu.ActionListener {
    override fun onClick() {
        activity.runOnActivity {
            activity.setCropViewStatic(true)
        }
    }
}
