/*
 * Applies a date chosen in DateChooserDialog. The activity's stored year, month and day are set
 * first, then copied into the alarm from getAlarm(), and the begin-date and tip views are
 * refreshed from that state.
 */
package com.torvarel.tedfvf.alarm

import android.widget.TextView
import com.mh.scan.skymutual.R
import app.alarm.list.DateChooserDialog
import app.feature.alarm.helper.AlarmHelper as AlarmUtil

/**
 * Listener for date selection from dialog
 */
class DateSetListener(private val action: DateDialogAction) : DateChooserDialog.OnDateSelectedListener {

    override fun onDateSelected(year: Int, month: Int, day: Int) {
        val act = action.listener.activity
        AddIntervalAlarmActivity.setYear(act, year)
        AddIntervalAlarmActivity.setMonth(act, month)
        AddIntervalAlarmActivity.setDay(act, day)
        // The alarm takes values read back through the getters rather than the raw parameters, so
        // it gets whatever the setters stored.
        AddIntervalAlarmActivity.getAlarm().year = AddIntervalAlarmActivity.getYear(act)
        AddIntervalAlarmActivity.getAlarm().month = AddIntervalAlarmActivity.getMonth(act)
        AddIntervalAlarmActivity.getAlarm().day = AddIntervalAlarmActivity.getDay(act)
        // Joined with hyphens and no zero padding, so single-digit months and days show as one
        // digit.
        act.findViewById<TextView>(R.id.add_interval_alarm_begin_date).text =
            AddIntervalAlarmActivity.getYear(act).toString() + "-" +
            AddIntervalAlarmActivity.getMonth(act) + "-" +
            AddIntervalAlarmActivity.getDay(act)
        // Must run after the alarm's fields are set, because scheduleNextInterval reads that
        // alarm. The tip is a fixed prefix followed by its result.
        act.findViewById<TextView>(R.id.add_interval_alarm_time_tip).text =
            "提示：距离响铃还有 " + AlarmUtil.scheduleNextInterval(AddIntervalAlarmActivity.getAlarm())
    }
}
