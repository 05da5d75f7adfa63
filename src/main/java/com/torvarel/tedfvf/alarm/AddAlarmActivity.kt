/*
 * Edits one alarm entry (new or existing): its time from two number pickers, its label, vibration
 * and a weekday repeat mask, and then saves it. start() puts the entry and a listener in the
 * companion. initData and initListeners copy the entry into the activity's fields. Click and
 * scroll handlers update those fields and the shared entry, and keep the time-remaining tip
 * current. saveAlarm writes the fields back, adds the entry to AlarmStore, tells the listener and
 * closes. AlarmPlayer is stopped on pause, popup dismissal and destroy.
 */
package com.torvarel.tedfvf.alarm

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Vibrator
import android.text.TextUtils
import android.util.Log
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.mh.scan.skymutual.R
import com.shawnlin.numberpicker.NumberPicker
import com.umeng.analytics.MobclickAgent
import com.tortavex.uweyct.base.BaseActivity
import app.alarm.list.AlarmTipDialog
import app.alarm.list.InputDialog
import app.alarm.list.interfaces.AlarmEventListener as AlarmListener
import app.alarm.AlarmPlayer
import app.feature.alarm.helper.AlarmHelper as AlarmScheduler
import app.alarm.AlarmStore
import app.alarm.list.AlarmEntry
import app.common.util.ImageRotateUtil
import app.common.util.PrefsHelper
import app.common.util.StatusBarHelper
import app.common.util.SortMenu
import kotlin.math.pow

/**
 * Also acts as a PopupWindow dismiss listener; onDismiss stops playback and closes both dialogs.
 */
class AddAlarmActivity : BaseActivity(), PopupWindow.OnDismissListener {

    /**
     * hours and minutes mirror the pickers; totalMinutes is always rebuilt as hours * 60 +
     * minutes.
     */
    private var minutes = 0
    private var hours = 0
    private var nameDialog: AlarmTipDialog? = null
    /**
     * For a new entry, initListeners picks this id; saveAlarm copies it into the entry.
     */
    private var alarmId = 0
    private var vibrator: Vibrator? = null
    private var alarmMusic: String = ""
    private var alarmRingtone: String = ""
    private var ringtoneId = 0
    private var alarmName: String = ""
    private var labelPicker: InputDialog? = null
    /**
     * A positive value is a weekday bitmask, with bit i for weekNames[i]. 0 means no day is
     * picked. -1 and -2 mark a one-shot alarm whose time is still ahead today (-1) or already past
     * (-2).
     */
    private var repeatDays = 0

    companion object Launcher {
        /**
         * start() must run before this activity is created, because initData and initListeners
         * read alarm right away; a screen re-created without it closes (initPage).
         */
        lateinit var alarm: AlarmEntry
        /**
         * Kept in the companion next to alarm, so it outlives the Activity that called start().
         */
        private var alarmListener: AlarmListener? = null

        /** False in a process that was killed and restored with this screen on top. */
        val started get() = ::alarm.isInitialized

        /**
         * Returns the companion object itself.
         */
        val launcher: Launcher get() = this

        fun start(activity: Activity, alarm: AlarmEntry, listener: AlarmListener?) {
            // Stores the caller's entry object itself, not a copy, so every edit on this screen
            // changes that same object.
            this.alarm = alarm
            alarmListener = listener
            val intent = Intent(activity, AddAlarmActivity::class.java)
            activity.startActivity(intent)
        }
    }

    /**
     * If the process was restored without start(), super.initPage is skipped and the screen
     * closes.
     */
    override fun initPage(savedInstanceState: Bundle?) = if (started) super.initPage(savedInstanceState) else finish()

    @SuppressLint("CheckResult")
    private fun onActionRequested(action: String?) {
        // Only the "addAlarm" action does anything; other values are ignored.
        if (action == "addAlarm") {
            ImageRotateUtil.runAfterCheck(this) {
                showAlarmTipOrSave()
            }
        }
    }

