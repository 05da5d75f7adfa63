package app.alarm.list.callback

import app.alarm.list.AlarmEntry

/** Told when a row's switch turns an alarm on or off. */
interface ToggleAlarmInterface {
    fun toggleAlarm(alarm: AlarmEntry)
}
