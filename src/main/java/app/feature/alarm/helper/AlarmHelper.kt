/*
 * Works out how many minutes remain until an alarm next rings, hands that delay to the system
 * AlarmManager, and turns it into localized countdown text. A repeat value of -1 counts to the
 * alarm time today and -2 to the same time tomorrow. Any other repeat value is read as a weekday
 * bitmask, with bit 0 for Monday through bit 6 for Sunday, in the same order as WEEK_MASKS and
 * WEEK_NAMES. The scheduling methods take a minute offset from getCurrentMinuteOfDay, subtract the
 * current second and pass seconds to scheduleAlarm, which wraps the alarm in a broadcast
 * PendingIntent keyed by its id so cancelAlarm can match it later. Preferences hold the last alarm
 * id, the last saved alarm as JSON and two integer settings.
 */
package app.feature.alarm.helper

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.util.Log
import android.widget.Toast

import com.google.gson.Gson
import com.application.main.App
import com.alarm.main.AlarmTabActivity
import com.norsadex.app.AlarmReceiver
import com.mh.scan.skymutual.R

import app.alarm.list.DateHelper
import app.common.util.PrefsHelper

import app.alarm.TimeUtils
import app.alarm.list.AlarmEntry

import support.platform.alarm.AlarmScheduling

import java.util.Calendar
import java.util.Date
import java.util.TimeZone

import kotlin.math.pow

object AlarmHelper {
    /**
     * Returns only the countdown text and schedules nothing; the search is the same one
     * scheduleNextRepeating uses.
     */
    fun getNextTriggerText(alarm: AlarmEntry): String {
        val calendar = Calendar.getInstance().apply {
            firstDayOfWeek = Calendar.MONDAY
        }
        val currentMinute = getCurrentMinuteOfDay()

        // Neither special value checks whether the result is positive, so a time already past
        // today gives zero or a negative count.
        if (alarm.repeat == -1) {
            return formatMinutes(alarm.time - currentMinute)
        } else if (alarm.repeat == -2) {
            return formatMinutes(alarm.time - currentMinute + 1440)
        }

        // Checks today plus the next seven days, where i=7 is today's weekday a week later, so a
        // mask holding only today still finds next week once today's time has passed; e.g. mask 1
        // on Monday at 10:00 (600) with time 480 gives 480-600+7*1440 = 9960 minutes. With no bit
        // 0..6 set it returns "".
        for (i in 0..7) {
            val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
            // Maps Calendar's Sunday=1..Saturday=7 to Monday=0..Sunday=6: Monday (2) gives 0 and
            // Sunday (1) gives 6.
            val indexOfCn = (dayOfWeek + 5) % 7
            val week = 2.0.pow(indexOfCn).toInt()

            if ((alarm.repeat and week) != 0) {
                // Today counts only if the alarm minute is still ahead; any later matching day
                // counts whatever its time.
                if (alarm.time > currentMinute || i > 0) {
                    return formatMinutes(alarm.time - currentMinute + i * 1440)
                }
            }
            calendar.add(Calendar.DATE, 1)
        }
        return ""
    }
    fun formatMinutes(duration: Int): String {
        // The seconds here are always a multiple of 60, so formatDuration never adds a seconds
        // part through this path.
        val seconds = duration * 60
        return formatDuration(seconds)
    }

    /**
     * Clears b's bits from a, because every bit of b is set in a or b; e.g. a=7, b=2 gives 7-2 =
     * 5.
     */
    fun orThenSubtract(a: Int, b: Int): Int {
        return a.or(b) - b
    }

    fun combineFlags(a: Int, b: Int): Int {
        return a or b
    }

    fun or(a: Int, b: Int): Int = combineFlags(a, b)


    fun createDefaultAlarm(): AlarmEntry {
        val offset = TimeUtils.utcOffset
        val utcOffsetInSeconds = offset
        // The offset is divided as seconds; e.g. 28800 gives hours 8 and minutes 0, so the time
        // field becomes 8*60+30 = 510, while a minutes part of 30 or more adds 60 instead of 30.
        val hours = (utcOffsetInSeconds / 3600) % 24
        val minutes = ((utcOffsetInSeconds / 60) % 60)
        val offsetInMinutes = hours * 60 + (if (minutes >= 30) 60 else 30)

        val defaultRingtone = android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_ALARM).toString()

