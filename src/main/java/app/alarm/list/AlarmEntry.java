package app.alarm.list;

/**
 * One alarm, stored as JSON (Gson) in the prefs key "yssm_alarm". time is the minute of the day;
 * repeat is the weekday mask (bit 0 Monday … bit 6 Sunday), -1 later today, -2 tomorrow; type 1
 * is a normal alarm, 2 an interval alarm whose start date and time are year/month (1-12)/day and
 * hour/minute, repeating every minuteOffset + hourOffset + dayOffset + monthOffset. The screens
 * name some fields differently; those names read and write the same fields.
 */
public class AlarmEntry {
    private int id;
    private int time;
    private int repeat;
    private boolean enabled;
    private String ringtone;
    private String ringtoneUri;
    private String label;
    private int volume;
    private int delayMinutes;
    private boolean vibrate;
    private int type;
    private int minuteOffset;
    private int hourOffset;
    private int dayOffset;
    private int monthOffset;
    private int ringtoneId;
    private int repeatType;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;

    public AlarmEntry() {
    }

    public AlarmEntry(int id, int time, int repeat, boolean enabled, String ringtone, String ringtoneUri,
                      String label, int volume, int delayMinutes, boolean vibrate, int type,
                      int minuteOffset, int hourOffset, int dayOffset, int monthOffset) {
        this.id = id;
        this.time = time;
        this.repeat = repeat;
        this.enabled = enabled;
        this.ringtone = ringtone;
        this.ringtoneUri = ringtoneUri;
        this.label = label;
        this.volume = volume;
        this.delayMinutes = delayMinutes;
        this.vibrate = vibrate;
        this.type = type;
        this.minuteOffset = minuteOffset;
        this.hourOffset = hourOffset;
        this.dayOffset = dayOffset;
        this.monthOffset = monthOffset;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public int getTime() { return time; }
    public int getMinuteOfDay() { return time; }
    public int getTotalMinutes() { return time; }
    public void setTotalMinutes(int time) { this.time = time; }
    public int getTimeOfDay() { return time; }
    public void setTimeOfDay(int time) { this.time = time; }

    public int getRepeat() { return repeat; }
    public void setRepeat(int repeat) { this.repeat = repeat; }
    public int getAlarmId() { return repeat; }
    public int getRequestCode() { return repeat; }
    public void setRequestCode(int repeat) { this.repeat = repeat; }

    public boolean isEnabled() { return enabled; }
    public boolean getEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public String getRingtone() { return ringtone; }
    public void setRingtone(String ringtone) { this.ringtone = ringtone; }
    public String getRingtoneUri() { return ringtoneUri; }
    public String getMusic() { return ringtoneUri; }
    public void setMusic(String ringtoneUri) { this.ringtoneUri = ringtoneUri; }
    public int getRingtoneId() { return ringtoneId; }
    public void setRingtoneId(int ringtoneId) { this.ringtoneId = ringtoneId; }
    public int getRingMode() { return ringtoneId; }
    public void setRingMode(int ringtoneId) { this.ringtoneId = ringtoneId; }
    public int getRepeatType() { return repeatType; }
    public void setRepeatType(int repeatType) { this.repeatType = repeatType; }

    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getName() { return label; }
    public void setName(String label) { this.label = label; }
    public String getTitle() { return label; }

    public int getVolume() { return volume; }
    public int getDelayMinutes() { return delayMinutes; }

    public boolean isVibrate() { return vibrate; }
    public void setVibrate(boolean vibrate) { this.vibrate = vibrate; }
    public boolean isVibrateEnabled() { return vibrate; }
    public boolean getShake() { return vibrate; }
    public void setShake(boolean vibrate) { this.vibrate = vibrate; }
    public void setShakeEnabled(boolean vibrate) { this.vibrate = vibrate; }

    public int getType() { return type; }
    public int getStatus() { return type; }
    public void setStatus(int type) { this.type = type; }
    public int getAlarmType() { return type; }
    public void setAlarmType(int type) { this.type = type; }

    public int getMinuteOffset() { return minuteOffset; }
    public int getMinutes() { return minuteOffset; }
    public int getIntervalMinutes() { return minuteOffset; }
    public int getMinuteInterval() { return minuteOffset; }
    public void setMinuteInterval(int minuteOffset) { this.minuteOffset = minuteOffset; }
    public int getHourOffset() { return hourOffset; }
    public int getHours() { return hourOffset; }
    public int getIntervalHours() { return hourOffset; }
    public int getHourInterval() { return hourOffset; }
    public void setHourInterval(int hourOffset) { this.hourOffset = hourOffset; }
    public int getDayOffset() { return dayOffset; }
    public int getDays() { return dayOffset; }
    public int getIntervalDays() { return dayOffset; }
    public int getDayValue() { return dayOffset; }
    public void setDayValue(int dayOffset) { this.dayOffset = dayOffset; }
    public int getMonthOffset() { return monthOffset; }
    public int getMonths() { return monthOffset; }
    public int getIntervalMonths() { return monthOffset; }
    public int getMonthValue() { return monthOffset; }
    public void setMonthValue(int monthOffset) { this.monthOffset = monthOffset; }

    public int getYear() { return year; }
    public void setYear(int year) { this.year = year; }
    public int getMonth() { return month; }
    public void setMonth(int month) { this.month = month; }
    public int getDay() { return day; }
    public void setDay(int day) { this.day = day; }
    public int getHour() { return hour; }
    public int getHourValue() { return hour; }
    public void setHourValue(int hour) { this.hour = hour; }
    public int getMinute() { return minute; }
    public int getMinuteValue() { return minute; }
    public void setMinuteValue(int minute) { this.minute = minute; }
}