    private fun saveAlarm() {
        // The mask is reset to 0 before each toggle and has no other source, so it is never
        // negative here. This branch therefore turns "no day picked" into a sentinel from the
        // chosen time: 07:30 is 450, so at a now-minute of 600 it becomes -2, and at 400 it
        // becomes -1.
        if (repeatDays <= 0) {
            // No weekday selected: -1 if the time is still ahead today, otherwise -2
            val currentMinutes = hours * 60 + minutes
            val nowMinutes = AlarmScheduler.getCurrentMinuteOfDay()
            repeatDays = if (currentMinutes > nowMinutes) -1 else -2
        }
        val model = alarm
        // The saved id counter advances only for a new entry (id 0); editing keeps the counter
        // unchanged.
        if (model.id == 0) {
            AlarmScheduler.saveAlarmId(alarmId)
        }
        model.id = alarmId
        model.totalMinutes = hours * 60 + minutes
        model.repeat = repeatDays
        model.isEnabled = true
        model.name = alarmName
        model.ringtone = alarmRingtone
        model.music = alarmMusic
        model.ringtoneId = ringtoneId
        model.status = 1
        AlarmScheduler.saveLastConfig(model)
        AlarmStore.instance.addAlarm(model)
        // The listener receives "add_alarm" for both new and edited entries.
        val listener = alarmListener
        listener?.onStatusChanged("add_alarm")
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any preview sound and vibration when the screen goes away.
        AlarmPlayer.instance.stop()
        if (vibrator != null) vibrator!!.cancel()
    }

    override fun onDismiss() {
        AlarmPlayer.instance.stop()
        dismissDialogs()
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen silences any preview playback.
        AlarmPlayer.instance.stop()
    }

    @SuppressLint("SetTextI18n")
    override fun initData(savedInstanceState: Bundle?) {
        StatusBarHelper.instance.bindLayout(this, findViewById<LinearLayout>(R.id.add_normal_alarm_top))
        StatusBarHelper.instance.applyTheme(this, true)
        // The stored time is split for the pickers: 450 gives hours 7 and minutes 30.
        hours = alarm.totalMinutes / 60
        minutes = alarm.totalMinutes % 60

        findViewById<ImageView>(R.id.add_normal_alarm_back).setOnClickListener {
            MobclickAgent.onEvent(this@AddAlarmActivity, "Back_Alarm")
            dismissDialogs()
            finish()
        }

        SortMenu.show(findViewById<ImageView>(R.id.add_normal_alarm_explain_tip)) {
            HelpNotesActivity.start(this@AddAlarmActivity)
        }

        // Both wheels have the same listener. It reads both pickers every time, so the time stays
        // whole whichever wheel moved.
        findViewById<NumberPicker>(R.id.add_normal_alarm_picker_hours).setOnScrollListener(object : NumberPicker.OnScrollListener {
            override fun onScrollStateChange(view: NumberPicker, scrollState: Int) {
                hours = findViewById<NumberPicker>(R.id.add_normal_alarm_picker_hours).value
                minutes = findViewById<NumberPicker>(R.id.add_normal_alarm_picker_minutes).value
                // Only an empty or sentinel mask is recomputed, because the sentinel depends on
                // the time just picked. A real weekday mask is left as it is.
                if (repeatDays <= 0) {
                    val currentMinutes = hours * 60 + minutes
                    val nowMinutes = AlarmScheduler.getCurrentMinuteOfDay()
                    repeatDays = if (currentMinutes > nowMinutes) -1 else -2
                }
                alarm.repeat = repeatDays
                alarm.totalMinutes = hours * 60 + minutes
                findViewById<TextView>(R.id.add_normal_alarm_time_tip).text = "提示：距离响铃还有 " + AlarmScheduler.getNextTriggerText(alarm)
            }
        })
        findViewById<NumberPicker>(R.id.add_normal_alarm_picker_minutes).setOnScrollListener(object : NumberPicker.OnScrollListener {
            override fun onScrollStateChange(view: NumberPicker, scrollState: Int) {
                hours = findViewById<NumberPicker>(R.id.add_normal_alarm_picker_hours).value
                minutes = findViewById<NumberPicker>(R.id.add_normal_alarm_picker_minutes).value
                if (repeatDays <= 0) {
                    val currentMinutes = hours * 60 + minutes
                    val nowMinutes = AlarmScheduler.getCurrentMinuteOfDay()
                    repeatDays = if (currentMinutes > nowMinutes) -1 else -2
                }
                alarm.repeat = repeatDays
                alarm.totalMinutes = hours * 60 + minutes
                findViewById<TextView>(R.id.add_normal_alarm_time_tip).text = "提示：距离响铃还有 " + AlarmScheduler.getNextTriggerText(alarm)
            }
        })
        SortMenu.show(findViewById<TextView>(R.id.add_normal_alarm_name)) {
            MobclickAgent.onEvent(this@AddAlarmActivity, "Select_Alarm_Label")
            ImageRotateUtil.runAfterGrant(this@AddAlarmActivity) {
                dismissDialogs()
                labelPicker = InputDialog(this@AddAlarmActivity, alarmName)
                labelPicker?.setOnInputListener(object : InputDialog.OnInputListener {
                    override fun onInput(text: String?) {
                        // A blank entry keeps the previous name; the label is redrawn either way.
                        if (!TextUtils.isEmpty(text)) {
                            alarmName = text!!
                        }
                        findViewById<TextView>(R.id.add_normal_alarm_name).text = alarmName
                    }
                })
                labelPicker?.show()
            }
        }
        findViewById<TextView>(R.id.add_normal_alarm_shake_switch).setOnClickListener {
            ImageRotateUtil.runAfterGrant(this@AddAlarmActivity) {
                // The switch's own text is the toggle state. Its current label decides which way
                // alarm.isVibrate flips. Without a vibrator the switch is forced off.
                if (vibrator != null && vibrator!!.hasVibrator()) {
                    if (findViewById<TextView>(R.id.add_normal_alarm_shake_switch).text == "开") {
                        alarm.isVibrate = false
                        findViewById<TextView>(R.id.add_normal_alarm_shake_switch).text = "关"
                    } else {
                        alarm.isVibrate = true
                        findViewById<TextView>(R.id.add_normal_alarm_shake_switch).text = "开"
                    }
                } else {
                    alarm.isVibrate = false
                    findViewById<TextView>(R.id.add_normal_alarm_shake_switch).text = "关"
                }
            }
        }
        // The add button closes any open dialog before the save path starts.
        SortMenu.show(findViewById<TextView>(R.id.add_normal_alarm_add)) {
            MobclickAgent.onEvent(this@AddAlarmActivity, "Add_Alarm")
            dismissDialogs()
            onActionRequested("addAlarm")
        }
        findViewById<LinearLayout>(R.id.ll_add_normal_alarm).setOnClickListener {
            dismissDialogs()
        }
    }

