/*
 * Flips the alarm's vibration flag and the switch label together. The current state is taken from
 * the switch TextView's text, where 开 means on. Each branch updates the alarm from getAlarm()
 * before setting the label.
 */
package com.torvarel.tedfvf.alarm

import android.os.Vibrator
import android.widget.TextView
import com.mh.scan.skymutual.R

/**
 * Action that toggles vibration; turns it off when the device has no vibrator
 */
class ShakeToggleAction(private val listener: ShakeSwitchListener) : () -> Unit {

    override fun invoke() {
        toggleShake()
    }

    private fun toggleShake() {
        val act = listener.activity
        val vibrator: Vibrator? = AddIntervalAlarmActivity.getVibrator(act)
        // With no Vibrator, or a device without vibration hardware, the switch is forced off
        // whatever its current text.
        if (vibrator != null && vibrator.hasVibrator()) {
            // State comes from the displayed text, not the alarm, so any text other than 开 counts
            // as off and the tap turns it on.
            val isEnabled = act.findViewById<TextView>(R.id.add_interval_alarm_shake_switch).text == "开"
            if (isEnabled) {
                AddIntervalAlarmActivity.getAlarm().setShakeEnabled(false)
                act.findViewById<TextView>(R.id.add_interval_alarm_shake_switch).text = "关"
            } else {
                AddIntervalAlarmActivity.getAlarm().setShakeEnabled(true)
                act.findViewById<TextView>(R.id.add_interval_alarm_shake_switch).text = "开"
            }
        } else {
            AddIntervalAlarmActivity.getAlarm().setShakeEnabled(false)
            act.findViewById<TextView>(R.id.add_interval_alarm_shake_switch).text = "关"
        }
    }
}
