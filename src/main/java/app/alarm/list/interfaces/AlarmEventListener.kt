package app.alarm.list.interfaces

/** Told by the alarm editors and dialogs what happened: "add_alarm", "delete_alarm". */
interface AlarmEventListener {
    fun onStatusChanged(status: String)
}
