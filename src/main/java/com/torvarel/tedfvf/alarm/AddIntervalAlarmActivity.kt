/*
 * Creates or edits an interval alarm. start() puts the AlarmEntry and an optional callback into
 * companion state, and the activity reads and changes that same entry while it sets up its views.
 * Two number pickers set the start time of day, and four seek bars write the month, day, hour and
 * minute interval straight into the entry. DateSelectListener, LabelClickListener and
 * ShakeSwitchListener receive this activity, and the companion accessors expose its private date,
 * label, dialog and vibrator fields to them. Pressing add runs a permission check, an optional tip
 * dialog and then saveAlarm, which copies the local fields into the entry, stores it, notifies the
 * callback and closes the screen.
 */
package com.torvarel.tedfvf.alarm

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Vibrator
import android.view.inputmethod.InputMethodManager
import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import app.alarm.list.AlarmEntry
import app.alarm.list.AlarmTipDialog
import app.alarm.list.DateChooserDialog
import app.alarm.list.InputDialog
import app.alarm.list.interfaces.AlarmEventListener as AddAlarmCallback
import app.alarm.AlarmPlayer
import app.feature.alarm.helper.AlarmHelper as AlarmScheduler
import app.alarm.AlarmStore
import app.common.util.StatusBarHelper as ImmersionHelper
import app.common.util.PrefsHelper
import app.common.util.SortMenu
import app.common.util.ImageRotateUtil
import com.tortavex.uweyct.base.BaseActivity
import com.mh.scan.skymutual.R
import com.shawnlin.numberpicker.NumberPicker
import com.umeng.analytics.MobclickAgent
import java.util.Calendar

/**
 * Implements PopupWindow.OnDismissListener so that a dismissed popup stops ringtone playback and
 * closes this screen's dialogs.
 */
class AddIntervalAlarmActivity : BaseActivity(), PopupWindow.OnDismissListener {

    companion object {
        /**
         * Shared between start() and the activity instance. start() must run before the activity
         * is created, because reading a lateinit property before it is set throws; a screen
         * re-created without it closes (initPage).
         */
        private lateinit var alarm: AlarmEntry
        /**
         * Replaced on every start() call, so only the latest caller is notified; when it is null,
         * saveAlarm notifies no one.
         */
        private var addCallback: AddAlarmCallback? = null

        /** False in a process that was killed and restored with this screen on top. */
        val started get() = ::alarm.isInitialized

        /**
         * Sets both companion fields before the intent is sent, so the new instance finds them.
         * The screen changes this same AlarmEntry object (pickers, seek bars, saveAlarm) rather
         * than a copy of it.
         */
        fun start(activity: Activity, alarm: AlarmEntry, callback: AddAlarmCallback?) {
            this.alarm = alarm
            this.addCallback = callback
            activity.startActivity(Intent(activity, AddIntervalAlarmActivity::class.java))
        }

        /**
         * Returns the companion object itself, which gives callers another handle to start() and
         * the accessors.
         */
        val launcher get() = this

        // Used by the date, label and vibrate actions of this screen.
        fun getAlarm() = alarm

        /**
         * Hides the soft keyboard using the window token of the activity's decor view, with no
         * flags.
         */
        fun hideKeyboard(act: AddIntervalAlarmActivity) {
            val imm = act.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(act.window.decorView.windowToken, 0)
        }

        /**
         * These setters change only the activity's fields. They update neither the entry nor the
         * date and label texts, and saveAlarm later writes the fields into the entry. The month is
         * kept 1-based, as initListeners sets it.
         */
        fun getYear(act: AddIntervalAlarmActivity) = act.mY1
        fun setYear(act: AddIntervalAlarmActivity, year: Int) { act.mY1 = year }
        fun getMonth(act: AddIntervalAlarmActivity) = act.mM1
        fun setMonth(act: AddIntervalAlarmActivity, month: Int) { act.mM1 = month }
        fun getDay(act: AddIntervalAlarmActivity) = act.d1
        fun setDay(act: AddIntervalAlarmActivity, day: Int) { act.d1 = day }
        fun getDateDialog(act: AddIntervalAlarmActivity) = act.dateDialog
        fun setDateDialog(act: AddIntervalAlarmActivity, dialog: DateChooserDialog) { act.dateDialog = dialog }
        fun getLabelDialog(act: AddIntervalAlarmActivity) = act.inputDialog
        fun setLabelDialog(act: AddIntervalAlarmActivity, dialog: InputDialog) { act.inputDialog = dialog }
        fun getLabelName(act: AddIntervalAlarmActivity) = act.mylabel
        fun setLabelName(act: AddIntervalAlarmActivity, name: String) { act.mylabel = name }
        /**
         * Null until initShakeSwitch has run, or when the system returns no vibrator service.
         */
        fun getVibrator(act: AddIntervalAlarmActivity) = act.vibrator
    }

