/*
 * Shows a modal tip dialog with a checkbox and cancel and confirm buttons. Pressing either button
 * saves the checkbox state under the "ddnz_alarm_tip_switch" preference key: "close" when checked,
 * otherwise an empty string. It then calls the matching callback method and dismisses the dialog.
 * The callback is optional, so with none set a button press only saves and closes.
 */
package app.alarm.list

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import app.common.util.PrefsHelper
import com.mh.scan.skymutual.R

class AlarmTipDialog(context: Activity, text: String) : Dialog(context, R.style.JMAlarmDialogTheme) {

    /**
     * Set through setCallback before a button is pressed; it is read only when a button is
     * clicked.
     */
    private var callback: AlarmTipCallback? = null

    fun setCallback(callback: AlarmTipCallback?) {
        this.callback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.jm_alarm_tip_dialog)
        // Touching outside and the back key cannot close the dialog, so it closes only through the
        // two buttons, and each of those saves the preference and reports a choice.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val window = window!!
        val lp = window.attributes
        lp.gravity = Gravity.CENTER
        initViews()
    }

    private fun initViews() {

        // The checkbox shares the listener, but its id matches no branch of the when, so a click
        // only toggles it; its state is read when a button is pressed.
        findViewById<CheckBox>(R.id.dd_edit_alarm_tip_switch)
            .setOnClickListener(AlarmTipClickListener())
        findViewById<View>(R.id.dd_edit_alarm_tip_cancel).setOnClickListener(AlarmTipClickListener())
        findViewById<View>(R.id.dd_edit_alarm_tip_confirm).setOnClickListener(AlarmTipClickListener())
    }


    inner class AlarmTipClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.dd_edit_alarm_tip_confirm->{
                    if ((findViewById<View>(R.id.dd_edit_alarm_tip_switch) as CheckBox).isChecked) {
                        PrefsHelper.putString(
                            "ddnz_alarm_tip_switch",
                            "close"
                        )
                    }else{
                        PrefsHelper.putString(
                            "ddnz_alarm_tip_switch",
                            ""
                        )
                    }
                    // The preference is written before the callback, so the callback already sees
                    // the saved value.
                    callback?.onPositive()
                    dismiss()
                }
                R.id.dd_edit_alarm_tip_cancel->{
                    if ((findViewById<View>(R.id.dd_edit_alarm_tip_switch) as CheckBox).isChecked) {
                        PrefsHelper.putString(
                            "ddnz_alarm_tip_switch",
                            "close"
                        )
                    }else{
                        PrefsHelper.putString(
                            "ddnz_alarm_tip_switch",
                            ""
                        )
                    }
                    callback?.onNegative()
                    dismiss()
                }
            }
        }
    }

    interface AlarmTipCallback {
        fun onPositive()
        fun onNegative()
    }
}
