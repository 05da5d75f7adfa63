/*
 * Label menu-item listener. It logs a Select_Alarm_Label event through MobclickAgent, then runs a
 * LabelDialogAction via ImageRotateUtil.runWithContext, passing itself so the action reaches the
 * activity.
 */
package com.torvarel.tedfvf.alarm

import com.umeng.analytics.MobclickAgent
import app.common.util.ImageRotateUtil
import app.common.util.SortMenu

/**
 * Click listener for label selection
 */
class LabelClickListener(val activity: AddIntervalAlarmActivity) : SortMenu.Listener {

    override fun onItemClick() {
        MobclickAgent.onEvent(activity, "Select_Alarm_Label")
        ImageRotateUtil.runWithContext(activity, LabelDialogAction(this))
    }
}