    // 弹窗
    private var dateDialog: DateChooserDialog? = null
    private var inputDialog: InputDialog? = null
    /**
     * Created only in showAlarmTipIfNeeded, and only while the tip preference is empty.
     */
    private var tipDialog: AlarmTipDialog? = null // 提示弹窗
    //震动
    private var vibrator: Vibrator? = null
    /**
     * Captured once when the activity instance is created; a new alarm takes today's date from it
     * in initListeners.
     */
    val calendar = Calendar.getInstance()
    /**
     * Request code written to alarm.requestCode. Any value of zero or below is recomputed before
     * use: -1 when the chosen time of day is later than the current minute of day, -2 otherwise. A
     * positive code from an edited alarm is kept.
     */
    private var m1: Int = 0
    private var cal: Int = 0
    private var alarmId: Int = 0
    private var mylabel: String = ""
    /**
     * Copied into alarm.music when the alarm is saved.
     */
    private var s_relor_a: String = ""
    private var ringtone: String = ""
    private var ringMode: Int = 0
    /**
     * Day, 1-based month and year of the start date, written to the entry in saveAlarm.
     */
    private var d1: Int = 0
    private var mM1: Int = 0
    private var mY1: Int = 0
    /**
     * Split from alarm.timeOfDay, which counts minutes since midnight: 450 gives hour 7 and minute
     * 30.
     */
    private var minute: Int = 0
    private var hour: Int = 0

    /**
     * When started is false, the screen closes and skips the base setup instead of reading the
     * unset alarm.
     */
    override fun initPage(savedInstanceState: Bundle?) = if (started) super.initPage(savedInstanceState) else finish()

    /**
     * Keeps the vibrator service in the vibrator field for onDestroy and for the companion
     * accessor.
     */
    private fun initShakeSwitch() {
        //开关判断
        vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        if (vibrator != null && vibrator!!.hasVibrator()) {
            // With a vibrator the alarm keeps its own setting (on for a new alarm).
            findViewById<TextView>(R.id.add_interval_alarm_shake_switch).text = if (alarm.shake) "开" else "关"
        } else {
            alarm.shake = false //如果没有震动则关闭开关
            findViewById<TextView>(R.id.add_interval_alarm_shake_switch).text = "关"
        }
    }

