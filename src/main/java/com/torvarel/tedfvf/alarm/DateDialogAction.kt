/*
 * Opens the begin-date picker for the interval-alarm screen when invoked as a no-argument
 * function. It hides the keyboard and stores a new DateChooserDialog on the activity, seeded with
 * the activity's current year, month and day. It then attaches a DateSetListener and shows the
 * dialog.
 */
package com.torvarel.tedfvf.alarm

import app.alarm.list.DateChooserDialog

/**
 * Action that shows the date picker dialog
 */
class DateDialogAction(val listener: DateSelectListener) : () -> Unit {

    override fun invoke() {
        showDateTimeDialog()
    }

    private fun showDateTimeDialog() {
        val act = listener.activity
        AddIntervalAlarmActivity.hideKeyboard(act)
        AddIntervalAlarmActivity.setDateDialog(
            act,
            DateChooserDialog(
                act,
                AddIntervalAlarmActivity.getYear(act),
                AddIntervalAlarmActivity.getMonth(act),
                AddIntervalAlarmActivity.getDay(act)
            )
        )
        // The dialog is read back from the activity, so a null result skips both the listener and
        // show. The listener is attached before show.
        AddIntervalAlarmActivity.getDateDialog(act)?.setListener(DateSetListener(this))
        AddIntervalAlarmActivity.getDateDialog(act)?.show()
    }
}
