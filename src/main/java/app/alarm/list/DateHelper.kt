package app.alarm.list

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Dates of the alarms: strings are "y-M-d H:m", unpadded (for example "2024-3-5 7:30"). */
object DateHelper {
    private fun format() = SimpleDateFormat("y-M-d H:m", Locale.US).apply { isLenient = false }

    /** Whole days from [start] to [end] (negative when end is earlier). */
    fun daysBetween(start: Date, end: Date): Int = Math.round((end.time - start.time) / 86400000.0).toInt()

    /** True when [second] is not earlier than [first]. */
    fun checkDateOrder(first: String, second: String): Boolean = parseToMillis(second) >= parseToMillis(first)

    fun isValidDateTime(text: String): Boolean = try {
        format().parse(text) != null
    } catch (e: ParseException) {
        false
    }

    fun parseToMillis(text: String): Long = format().parse(text)!!.time
}