    override fun initListeners() {
        ImageRotateUtil.setupBanner(this, findViewById<FrameLayout>(R.id.add_normal_alarm_add_frame))
        // Pickers start from the entry's stored time, split in the same way as in initData.
        findViewById<NumberPicker>(R.id.add_normal_alarm_picker_hours).setValue(alarm.totalMinutes / 60)
        findViewById<NumberPicker>(R.id.add_normal_alarm_picker_minutes).setValue(alarm.totalMinutes % 60)
        if (alarm.id == 0) {
            // A new id is 1 when the store is empty, and otherwise one past the last saved id. If
            // the counter holds 5, the new alarm gets id 6 and the name "闹钟6".
            alarmId = if (AlarmStore.instance.getAlarms().size == 0) 1 else AlarmScheduler.getAlarmId() + 1
            alarmName = "闹钟$alarmId"
            repeatDays = 0
            // A new alarm takes its ringtone, music and ringtone id from the last saved alarm when
            // there is one. Otherwise it keeps the entry's own values.
            val lastConfig = AlarmScheduler.getLastConfig()
            if (lastConfig != null) {
                alarmRingtone = lastConfig.ringtone
                alarmMusic = lastConfig.music
                ringtoneId = lastConfig.ringtoneId
            } else {
                alarmRingtone = alarm.ringtone
                alarmMusic = alarm.music
                ringtoneId = alarm.ringtoneId
            }
        } else {
            alarmId = alarm.id
            repeatDays = alarm.repeat
            alarmName = alarm.name
            alarmRingtone = alarm.ringtone
            alarmMusic = alarm.music
            ringtoneId = alarm.ringtoneId
            findViewById<TextView>(R.id.add_normal_alarm_shake_switch).text = if (alarm.isVibrate) "开" else "关"
        }
        initVibrator()
        // Uses hours and minutes, which initData sets from alarm.totalMinutes. A new alarm, or an
        // edited one-shot, gets a fresh -1 or -2 from the current clock.
        if (repeatDays <= 0) {
            val currentMinutes = hours * 60 + minutes
            val nowMinutes = AlarmScheduler.getCurrentMinuteOfDay()
            repeatDays = if (currentMinutes > nowMinutes) -1 else -2
        }
        alarm.repeat = repeatDays
        alarm.totalMinutes = hours * 60 + minutes
        // Writing repeat and totalMinutes first lets getNextTriggerText work from the current
        // selection.
        findViewById<TextView>(R.id.add_normal_alarm_time_tip).text = "提示：距离响铃还有 " + AlarmScheduler.getNextTriggerText(alarm)
        findViewById<TextView>(R.id.add_normal_alarm_name).text = alarmName
        setupDayViews()
    }