        return AlarmEntry(
            0,
            offsetInMinutes,
            0,
            true,
            "默认铃声",
            defaultRingtone,
            "",
            100,
            10,
            true,
            1,
            0,
            0,
            0,
            0
        )
    }
    fun createAlarm(): AlarmEntry = createDefaultAlarm()

    fun saveAlarmId(id: Int) {
        PrefsHelper.putInt("alarm_id", id)
    }
    fun scheduleAlarm(alarm: AlarmEntry, delay: Int) {
        val alarmManager = App.CONTEXT.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // delay is in seconds and is turned into a wall-clock millisecond trigger time.
        val triggerTime = System.currentTimeMillis() + delay * 1000

        // Passes both the show intent, which opens the alarm tab, and the broadcast intent keyed
        // by alarm id.
        AlarmScheduling.setAlarm(
            alarmManager,
            triggerTime,
            createMainPendingIntent(),
            createAlarmPendingIntent(alarm)
        )
    }
    fun getRepeatText (repeat: Int): String {
        // The listed masks are runs of consecutive days (bit 0 = Monday) that get a range label,
        // e.g. 31 is Monday to Friday and 127 is every day; -1 and -2 share the no-repeat label,
        // and any other mask, including 0 and single days, falls through to the list of names.
        when (repeat) {
            -2, -1 -> return "无重复"
            6 -> return "周二到周三"
            7 -> return "周一到周三"
            14 -> return "周二到周四"
            15 -> return "周一到周四"
            30 -> return "周二到周五"
            31 -> return "周一到周五"
            62 -> return "周二到周六"
            63 -> return "周一到周六"
            126 -> return "周二到周日"
            127 -> return "每天"
            3 -> return "周一到周二"
            12 -> return "周三到周四"
            24 -> return "周四到周五"
            28 -> return "周三到周五"
            48 -> return "周五到周六"
            56 -> return "周四到周六"
            60 -> return "周三到周六"
            96 -> return "周六到周日"
            112 -> return "周五到周日"
            120 -> return "周四到周日"
            124 -> return "周三到周日"
            else -> return getWeekDaysText(repeat)
        }
    }
    fun getNextAlarmClockText(): String {
        val alarmManager = App.CONTEXT.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Null when no alarm clock is set on the device, which yields "".
        val nextAlarm = alarmManager.nextAlarmClock

        return nextAlarm?.let {
            val localTimeMillis = it.triggerTime

            val calendar = Calendar.getInstance()
            val useDST = TimeZone.getDefault().inDaylightTime(Date())
            // Daylight time is decided for the current moment, not for the trigger time.
            val utcOffset =
                calendar.timeZone.rawOffset + if (useDST) TimeZone.getDefault().dstSavings else 0

            calendar.timeInMillis = localTimeMillis

            // The calendar uses the default time zone, so the weekday is local; index 0 is Monday,
            // as in WEEK_NAMES.
            val dayOfWeekIndexCN =
                (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 // 周一=0
            val day = WEEK_NAMES[dayOfWeekIndexCN] // 获取星期几的名称
            // triggerTime is UTC epoch millis; adding the offset moves it to local wall-clock
            // seconds before formatting. This return leaves the function from inside let.
            return day +" "+ TimeUtils.formatHourMinute(((localTimeMillis + utcOffset) / 1000).toInt())// 转换成秒
        } ?: ""
    }

    /**
     * Runs the same search as getNextTriggerText but also schedules the ring and can show a toast;
     * when no weekday bit matches it returns "" and schedules nothing.
     */
    fun scheduleNextRepeating(alarm: AlarmEntry,isDisplay:Boolean): String {
        val calendar = Calendar.getInstance().apply {
            firstDayOfWeek = Calendar.MONDAY
        }
        val currentMinute = getCurrentMinuteOfDay()

        if(alarm.repeat == -1) {
            val offsetDay = (alarm.time - currentMinute)
            // Subtracting the current second puts the trigger at the start of the target minute;
            // e.g. at 07:59:20 with time 480, one minute becomes 60-20 = 40 seconds.
            scheduleAlarm(alarm, (offsetDay) * 60 - calendar.get(Calendar.SECOND))
            val info = formatMinutes(offsetDay)
            if(isDisplay) {
                Toast.makeText(App.CONTEXT, "重复闹钟，${info}后再次响铃", Toast.LENGTH_LONG).show()
            }
            return info
        } else if(alarm.repeat == -2) {
            val offsetDay = (alarm.time - currentMinute+ 1440)

            scheduleAlarm(alarm, (offsetDay) * 60 - calendar.get(Calendar.SECOND))
            val info = formatMinutes(offsetDay)
            if(isDisplay) {
                Toast.makeText(App.CONTEXT, "重复闹钟，${info}后再次响铃", Toast.LENGTH_LONG).show()
            }
            return info
        }

        for (i in 0..7) {
            Log.e("scheduleNextNormalAlarm", "${i}")

            val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
            val indexOfCn = (dayOfWeek + 5) % 7
            val week = 2.0.pow(indexOfCn).toInt()

            if ((alarm.repeat and week) != 0) {
                if (alarm.time > currentMinute || i > 0) {
                    // 计算下一次的延时
                    val offsetDay = (i * 1440 + (alarm.time - currentMinute))
                    scheduleAlarm(alarm, (offsetDay) * 60 - calendar.get(Calendar.SECOND))
                    val info = formatMinutes(offsetDay)
                    if(isDisplay) {
                        Toast.makeText(App.CONTEXT, "重复闹钟，${info}后再次响铃", Toast.LENGTH_LONG).show()
                    }
                    return info
                }
            }
            calendar.add(Calendar.DATE, 1)
        }
        return ""
    }


    fun scheduleCommemorationDay(alarm: AlarmEntry,isDisplay:Boolean): String {
        val dayInfo: String
        val calendar = Calendar.getInstance().apply {
            firstDayOfWeek = Calendar.MONDAY
        }
        val currentMinute = getCurrentMinuteOfDay()

        // 分、时、天、月（按30天）偏移合计的分钟数
        var totalMinutes = alarm.minuteOffset + alarm.hourOffset * 60 +
                (alarm.dayOffset * 1440) +
                (alarm.monthOffset * 1440 * 30)

        // A positive period with a valid start date-time picks the repeating branch; e.g. a period
        // of 1440 with 3000 minutes elapsed gives 3000 % 1440 = 120, so 1320 minutes remain, and
        // an exact multiple yields a full period, never 0. floorDiv rounds toward earlier, so 90
        // seconds before the start gives -2 and a 2-minute wait.
        val offsetDay = if (totalMinutes > 0 && DateHelper.isValidDateTime("${alarm.year}-${alarm.month}-${alarm.day} ${alarm.hour}:${alarm.minute}")) {
            val time = DateHelper.parseToMillis("${alarm.year}-${alarm.month}-${alarm.day} ${alarm.hour}:${alarm.minute}")
            // Whole minutes since the start; before the start the next ring is the start itself.
            val elapsed = Math.floorDiv(System.currentTimeMillis() - time, 60000L)
            (if (elapsed < 0) -elapsed else totalMinutes - elapsed % totalMinutes).toInt()
        }else{
            // Calendar.MONTH is already zero-based while alarm.month is one-based, hence month - 1
            // below; both dates fall at midnight, so only the day difference and alarm.time set
            // the offset.
            val currentDate = Date(
                calendar.get(Calendar.YEAR) - 1900,
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            )

            (alarm.time - currentMinute + DateHelper.daysBetween(
                currentDate,
                Date(alarm.year - 1900, alarm.month - 1, alarm.day)
            ) * 1440)
        }
        Log.e("updateCommemorationDay6", offsetDay.toString())
        // Only a ring 1..1439 minutes away is scheduled; anything else returns "" with nothing
        // scheduled or shown.
        if (offsetDay < 1 || offsetDay > 1439) {
            return ""
        } else {

            scheduleAlarm(alarm, (offsetDay) * 60 - calendar.get(Calendar.SECOND))
            dayInfo = formatMinutes(offsetDay)
        }
        if(isDisplay) {
            Toast.makeText(App.CONTEXT, "重复闹钟，${dayInfo}后再次响铃", Toast.LENGTH_LONG).show()
        }

        return dayInfo
    }
    /**
     * Computes the countdown text only; it calls neither scheduleAlarm nor AlarmManager.
     */
    fun scheduleNextInterval(alarm: AlarmEntry): String {
        val calendar = Calendar.getInstance().apply {
            firstDayOfWeek = Calendar.MONDAY
        }
        val currentMinute = getCurrentMinuteOfDay()

        val currentDate = Date(
            calendar.get(Calendar.YEAR) - 1900,
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )

        val alarmDate = Date(alarm.year - 1900, alarm.month - 1, alarm.day)
        // Minutes until alarm.time on the stored date; when that is zero or less, the text counts
        // to alarm.time tomorrow instead.
        val offsetDay = (alarm.time - currentMinute + DateHelper.daysBetween(currentDate, alarmDate) * 1440)
        Log.e("scheduleNextIntervalAlarm",offsetDay.toString())
        val dayInfo =   if(offsetDay>0){
            formatMinutes(offsetDay)
        }else{
            formatMinutes(alarm.time - currentMinute + 1440)
        }




        return dayInfo
    }

    /** Null until a first alarm has been saved. */
    fun loadLastConfig(): AlarmEntry?  {
        return Gson() .fromJson(PrefsHelper.getString("alarm_last_config") , AlarmEntry::class.java)
    }
    fun getLastConfig(): AlarmEntry? = loadLastConfig()

    /**
     * Writes the same key that loadLastConfig reads, replacing the previous entry.
     */
    fun saveLastConfig(lastConfig: AlarmEntry)  {
        PrefsHelper.putString("alarm_last_config", Gson().toJson(lastConfig))
    }

    /**
     * Bit i marks WEEK_NAMES[i], Monday first, which matches (DAY_OF_WEEK + 5) % 7.
     */
    @JvmField
    val WEEK_MASKS = arrayListOf(1, 2, 4, 8, 16, 32, 64)
    @JvmField
    val WEEK_NAMES = arrayListOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")
    fun getWeekDaysText(repeatMask: Int): String {
        var result = "" // 初始化为空字符串
        // e.g. mask 5 gives the Monday and Wednesday names joined by a space, and mask 0 gives "".
        WEEK_MASKS.forEachIndexed { index, mask ->
            if (repeatMask and mask != 0) {
                result += "${WEEK_NAMES[index]} " // 仅当匹配时追加
            }
        }
        return result.trim().trimEnd(' ')
    }

    fun getWeekNames(): ArrayList<String> {
        // Returns the shared list itself, so changing it also changes the names used by
        // getNextAlarmClockText and getWeekDaysText.
        return WEEK_NAMES
    }

    fun getCurrentMinuteOfDay(): Int {
        val calendar = Calendar.getInstance()
        // Ranges 0..1439 in local time, e.g. 08:05 gives 485.
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
    }

    fun getEarphoneSetting(): Int {
        return PrefsHelper.getInt("alarm_earphone", 0)
    }

    fun getAlarmStyle(): Int {
        return PrefsHelper.getInt("alarm_style", 0)
    }

    fun cancelNotification(id: Int) {
        val manager = App.CONTEXT.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancel(id)
    }

    fun getAlarmIcon(context: Context, hasSecondAlarm: Boolean): Drawable {
        val iconRes = if (hasSecondAlarm) {
            R.drawable.shape_week_day_selected
        } else {
            R.drawable.shape_week_day_normal
        }
        val drawable = context.resources.getDrawable(iconRes)

        return drawable
    }
    fun createMainPendingIntent(): PendingIntent {
        val intent = Intent(App.CONTEXT, AlarmTabActivity::class.java).apply {
            putExtra("open_tab", 1)
        }
        // The fixed request code 9996 means every call shares one PendingIntent, and
        // FLAG_UPDATE_CURRENT replaces its extras on reuse.
        return PendingIntent.getActivity(
            App.CONTEXT,
            9996,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    fun cancelAlarm(alarm: AlarmEntry) {
        val alarmManager = App.CONTEXT.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The rebuilt PendingIntent matches the scheduled one because receiver and request code
        // are the same; extras are ignored when matching.
        alarmManager.cancel(createAlarmPendingIntent(alarm)) // 取消同一PendingIntent的闹钟
    }

    fun createAlarmPendingIntent(alarm: AlarmEntry): PendingIntent {
        val intent = Intent(App.CONTEXT, AlarmReceiver::class.java).apply {
            putExtra("alarm_id", alarm.id)
        }
        // The request code alarm.id keeps alarms apart; two entries with the same id share one
        // PendingIntent, and the later schedule replaces the earlier one.
        return PendingIntent.getBroadcast(
            App.CONTEXT,
            alarm.id,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    fun getAlarmId(): Int {
        return PrefsHelper.getInt("alarm_id", 0)
    }

    /**
     * Reads preferences on every access and gives 0 if no id was saved.
     */
    val requestCode: Int
        get() = getAlarmId()

    fun formatDuration(seconds: Int): String {
        // e.g. 90061 seconds gives 1 day, 1 hour, 1 minute and 1 second, while 3900 gives only 1
        // hour and 5 minutes because zero parts are skipped.
        val days = seconds / 86400
        val hours = (seconds % 86400) / 3600
        val minutes = (seconds % 3600) / 60
        val secs = seconds % 60

        val builder = StringBuilder()

        // 复数资源依次为：天、小时、分钟、秒
        if (days > 0) {
            builder.append(String.format(App.CONTEXT.resources.getQuantityString(R.plurals.alarm_days, days, days)))
        }
        if (hours > 0) {
            builder.append(String.format(App.CONTEXT.resources.getQuantityString(R.plurals.alarm_hours, hours, hours)))
        }
        if (minutes > 0) {
            builder.append(String.format(App.CONTEXT.resources.getQuantityString(R.plurals.alarm_minutes, minutes, minutes)))
        }
        if (secs > 0) {
            builder.append(String.format(App.CONTEXT.resources.getQuantityString(R.plurals.alarm_seconds, secs, secs)))
        }

        // Zero or negative input appends nothing, so the zero-minute string is returned.
        return builder.toString().trim().ifEmpty {
            String.format(App.CONTEXT.resources.getQuantityString(R.plurals.alarm_minutes, 0, 0))
        }
    }

}
