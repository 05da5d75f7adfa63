/*
 * Schedules a user-visible alarm clock through AlarmManagerCompat. The trigger time is wall-clock
 * milliseconds, and the caller builds both pending intents.
 */
package support.platform.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import androidx.core.app.AlarmManagerCompat

object AlarmScheduling {
    /** Sets an alarm clock at [triggerTime] (ms): [showIntent] opens its screen, [operation] is sent when it rings. */
    fun setAlarm(alarmManager: AlarmManager, triggerTime: Long, showIntent: PendingIntent, operation: PendingIntent) {
        AlarmManagerCompat.setAlarmClock(alarmManager, triggerTime, showIntent, operation)
    }
}
