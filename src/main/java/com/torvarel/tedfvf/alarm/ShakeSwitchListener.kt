/*
 * Click listener for the shake switch that runs a ShakeToggleAction via
 * ImageRotateUtil.runWithContext, passing itself so the action reaches the activity.
 */
package com.torvarel.tedfvf.alarm

import android.view.View
import app.common.util.ImageRotateUtil

/**
 * Click listener for shake switch
 */
class ShakeSwitchListener(val activity: AddIntervalAlarmActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        ImageRotateUtil.runWithContext(activity, ShakeToggleAction(this))
    }
}
