/*
 * Full-screen ring screen that wakes the device, shows over the lock screen, plays the alarm's
 * sound and vibration, and ends on a swipe, a tap or a three-minute timeout. initData loads the
 * alarm named by the intent's alarm_id, where 0 means a timer ring with no stored alarm. It then
 * picks the layout and starts the ringing and the headset routing. Each end path reaches
 * finishAlarm, which schedules the next ring through AlarmScheduler, stops sound and closes the
 * activity; snooze schedules its own ring and passes false so that step is skipped. onDestroy
 * undoes the pending timeout, the receiver, the wake lock and the audio routing.
 */
package com.torvarel.tedfvf.alarm

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.PowerManager
import android.os.Vibrator
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.mh.scan.skymutual.R
import com.tortavex.uweyct.base.BaseActivity

import app.feature.alarm.helper.AlarmHelper as AlarmScheduler
import app.alarm.AlarmStore
import app.alarm.TimeUtils
import app.alarm.list.AlarmEntry

class AlarmRingActivity : BaseActivity() {

    private var vibrator: Vibrator? = null
    private var mediaPlayer: MediaPlayer? = null
    private var headsetPlugReceiver: HeadsetPlugReceiver? = null

    /**
     * Stays null for a timer ring (alarm_id 0); the dismiss, tap and finish paths branch on that
     * null.
     */
    private var currentAlarm: AlarmEntry? = null
    /**
     * True when the intent carried a nonzero alarm_id. It chooses the layout, the tap behaviour
     * and which notification id stopAlarm cancels.
     */
    private var hasAlarmId: Boolean = false
    /**
     * Set by the touch listener of whichever swipe strip is touched, so onFling knows which
     * direction counts: 1 for the first strip, 2 for the second.
     */
    private var gestureMode: Int = 0
    private var wakeLock: PowerManager.WakeLock? = null
    /** Audio mode and speakerphone from before the headset routing, restored in onDestroy. */
    private var savedAudio: Pair<Int, Boolean>? = null
    /**
     * Created with the activity, so the timeout runnable runs on the thread that built it.
     * onDestroy clears it so a late timeout cannot fire on a finished screen.
     */
    private val handler = Handler()
    /**
     * Distance in pixels, because MotionEvent coordinates are in pixels.
     */
    private val swipeThreshold: Float = 200f

