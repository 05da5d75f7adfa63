/*
 * Takes text from the label input dialog and writes the activity's label name into the
 * add_interval_alarm_name view.
 */
package com.torvarel.tedfvf.alarm

import android.text.TextUtils
import android.widget.TextView
import com.mh.scan.skymutual.R
import app.alarm.list.InputDialog

/**
 * Input listener for label dialog
 */
class LabelInputListener(private val action: LabelDialogAction) : InputDialog.OnInputListener {

    override fun onInput(text: String?) {
        val act = action.listener.activity
        // Null or empty input keeps the previous label, but the view below is still rewritten with
        // it. The !! is reached only when isEmpty returned false, so text is non-null there.
        if (!TextUtils.isEmpty(text)) {
            AddIntervalAlarmActivity.setLabelName(act, text!!)
        }
        act.findViewById<TextView>(R.id.add_interval_alarm_name).text =
            AddIntervalAlarmActivity.getLabelName(act)
    }
}
