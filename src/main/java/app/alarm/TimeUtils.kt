/*
 * Gives the current local time as whole seconds and formats seconds as hours and minutes.
 */
package app.alarm

import java.util.Calendar
import java.util.Date
import java.util.TimeZone

internal object TimeUtils {

    val utcOffset: Int
        get() {
            val calendar = Calendar.getInstance()
            val inDaylight = TimeZone.getDefault().inDaylightTime(Date())
            // The raw zone offset, plus DST savings while daylight time is in effect, gives the
            // local offset in milliseconds.
            val result = calendar.timeZone.rawOffset + if (inDaylight)
                TimeZone.getDefault().dstSavings else
                0
            return ((calendar.timeInMillis + result) / 1000).toInt()
        }

    fun formatHourMinute(utcOffset: Int): String {
        // For 45296 seconds: 45296/3600%24 = 12 and 45296/60%60 = 34, giving 12:34.
        val hour = utcOffset / 3600 % 24
        val minute = utcOffset / 60 % 60

        return String.format("%02d:%02d", hour, minute)
    }

}
