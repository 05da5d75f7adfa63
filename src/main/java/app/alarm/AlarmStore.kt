/*
 * Keeps all alarms as one JSON array under a single preference key. Each change reads the full
 * list through getAlarms, edits that copy and writes it all back with saveAlarms, so no list is
 * held between calls.
 */
package app.alarm

import android.text.TextUtils
import app.alarm.list.AlarmEntry
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.common.util.PrefsHelper

object AlarmStore {

    val instance: AlarmStore get() = this

    @JvmStatic
    fun getAlarms(): ArrayList<AlarmEntry> {
        val jsonStr = PrefsHelper.getString("yssm_alarm")
        // A blank stored value means no alarms. Gson builds an ArrayList for a List type, and the
        // cast relies on that.
        return if (TextUtils.isEmpty(jsonStr)) ArrayList() else
            Gson()
                .fromJson<List<AlarmEntry>>(
                    jsonStr, object
                    : TypeToken<List<AlarmEntry>>() {}
                        .type
                ) as ArrayList<AlarmEntry>
    }

    fun addAlarm(alarmEntry: AlarmEntry) {
        val alarmList = getAlarms()
        val it = alarmList.iterator()

        // Drops every entry with the same id before appending. For example, ids [1,2,3] plus a new
        // 2 become [1,3,2].
        while (it.hasNext()) {
            if (it.next().id == alarmEntry.id) it.remove()
        }

        alarmList.add(alarmEntry)
        saveAlarms(alarmList)
    }

    fun findAlarm(alarmId: Int): AlarmEntry? {
        return getAlarms().firstOrNull { it.id == alarmId }
    }

    fun getAlarmById(alarmId: Int): AlarmEntry? = findAlarm(alarmId)

    /**
     * Replaces the stored entry with the matching id. If none matches, nothing is added.
     */
    fun updateAlarm(alarmEntry: AlarmEntry) {
        val alarmList = getAlarms()
        val index = alarmList.indexOfFirst { it.id == alarmEntry.id }
        // Unlike addAlarm, the replaced entry keeps its position.
        if (index >= 0) alarmList[index] = alarmEntry
        saveAlarms(alarmList)
    }

    fun removeAlarm(alarmEntry: AlarmEntry) {
        val alarmList = getAlarms()
        val it = alarmList.iterator()

        while (it.hasNext()) {
            if (it.next().id == alarmEntry.id) it.remove()
        }

        saveAlarms(alarmList)
    }

    fun saveAlarms(alarms: List<AlarmEntry>) {
        // An empty list is stored as a blank value, which getAlarms reads back as an empty list.
        if (alarms.isEmpty()) {
            PrefsHelper.putString("yssm_alarm", "")
        } else PrefsHelper.putString("yssm_alarm", Gson().toJson(alarms))
    }

}