    /**
     * Copies every local field into the shared entry, so changes held only in fields (label, date,
     * ringtone) reach the entry here. The seek bars have already written the interval values. Then
     * it saves the last config, adds the entry to AlarmStore, sends "add_alarm" to the callback
     * and finishes the screen.
     */
    private fun saveAlarm() {
        // For example, hour 7 and minute 30 give 450. If the current minute of day is 420, the
        // time is later and the code becomes -1; at 480 it becomes -2.
        if (m1 <= 0) {
            m1 = if (hour * 60 + minute > AlarmScheduler.getCurrentMinuteOfDay()) {
                -1
            } else {
                -2
            }
        }
        // This test must run before the next line overwrites alarm.id, because after that a new
        // alarm can no longer be told apart.
        if (alarm.id == 0) {
            AlarmScheduler.saveAlarmId(alarmId) //保存数据
        }
        alarm.id = alarmId
        alarm.timeOfDay = hour * 60 + minute
        alarm.requestCode = m1
        alarm.enabled = true
        alarm.label = mylabel
        alarm.ringtone = ringtone
        alarm.music = s_relor_a
        alarm.ringMode = ringMode
        alarm.repeatType = cal
        alarm.alarmType = 2
        alarm.year = mY1
        alarm.month = mM1
        alarm.day = d1
        alarm.hourValue = hour //间隔开始时
        alarm.minuteValue = minute
        // The config saved here is what initListeners reads to prefill the ringtone, music, ring
        // mode and repeat type of the next new alarm.
        AlarmScheduler.saveLastConfig(alarm)
        AlarmStore.addAlarm(alarm)
        // The callback runs before finish(), while this activity still exists.
        addCallback?.onStatusChanged("add_alarm")
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any ringtone preview. The ?. call skips cancel when initShakeSwitch has not run.
        AlarmPlayer.stop()
        vibrator?.cancel()
    }

    override fun onDismiss() {
        AlarmPlayer.stop()
        dismissDialogs()
    }

    /**
     * Stops the preview whenever the screen leaves the foreground, not only when it is destroyed.
     */
    override fun onPause() {
        super.onPause()
        AlarmPlayer.stop()
    }

