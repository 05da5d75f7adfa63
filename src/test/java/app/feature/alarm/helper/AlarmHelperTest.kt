/*
 * Checks AlarmHelper's scheduling and text rules against the shadow AlarmManager. Each scheduling
 * call returns the wait as text and also sets the alarm. The trigger is compared in whole minutes,
 * so the seconds already gone in the current minute don't matter. The file also covers the
 * duration and repeat texts and the saved last configuration.
 */
package app.feature.alarm.helper

import android.app.AlarmManager
import app.alarm.list.AlarmEntry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/** The rules of the next ring: weekday repeats, one-shots, intervals; and the texts shown for them. */
@RunWith(RobolectricTestRunner::class)
class AlarmHelperTest {
    private val alarmManager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager::class.java))
    /**
     * One minute in milliseconds; trigger times and now are divided by it.
     */
    private val minute = 60_000L

    private fun alarm(time: Int, repeat: Int, type: Int = 1, hours: Int = 0, days: Int = 0) =
        AlarmEntry(7, time, repeat, true, "默认铃声", "", "", 100, 10, true, type, 0, hours, days, 0)

    private fun nextRingMinute() = alarmManager.peekNextScheduledAlarm()!!.triggerAtTime / minute

    @Test
    fun weekdayAndOneShotRingsAtTheStartOfTheirMinute() {
        val now = System.currentTimeMillis()
        // Maps Calendar's DAY_OF_WEEK (Sunday 1 to Saturday 7) onto the repeat bits, Monday as bit
        // 0 through Sunday as bit 6. For a Wednesday, (4 + 5) % 7 = 2, so the bit value is 4.
        val todayBit = 1 shl ((Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7)
        val current = AlarmHelper.getCurrentMinuteOfDay()

        // today's weekday at this very minute has passed: next week
        assertEquals("7天", AlarmHelper.scheduleNextRepeating(alarm(current, todayBit), false))
        // The ring falls at the start of a minute, so now / minute is the current minute, and 7 ×
        // 1440 minutes later is the same minute next week.
        assertEquals(now / minute + 7 * 1440, nextRingMinute())
        // "tomorrow" one-shot
        assertEquals("1天", AlarmHelper.scheduleNextRepeating(alarm(current, -2), false))
        assertEquals(now / minute + 1440, nextRingMinute())
        // no weekday at all: nothing to schedule
        assertEquals("", AlarmHelper.scheduleNextRepeating(alarm(current, 0), false))
    }

    @Test
    fun intervalRingsAtStartPlusWholeIntervalsWithinADay() {
        val start = Calendar.getInstance().apply { add(Calendar.MINUTE, -90) }
        // The interval starts 90 minutes ago with a one-hour step. Start + 60 has passed, so the
        // next ring is start + 120, which is 30 minutes away.
        val interval = alarm(0, -1, type = 2, hours = 1).apply {
            year = start.get(Calendar.YEAR); month = start.get(Calendar.MONTH) + 1; day = start.get(Calendar.DAY_OF_MONTH)
            hourValue = start.get(Calendar.HOUR_OF_DAY); minuteValue = start.get(Calendar.MINUTE)
        }

        assertEquals("30分钟", AlarmHelper.scheduleCommemorationDay(interval, false))
        assertEquals(start.timeInMillis / minute + 120, nextRingMinute())
        // the next ring is more than a day away: left for later
        AlarmHelper.cancelAlarm(interval)
        // Clearing hourInterval leaves only the two-day dayValue, which puts the next ring about
        // 46.5 hours from now.
        interval.hourInterval = 0
        interval.dayValue = 2
        assertEquals("", AlarmHelper.scheduleCommemorationDay(interval, false))
        assertTrue(alarmManager.scheduledAlarms.isEmpty())
    }

    @Test
    fun textsOfDurationsAndRepeats() {
        // 90061 seconds is 86400 + 3600 + 60 + 1, so one of each unit.
        assertEquals("1天1小时1分钟1秒", AlarmHelper.formatDuration(90061))
        assertEquals("0分钟", AlarmHelper.formatDuration(0))
        // 31 sets bits 0 to 4 (Monday to Friday), 5 sets bits 0 and 2 (Monday and Wednesday), and
        // -1 means no repeat.
        assertEquals(listOf("周一到周五", "周一 周三", "无重复"), listOf(31, 5, -1).map { AlarmHelper.getRepeatText(it) })
    }

    @Test
    fun lastConfigIsNullUntilAnAlarmIsSaved() {
        // Robolectric gives each test a fresh application, so nothing has been saved yet.
        assertNull(AlarmHelper.loadLastConfig())
        AlarmHelper.saveLastConfig(alarm(480, 1).apply { label = "上班" })
        assertEquals("上班", AlarmHelper.loadLastConfig()!!.label)
    }
}