    private fun showAlarmTipOrSave() {
        // The tip dialog appears only while the preference value for this key is empty. Otherwise
        // the alarm is saved at once.
        if (TextUtils.isEmpty(PrefsHelper.getValue("ddnz_alarm_tip_switch"))) {
            nameDialog = AlarmTipDialog(this, alarmName)
            nameDialog?.setCallback(object : AlarmTipDialog.AlarmTipCallback {
                // The negative choice opens the help screen and does not save.
                override fun onNegative() {
                    HelpNotesActivity.start(this@AddAlarmActivity)
                }

                override fun onPositive() {
                    saveAlarm()
                }
            })
            nameDialog?.show()
        } else {
            saveAlarm()
        }
    }

    private fun initVibrator() {
        // getSystemService may return null. This code then treats the device as having no
        // vibrator.
        vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator?
        if (vibrator == null || !vibrator!!.hasVibrator()) {
            alarm.isVibrate = false
            findViewById<TextView>(R.id.add_normal_alarm_shake_switch).text = "关"
        } else {
            // With a vibrator the alarm keeps its own setting (on for a new alarm).
            findViewById<TextView>(R.id.add_normal_alarm_shake_switch).text = if (alarm.isVibrate) "开" else "关"
        }
    }

    private fun dismissDialogs() {
        // Either dialog may not have been created yet, so each one is checked separately.
        if (labelPicker != null) labelPicker!!.dismiss()
        if (nameDialog != null) nameDialog!!.dismiss()
    }

    private fun setupDayViews() {
        val weekNames = AlarmScheduler.getWeekNames()
        Log.e("alarm day", weekNames.toString())
        // There are seven days with bits 1, 2, 4 … 64, and weekNames is read at index 0 to 6.
        for (i in listOf(0, 1, 2, 3, 4, 5, 6)) {
            // One bit per weekday in the repeat mask
            val day = 2.0.pow(i.toDouble()).toInt()
            Log.e("alarm pow", day.toString())
            // Inflated without attaching; addView below places it in the holder.
            val textView = layoutInflater.inflate(R.layout.item_week_day, findViewById<LinearLayout>(R.id.add_normal_alarm_days_holder), false) as TextView
            Log.e("alarm dayText", weekNames[i])
            textView.text = weekNames[i]
            // A sentinel is excluded first. -2 is …11110 in binary, so -2 and 2 is nonzero and
            // would wrongly mark a day as picked.
            val isEnabled = repeatDays > 0 && (repeatDays and day) != 0
            Log.e("alarm check", isEnabled.toString())
            textView.background = AlarmScheduler.getAlarmIcon(this, isEnabled)
            textView.setTextColor(resources.getColor(if (isEnabled) R.color.alarm_day_selected else R.color.alarm_day_normal))
            textView.setOnClickListener {
                ImageRotateUtil.runAfterGrant(this) {}
                // A sentinel is cleared to 0 before the bit test, for the same reason as in the
                // display check above.
                if (repeatDays < 0) repeatDays = 0
                // next is true when the day was off. For example, with a mask of 5 (bits 1 and 4)
                // and a click on day 8, 5 and 8 is 0, so next is true and the day turns on.
                val next = (repeatDays and day) == 0
                // The tile's look below follows next, not a test of the new mask.
                repeatDays = if (next) AlarmScheduler.or(repeatDays, day) else AlarmScheduler.orThenSubtract(repeatDays, day)
                textView.background = AlarmScheduler.getAlarmIcon(this, next)
                textView.setTextColor(resources.getColor(if (next) R.color.alarm_day_selected else R.color.alarm_day_normal))
                // Unticking the last day leaves 0, which falls back to a -1 or -2 sentinel, just
                // as in saveAlarm.
                if (repeatDays <= 0) {
                    val currentMinutes = hours * 60 + minutes
                    val nowMinutes = AlarmScheduler.getCurrentMinuteOfDay()
                    repeatDays = if (currentMinutes > nowMinutes) -1 else -2
                }
                alarm.repeat = repeatDays
                // apply writes the current time into the entry before the tip text is built from
                // it.
                findViewById<TextView>(R.id.add_normal_alarm_time_tip).text = "提示：距离响铃还有 " + AlarmScheduler.getNextTriggerText(alarm.apply {
                    totalMinutes = this@AddAlarmActivity.hours * 60 + this@AddAlarmActivity.minutes
                })
            }
            findViewById<LinearLayout>(R.id.add_normal_alarm_days_holder).addView(textView)
        }
    }

    /**
     * Supplies the layout whose view ids every findViewById call here relies on.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_add_alarm
    }
}
