/*
 * Menu-item listener that runs a DateDialogAction through ImageRotateUtil.runWithContext, passing
 * itself so the action can reach the activity.
 */
package com.torvarel.tedfvf.alarm

import app.common.util.ImageRotateUtil
import app.common.util.SortMenu

/**
 * Click listener for date selection
 */
class DateSelectListener(val activity: AddIntervalAlarmActivity) : SortMenu.Listener {

    override fun onItemClick() {
        ImageRotateUtil.runWithContext(activity, DateDialogAction(this))
    }
}
