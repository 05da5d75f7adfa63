/*
 * Formats epoch milliseconds in the device's time zone and locale.
 */
package app.common.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Builds a new SimpleDateFormat on each call, so concurrent calls share no formatter state.
 */
object TimeUtil {
    /** The time as a document name suffix, e.g. 20240501_093005. */
    fun formatTime(millis: Long): String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date(millis))
}