    private val gestureDetector = GestureDetector(object : GestureDetector.OnGestureListener {
        override fun onDown(e: MotionEvent): Boolean {
            return false
        }

        override fun onShowPress(e: MotionEvent) {
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            return false
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            return false
        }

        override fun onLongPress(e: MotionEvent) {
        }

        // Mode 1 dismisses on a rightward fling longer than the threshold, for example x from 100
        // to 350 gives 250 > 200. Mode 2 dismisses on an upward fling, where y shrinks by more
        // than 200.
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (gestureMode == 1 && e2.x - e1!!.x > swipeThreshold) {
                handleDismiss()
            }
            if (gestureMode == 2 && e1!!.y - e2.y > swipeThreshold) {
                handleDismiss()
            }
            return false
        }
    })

    /**
     * Sound is stopped before the new ring is scheduled. finishAlarm(false) then closes the screen
     * without scheduling the regular next ring, so the snooze ring is the one left set.
     */
    private fun snooze() {
        stopAlarm()
        val alarm = currentAlarm!!
        // The delay is passed as delayMinutes times 60, so a 5-minute snooze passes 300.
        AlarmScheduler.scheduleAlarm(alarm, alarm.delayMinutes * 60)
        Toast.makeText(this, alarm.delayMinutes.toString() + "分钟后再次响铃", Toast.LENGTH_LONG).show()
        finishAlarm(false)
    }

    private fun stopAlarm() {
        mediaPlayer?.stop()
        mediaPlayer?.release()
        mediaPlayer = null
        // Cancels one of two notification ids, chosen by whether this ring came from a stored
        // alarm or a timer.
        if (hasAlarmId) {
            AlarmScheduler.cancelNotification(9998)
        } else {
            AlarmScheduler.cancelNotification(9999)
        }
        vibrator?.cancel()
    }

    private fun startVibration() {
        val v = getSystemService(VIBRATOR_SERVICE) as Vibrator
        vibrator = v
        // With repeat index 0 the pattern of 1000 ms off and 1000 ms on loops until stopAlarm or
        // onDestroy calls cancel.
        val pattern = longArrayOf(1000, 1000)
        v.vibrate(pattern, 0)
    }

    private fun startRingtone() {
        // 1. 获取闹钟引用
        val alarm = currentAlarm

        // 2. 处理震动
        alarm?.let {
            // Vibration is only started for a stored alarm with vibrate on. A timer ring only
            // plays sound.
            if (it.isVibrateEnabled) {
                startVibration()
            }
        }

        // 3. 计算音量 (默认满音量 1.0f)
        val targetVolume = alarm?.volume?.let { volumePercent ->
            volumePercent.toFloat() / 100f
        } ?: 1.0f

        // 4. 确定最终的 URI 原始字符串
        val finalRingtoneUri = alarm?.ringtoneUri ?: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString()

        // mediaPlayer is set only after start() succeeds. On failure the player is released and
        // the default alarm sound plays instead; vibration keeps running.
        val player = MediaPlayer()
        try {
            player.setDataSource(this, Uri.parse(finalRingtoneUri))
            player.setVolume(targetVolume, targetVolume)
            player.isLooping = true
            player.prepare()
            player.start()
            mediaPlayer = player
        } catch (exception: Exception) {
            // 播放失败时改用默认闹铃
            player.release()
            // MediaPlayer.create returns null if the default sound cannot be prepared; mediaPlayer
            // then stays null and the ring is silent apart from any vibration.
            mediaPlayer = MediaPlayer.create(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM))?.apply {
                setVolume(targetVolume, targetVolume)
                isLooping = true
                start()
            }
        }
    }

    private fun registerHeadsetReceiver() {
        headsetPlugReceiver = HeadsetPlugReceiver()
        val filter = IntentFilter()
        // HEADSET_PLUG is a sticky broadcast, so registering also delivers the last plug state
        // straight away.
        filter.addAction("android.intent.action.HEADSET_PLUG")
        registerReceiver(headsetPlugReceiver, filter)
    }

    override fun onDestroy() {
        // Pending timeout callbacks are removed first, so a timeout cannot call handleDismiss
        // during teardown.
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        // None is registered when the alarm id was unknown.
        headsetPlugReceiver?.let { unregisterReceiver(it) }
        stopAlarm()
        vibrator?.cancel()
        wakeLock?.release()
        // The speaker routing set for a wired headset is put back as it was.
        savedAudio?.let { (mode, speaker) ->
            (getSystemService(Context.AUDIO_SERVICE) as AudioManager).apply { this.mode = mode; isSpeakerphoneOn = speaker }
        }
    }

    inner class HeadsetPlugReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A missing state extra or state 0, meaning unplugged, is ignored. Only state 1
            // reapplies the routing, and the routing saved earlier stays in place.
            if (!intent!!.hasExtra("state") || intent.getIntExtra("state", 0) == 0) {
                return
            } else if (intent.getIntExtra("state", 0) == 1) {
                configureHeadsetAudio()
            }
        }
    }

    @SuppressLint("WrongConstant")
    private fun configureHeadsetAudio() {
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Nothing changes unless a wired headset is connected.
        if (audioManager.isWiredHeadsetOn) {
            // Only the first call records the routing, so a later plug event does not overwrite
            // the original values with ones this method has already changed.
            if (savedAudio == null) savedAudio = audioManager.mode to audioManager.isSpeakerphoneOn
            // Setting 1 turns on the speakerphone in communication mode alongside the headset. Any
            // other value turns the speakerphone off.
            if (AlarmScheduler.getEarphoneSetting() == 1) {
                audioManager.isMicrophoneMute = false
                audioManager.isSpeakerphoneOn = true
                setVolumeControlStream(AudioManager.STREAM_MUSIC)
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION)
            } else {
                audioManager.isSpeakerphoneOn = false
            }
        }
    }

    /**
     * 点亮并解锁屏幕、获取唤醒锁，按闹铃类型显示界面并开始响铃
     */
    @SuppressLint("InvalidWakeLockTag")
    override fun initData(savedInstanceState: Bundle?) {
        // These flags let the ring show over the keyguard and turn the screen on without the user
        // unlocking.
        window.addFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        )

        // 2. 唤醒锁
        if (wakeLock == null) {
            val pm = getSystemService(POWER_SERVICE) as PowerManager
            wakeLock = pm.newWakeLock(
                PowerManager.ACQUIRE_CAUSES_WAKEUP or PowerManager.ON_AFTER_RELEASE or PowerManager.FULL_WAKE_LOCK,
                "DingDong_Alarm"
            )
        }

        // Any hold already taken is dropped first so the acquire below starts from a single hold.
        // The exception from releasing an unheld lock is swallowed.
        try {
            if (wakeLock != null) {
                wakeLock!!.release()
            }
        } catch (exception: Exception) {
        }

        if (wakeLock != null) wakeLock!!.acquire()

        // 1. 获取闹铃ID
        val alarmId = intent.getIntExtra("alarm_id", 0)
        hasAlarmId = alarmId != 0
        if (alarmId != 0) {
            // If no stored alarm matches the id, setup stops here. No timeout, listeners, sound or
            // headset receiver are set up.
            val alarm = AlarmStore.getAlarmById(alarmId) ?: return
            this.currentAlarm = alarm
        }

        if (hasAlarmId) {
            findViewById<TextView>(R.id.tv_name).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_time).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_timer).visibility = View.GONE

            // Style 0 shows the rightward-swipe strip; any other style shows the upward-swipe
            // strip. The other strip is hidden so only one gesture is offered.
            if (AlarmScheduler.getAlarmStyle() == 0) {
                findViewById<LinearLayout>(R.id.ll_scroll_one).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_scroll_two).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.ll_scroll_one).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_scroll_two).visibility = View.VISIBLE
            }

            val tvName = findViewById<TextView>(R.id.tv_name)
            tvName.setText(currentAlarm!!.label.toString())
            val tvTime = findViewById<TextView>(R.id.tv_time)
            // The time label is formatted from TimeUtils.utcOffset instead of being read from the
            // alarm.
            val timeUtils = TimeUtils
            val utcTime = timeUtils.utcOffset
            tvTime.setText(timeUtils.formatHourMinute(utcTime))

            val alarm = currentAlarm

            // Only type 1 offers snooze, so only it shows the snooze minutes. Every other case
            // shows the tap-to-close hint.
            if (alarm != null && alarm.type == 1) {
                val tvDelayTime = findViewById<TextView>(R.id.tv_delay_time)
                tvDelayTime.text = "${alarm.delayMinutes}分钟后再响"
            } else if (alarm != null && alarm.type == 2) {
                val tvDelayTime = findViewById<TextView>(R.id.tv_delay_time)
                tvDelayTime.setText("点击关闭提示")
            } else {
                val tvDelayTime = findViewById<TextView>(R.id.tv_delay_time)
                tvDelayTime.setText("点击关闭提示")
            }
        } else {
            // 没有闹铃 ID 时显示计时器布局
            findViewById<TextView>(R.id.tv_name).visibility = View.GONE
            findViewById<TextView>(R.id.tv_time).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_timer).visibility = View.VISIBLE

            // 隐藏滑动提示
            findViewById<LinearLayout>(R.id.ll_scroll_one).visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.ll_scroll_two).visibility = View.GONE

            val tvDelayTime = findViewById<TextView>(R.id.tv_delay_time)
            tvDelayTime.setText("点击关闭提示")
        }

        // 3. 3 分钟后自动关闭
        handler.postDelayed(object : Runnable {
            override fun run() {
                handleDismiss()
            }
        }, (180 * 1000).toLong())
        setupTouchListeners()
        startRingtone()
        // This applies the routing for a headset that is already connected. The receiver
        // registered next handles later plug events.
        configureHeadsetAudio()
        registerHeadsetReceiver()
    }

    private fun handleDismiss() {
        // 计时器响铃没有闹钟对象，直接关闭
        val alarm = currentAlarm ?: run {
            finishAlarm()
            return
        }
        if (alarm.type == 1) {
            // A type 1 alarm is only disabled when its alarmId is -1. Other type 1 alarms stay
            // enabled for their next ring.
            if (alarm.alarmId == -1) {
                alarm.isEnabled = false
            }
        } else {
            // 没有任何重复设置时关闭闹钟
            if (alarm.minuteOffset <= 0 && alarm.hourOffset <= 0 && alarm.dayOffset <= 0 && alarm.monthOffset <= 0) {
                alarm.isEnabled = false
            }
        }
        // The alarm is saved before finishAlarm so the stored enabled flag matches what is
        // scheduled next.
        AlarmStore.updateAlarm(alarm)
        finishAlarm()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_alarm_ring
    }

    override fun initListeners() {
    }

    private fun setupTouchListeners() {
        val llScrollOne = findViewById<LinearLayout>(R.id.ll_scroll_one)
        llScrollOne.setOnTouchListener(object : View.OnTouchListener {
            // Returning true keeps the touch stream on this strip, so the detector sees the down
            // and up events that make a fling.
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                gestureMode = 1
                gestureDetector.onTouchEvent(event!!)
                return true
            }
        })

        val llScrollTwo = findViewById<LinearLayout>(R.id.ll_scroll_two)
        llScrollTwo.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                gestureMode = 2
                gestureDetector.onTouchEvent(event!!)
                return true
            }
        })

        val tvDelayTime = findViewById<TextView>(R.id.tv_delay_time)
        tvDelayTime.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (hasAlarmId) {
                    val alarm = currentAlarm
                    // Tapping snoozes a type 1 alarm. Any other tap closes the ring through
                    // finishAlarm directly, which skips the enabled-state update that
                    // handleDismiss makes.
                    if (alarm != null && alarm.type == 1) {
                        snooze()
                        return
                    } else if (alarm != null && alarm.type == 2) {
                        finishAlarm()
                        return
                    }else{
                        finishAlarm()
                        return
                    }
                } else {
                    finishAlarm()
                }
            }
        })
    }

    private fun finishAlarm(calculateNext: Boolean = true) {
        // 1. 获取当前闹钟对象
        val alarm = currentAlarm

        // 2. 只有闹钟不为 null 时才安排下一次响铃; a snooze keeps the ring it has just set
        if (alarm != null && calculateNext) {
            // Only a type 1 alarm with a positive alarmId gets the repeating reschedule. Type 1
            // with alarmId -1 or 0 schedules nothing, and every other type uses
            // scheduleCommemorationDay.
            if (alarm.type == 1) {
                if (alarm.alarmId > 0) {
                    AlarmScheduler.scheduleNextRepeating(alarm, calculateNext)
                }
            } else if (alarm.type == 2) {
                AlarmScheduler.scheduleCommemorationDay(alarm, calculateNext)
            } else {
                AlarmScheduler.scheduleCommemorationDay(alarm, calculateNext)
            }
        }

        // 3. 停止所有音效与震动
        stopAlarm()

        // 4. 关闭 Activity，不使用过渡动画
        finish()
        overridePendingTransition(0, 0)
    }
}

private fun PowerManager.WakeLock.acquire() = WakeLocks.acquire(this)

private fun PowerManager.WakeLock.release() = WakeLocks.release(this)