    /**
     * Derives hour and minute from alarm.timeOfDay and attaches every click, picker and seek bar
     * listener. Each interval listener writes its own bar's value into the shared entry and
     * rebuilds the summary text from all four bars.
     */
    @SuppressLint("SetTextI18n")
    override fun initData(saveInstanceState: Bundle?) {

        // 沉浸栏
        val topView = findViewById<LinearLayout>(R.id.add_interval_alarm_top)
        ImmersionHelper.setTopView(this, topView)
        ImmersionHelper.setStatusBarDark(this, true)
        minute = alarm.timeOfDay % 60
        hour = alarm.timeOfDay / 60

        // 单击监听
        findViewById<ImageView>(R.id.add_interval_alarm_back).setOnClickListener {
            MobclickAgent.onEvent(this@AddIntervalAlarmActivity, "Back_Alarm")
            dismissDialogs()
            finish()
        }

        // 说明
        SortMenu.bind(findViewById(R.id.add_interval_alarm_explain_tip), object : SortMenu.ClickCallback {
            override fun onClick() {
                HelpNotesActivity.start(this@AddIntervalAlarmActivity)
            }
        })

        // On any scroll it reads both pickers, recomputes a non-positive request code against the
        // current minute of day, writes the code and time into the entry and shows the scheduler's
        // countdown.
        findViewById<NumberPicker>(R.id.add_interval_alarm_picker_hours).setOnScrollListener { _, _ ->
            hour = findViewById<NumberPicker>(R.id.add_interval_alarm_picker_hours).value
            minute = findViewById<NumberPicker>(R.id.add_interval_alarm_picker_minutes).value
            if (m1 <= 0) {
                m1 = if (hour * 60 + minute > AlarmScheduler.getCurrentMinuteOfDay()) {
                    -1
                } else {
                    -2
                }
            }
            alarm.requestCode = m1
            alarm.timeOfDay = hour * 60 + minute
            findViewById<TextView>(R.id.add_interval_alarm_time_tip).text = "提示：距离响铃还有 " + AlarmScheduler.scheduleNextInterval(alarm)
        }


        // Same logic as the hours picker. Both handlers read both pickers, so either one leaves
        // the entry with the full time.
        findViewById<NumberPicker>(R.id.add_interval_alarm_picker_minutes).setOnScrollListener { _, _ ->
            hour = findViewById<NumberPicker>(R.id.add_interval_alarm_picker_hours).value
            minute = findViewById<NumberPicker>(R.id.add_interval_alarm_picker_minutes).value
            if (m1 <= 0) {
                m1 = if (hour * 60 + minute > AlarmScheduler.getCurrentMinuteOfDay()) {
                    -1
                } else {
                    -2
                }
            }
            alarm.requestCode = m1
            alarm.timeOfDay = hour * 60 + minute
            findViewById<TextView>(R.id.add_interval_alarm_time_tip).text = "提示：距离响铃还有 " + AlarmScheduler.scheduleNextInterval(alarm)
        }

        // These listeners receive this activity and reach its private fields through the companion
        // accessors.
        SortMenu.bind(findViewById(R.id.add_interval_alarm_begin_date), DateSelectListener(this))
        SortMenu.bind(findViewById(R.id.add_interval_alarm_name), LabelClickListener(this))
        findViewById<TextView>(R.id.add_interval_alarm_shake_switch).setOnClickListener(ShakeSwitchListener(this))
        // Saving goes through handleAction, so the permission check and the tip dialog come before
        // saveAlarm.
        SortMenu.bind(findViewById(R.id.add_interval_alarm_add), object : SortMenu.ClickCallback {
            override fun onClick() {
                MobclickAgent.onEvent(this@AddIntervalAlarmActivity, "Add_Alarm")
                dismissDialogs()
                handleAction("addAlarm")
            }
        }) // 添加闹钟

        // 间隔操作
        findViewById<AppCompatSeekBar>(R.id.add_interval_alarm_minute_seekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Minute and hour intervals can be combined, but a positive minute zeroes the day and
            // month bars. When their progress changes, SeekBar calls their own handlers, which
            // store 0 into dayValue and monthValue.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (progress > 0) {
                    findViewById<SeekBar>(R.id.add_interval_alarm_day_seekBar).progress = 0
                    findViewById<SeekBar>(R.id.add_interval_alarm_month_seekBar).progress = 0
                }
                alarm.minuteInterval = findViewById<AppCompatSeekBar>(R.id.add_interval_alarm_minute_seekBar).progress
                // The text is built in the order month, day, hour, minute, e.g. "0 月 0 天 2 时 15 分
                // ". It reads every bar, so it matches after the resets above.
                findViewById<TextView>(R.id.add_interval_alarm_every).text = (findViewById<SeekBar>(R.id.add_interval_alarm_month_seekBar).progress).toString() + " 月" + " " + findViewById<SeekBar>(R.id.add_interval_alarm_day_seekBar).progress.toString() + " 天" + " " + findViewById<SeekBar>(R.id.add_interval_alarm_hour_seekBar).progress.toString() + " 时" + " " + findViewById<AppCompatSeekBar>(R.id.add_interval_alarm_minute_seekBar).progress.toString() + " 分" + " "
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })

        findViewById<SeekBar>(R.id.add_interval_alarm_hour_seekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Same as the minute bar: a positive hour clears only day and month, and minute keeps
            // its value.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (progress > 0) {
                    findViewById<SeekBar>(R.id.add_interval_alarm_day_seekBar).progress = 0
                    findViewById<SeekBar>(R.id.add_interval_alarm_month_seekBar).progress = 0
                }
                alarm.hourInterval = findViewById<SeekBar>(R.id.add_interval_alarm_hour_seekBar).progress
                findViewById<TextView>(R.id.add_interval_alarm_every).text = (findViewById<SeekBar>(R.id.add_interval_alarm_month_seekBar).progress).toString() + " 月" + " " + findViewById<SeekBar>(R.id.add_interval_alarm_day_seekBar).progress.toString() + " 天" + " " + findViewById<SeekBar>(R.id.add_interval_alarm_hour_seekBar).progress.toString() + " 时" + " " + findViewById<AppCompatSeekBar>(R.id.add_interval_alarm_minute_seekBar).progress.toString() + " 分" + " "
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })

        findViewById<SeekBar>(R.id.add_interval_alarm_day_seekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // A positive day clears all other bars, so a day interval always stands alone. For
            // example, with hour at 3, moving this bar to 2 runs the hour bar's handler with 0,
            // which stores hourInterval 0. Then dayValue becomes 2 and the text reads "0 月 2 天 0 时
            // 0 分 ".
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (progress > 0) {
                    findViewById<AppCompatSeekBar>(R.id.add_interval_alarm_minute_seekBar).progress = 0
                    findViewById<SeekBar>(R.id.add_interval_alarm_hour_seekBar).progress = 0
                    findViewById<SeekBar>(R.id.add_interval_alarm_month_seekBar).progress = 0
                }
                alarm.dayValue = findViewById<SeekBar>(R.id.add_interval_alarm_day_seekBar).progress
                findViewById<TextView>(R.id.add_interval_alarm_every).text = (findViewById<SeekBar>(R.id.add_interval_alarm_month_seekBar).progress).toString() + " 月" + " " + findViewById<SeekBar>(R.id.add_interval_alarm_day_seekBar).progress.toString() + " 天" + " " + findViewById<SeekBar>(R.id.add_interval_alarm_hour_seekBar).progress.toString() + " 时" + " " + findViewById<AppCompatSeekBar>(R.id.add_interval_alarm_minute_seekBar).progress.toString() + " 分" + " "
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })

        findViewById<SeekBar>(R.id.add_interval_alarm_month_seekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Like the day bar, a positive month clears minute, hour and day, so monthValue is the
            // only interval left nonzero.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (progress > 0) {
                    findViewById<AppCompatSeekBar>(R.id.add_interval_alarm_minute_seekBar).progress = 0
                    findViewById<SeekBar>(R.id.add_interval_alarm_hour_seekBar).progress = 0
                    findViewById<SeekBar>(R.id.add_interval_alarm_day_seekBar).progress = 0
                }
                alarm.monthValue = findViewById<SeekBar>(R.id.add_interval_alarm_month_seekBar).progress
                findViewById<TextView>(R.id.add_interval_alarm_every).text = (findViewById<SeekBar>(R.id.add_interval_alarm_month_seekBar).progress).toString() + " 月" + " " + findViewById<SeekBar>(R.id.add_interval_alarm_day_seekBar).progress.toString() + " 天" + " " + findViewById<SeekBar>(R.id.add_interval_alarm_hour_seekBar).progress.toString() + " 时" + " " + findViewById<AppCompatSeekBar>(R.id.add_interval_alarm_minute_seekBar).progress.toString() + " 分" + " "
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })

        // 点击布局关闭弹窗
        val layout = findViewById<LinearLayout>(R.id.ll_add_interval_alarm)
        // Tapping the background closes any dialog that is open.
        layout.setOnClickListener { dismissDialogs() }

    }


    /**
     * Only "addAlarm" does anything; any other action or null is ignored. The save flow is the
     * block handed to checkPermission, so saving happens only when that block runs.
     */
    @SuppressLint("CheckResult")
    private fun handleAction(action: String?) {
        when (action) {
            "addAlarm" -> {
                ImageRotateUtil.checkPermission(this@AddIntervalAlarmActivity) {
                    showAlarmTipIfNeeded()
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initListeners() {
        val addAlarmLL = findViewById<FrameLayout>(R.id.add_interval_alarm_add_frame)
        ImageRotateUtil.rotateImage(this@AddIntervalAlarmActivity, addAlarmLL)
        // The pickers show the stored time, e.g. 450 sets 7 and 30.
        findViewById<NumberPicker>(R.id.add_interval_alarm_picker_hours).value = alarm.timeOfDay / 60
        findViewById<NumberPicker>(R.id.add_interval_alarm_picker_minutes).value = alarm.timeOfDay % 60

        // This uses the hour and minute fields, not the picker values just assigned above. An
        // edited alarm's positive code is kept.
        m1 = alarm.requestCode
        if (m1 <= 0) {
            m1 = if (hour * 60 + minute > AlarmScheduler.getCurrentMinuteOfDay()) {
                -1
            } else {
                -2
            }
        }

        // Written back before the new/edit branches, so the countdown below has a code and a time
        // even for a new alarm.
        alarm.requestCode = m1
        alarm.timeOfDay = hour * 60 + minute
        // An id of 0 marks a new alarm.
        if (alarm.id == 0) {
            // The first alarm gets id 1; otherwise the id is one more than the scheduler's
            // requestCode. A requestCode of 4 gives id 5 and the label "闹钟5".
            alarmId = if (AlarmStore.getAlarms().size == 0) {
                1
            } else {
                AlarmScheduler.requestCode + 1
            }
            mylabel = "闹钟" + alarmId
            // Reset to 0 so that saveAlarm recomputes the code from the final picker time.
            // alarm.requestCode keeps the value set above for the countdown.
            m1 = 0
            // Prefills from the last saved config, falling back to the entry's own values when
            // there is none.
            val config = AlarmScheduler.getLastConfig()
            if (config != null) {
                ringtone = config.ringtone
                s_relor_a = config.music
                ringMode = config.ringMode
                cal = config.repeatType
            } else {
                ringtone = alarm.ringtone
                s_relor_a = alarm.music
                ringMode = alarm.ringMode
                cal = alarm.repeatType
            }
            // Calendar.MONTH starts at 0, so adding 1 gives 1 to 12. The date goes into the entry
            // at once, so the countdown uses today.
            d1 = calendar.get(Calendar.DATE)
            mM1 = calendar.get(Calendar.MONTH) + 1
            mY1 = calendar.get(Calendar.YEAR)
            alarm.year = mY1
            alarm.month = mM1
            alarm.day = d1
        } else {
            alarmId = alarm.id
            m1 = alarm.requestCode
            mylabel = alarm.label
            ringtone = alarm.ringtone
            s_relor_a = alarm.music
            ringMode = alarm.ringMode
            cal = alarm.repeatType
            mY1 = alarm.year
            mM1 = alarm.month
            d1 = alarm.day
            // Restores the four bars from the entry. For each value that differs from a bar's
            // current progress, that bar's attached change listener runs.
            findViewById<AppCompatSeekBar>(R.id.add_interval_alarm_minute_seekBar).progress = alarm.minuteInterval
            findViewById<SeekBar>(R.id.add_interval_alarm_hour_seekBar).progress = alarm.hourInterval
            findViewById<SeekBar>(R.id.add_interval_alarm_day_seekBar).progress = alarm.dayValue
            findViewById<SeekBar>(R.id.add_interval_alarm_month_seekBar).progress = alarm.monthValue
            findViewById<TextView>(R.id.add_interval_alarm_shake_switch).text = if (alarm.shake) "开" else "关"
        }
        // The countdown comes from the entry as prepared above.
        findViewById<TextView>(R.id.add_interval_alarm_time_tip).text = "提示：距离响铃还有 " + AlarmScheduler.scheduleNextInterval(alarm)
        // This runs after the edit branch: without a vibrator the switch and alarm.shake end up
        // off; with one they keep the alarm's setting.
        initShakeSwitch() // 初始化震动开关
        // Shown as year-month-day without zero padding: month 3 and day 7 end in "-3-7".
        findViewById<TextView>(R.id.add_interval_alarm_begin_date).text = mY1.toString() + "-" + mM1 + "-" + d1
        findViewById<TextView>(R.id.add_interval_alarm_name).text = mylabel
    }

    // 处理tip
    private fun showAlarmTipIfNeeded() {
        if (TextUtils.isEmpty(PrefsHelper.getString("ddnz_alarm_tip_switch"))) {
            tipDialog = AlarmTipDialog(this@AddIntervalAlarmActivity, mylabel)
            tipDialog!!.setCallback(object : AlarmTipDialog.AlarmTipCallback {
                override fun onPositive() {
                    saveAlarm()
                }

                override fun onNegative() {
                    HelpNotesActivity.start(this@AddIntervalAlarmActivity)
                }
            })
            tipDialog!!.show()
        } else {
            saveAlarm()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_interval_alarm
    }

    /**
     * Each dialog stays null until it is created, so only the ones that exist are dismissed; the
     * references are kept after dismissal.
     */
    private fun dismissDialogs() {
        if (dateDialog != null) dateDialog!!.dismiss()
        if (inputDialog != null) inputDialog!!.dismiss()
        if (tipDialog != null) tipDialog!!.dismiss()
    }
}
