/*
 * Opens the label input dialog. It hides the keyboard and stores a new InputDialog, prefilled with
 * the current label name, on the activity. It then attaches a LabelInputListener and shows the
 * dialog.
 */
package com.torvarel.tedfvf.alarm

import app.alarm.list.InputDialog

/**
 * Action that shows the label input dialog
 */
class LabelDialogAction(val listener: LabelClickListener) : () -> Unit {

    override fun invoke() {
        showLabelDialog()
    }

    private fun showLabelDialog() {
        val act = listener.activity
        AddIntervalAlarmActivity.hideKeyboard(act)
        AddIntervalAlarmActivity.setLabelDialog(
            act,
            InputDialog(act, AddIntervalAlarmActivity.getLabelName(act))
        )
        // Reading the dialog back from the activity means a null result skips both the listener
        // and show.
        AddIntervalAlarmActivity.getLabelDialog(act)?.setListener(LabelInputListener(this))
        AddIntervalAlarmActivity.getLabelDialog(act)?.show()
    }
}
