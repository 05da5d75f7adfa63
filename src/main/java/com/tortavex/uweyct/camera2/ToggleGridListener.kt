/*
 * A click listener that shows or hides the grid overlay, keeping its state in the grid button's
 * isSelected flag. When the flag is set, a click hides the grid, shows the camera_food_gril_ok
 * icon and clears the flag. Otherwise it shows the grid with the camera_food_gril icon and sets
 * the flag.
 */
package com.tortavex.uweyct.camera2

import android.view.View
import android.widget.ImageView
import com.mh.scan.skymutual.R
import com.widget.grid.GridLineView
import app.common.util.ImageRotateUtil.checkAndRun

class ToggleGridListener(private val activity: CameraActivity) : View.OnClickListener {
    override fun onClick(p0: View?) {
        checkAndRun(activity) {
            // Each view is looked up by id again on every use. The branch is chosen from the flag
            // before the flag is changed.
            if (activity.findViewById<ImageView>(R.id.iv_cameta_gril).isSelected) {
                activity.findViewById<ImageView>(R.id.iv_cameta_gril)
                    .setImageResource(R.mipmap.camera_food_gril_ok)
                activity.findViewById<GridLineView>(R.id.gridview).visibility = View.GONE
            } else {
                activity.findViewById<ImageView>(R.id.iv_cameta_gril)
                    .setImageResource(R.mipmap.camera_food_gril)
                activity.findViewById<GridLineView>(R.id.gridview).visibility = View.VISIBLE
            }
            // The flag must flip after the branch. Flipping it first would make a click on the
            // visible grid show it again instead of hiding it.
            activity.findViewById<ImageView>(R.id.iv_cameta_gril).isSelected =
                !activity.findViewById<ImageView>(R.id.iv_cameta_gril).isSelected
        }
    }
}
