/*
 * Exercises a ringing alarm: scheduling through AlarmHelper, firing through the AlarmManager
 * shadow, the ring screen's sound, vibration, audio routing and wake lock, and the ways the screen
 * closes. Each case stores one alarm at the current minute of day, so a daily repeat's next ring
 * is exactly 1440 minutes away and a snooze lands 10 minutes away. Sounds become playable by
 * registering media info with ShadowMediaPlayer, and a create listener collects every player the
 * screen makes. Swipes are simulated with synthetic touch sequences, and timeouts by advancing the
 * main looper's virtual clock.
 */
package com.torvarel.tedfvf.alarm

import android.app.AlarmManager
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.os.Looper
import android.os.PowerManager
import android.os.SystemClock
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import app.alarm.AlarmStore
import app.alarm.list.AlarmEntry
import app.common.util.PrefsHelper
import app.feature.alarm.helper.AlarmHelper
import com.mh.scan.skymutual.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.time.Duration
import java.util.Calendar

/** An alarm that rings: the receiver, the ring screen, dismiss by fling or after 180 s, snooze. */
@RunWith(RobolectricTestRunner::class)
class AlarmRingActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val alarmManager = shadowOf(app.getSystemService(AlarmManager::class.java))
    /**
     * One minute in milliseconds; ring times are compared in whole minutes since the epoch, so
     * seconds elapsed during the test do not matter.
     */
    private val minute = 60_000L
    /**
     * Stored sound URI; only the first test registers media info for it, so elsewhere it cannot be
     * played.
     */
    private val sound = "content://media/internal/audio/media/1"

    /**
     * Saves a single alarm at the current minute of day with the given id, repeat, type and hour
     * value. The 50 and 10 arguments are read back in the first test as volume 0.5 and the
     * ten-minute snooze text.
     */
    private fun store(id: Int, repeat: Int, type: Int = 1, hours: Int = 0) =
        AlarmEntry(id, AlarmHelper.getCurrentMinuteOfDay(), repeat, true, "默认铃声", sound, "起床", 50, 10, true, type, 0, hours, 0, 0)
            .also { AlarmStore.saveAlarms(listOf(it)) }

    /**
     * Opens the ring screen directly from an intent carrying alarm_id, without going through the
     * receiver.
     */
    private fun ring(id: Int) = Robolectric.buildActivity(AlarmRingActivity::class.java, Intent().putExtra("alarm_id", id)).setup().get()

    /**
     * Sends down, two moves and up, 10 ms apart, each a third further along (dx, dy) from (10,
     * 300). For example, dx 300 puts the events at x 10, 110, 210 and 310.
     */
    private fun fling(view: View, dx: Float, dy: Float) {
        val t = SystemClock.uptimeMillis()
        for ((i, action) in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).withIndex()) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 10 + dx * i / 3, 300 + dy * i / 3, 0))
        }
    }

    /**
     * Trigger time of the earliest scheduled alarm, in whole minutes.
     */
    private fun nextRingMinute() = alarmManager.peekNextScheduledAlarm()!!.triggerAtTime / minute

    @Test
    fun firedAlarmRingsAndFlingDismissSchedulesTheNextRing() {
        val players = mutableListOf<MediaPlayer>()
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(sound)), ShadowMediaPlayer.MediaInfo(60_000, 0))
        // Earphone preference 1 with a wired headset reported; the screen is still expected to
        // turn the speakerphone on, and destroy must turn it off again.
        PrefsHelper.putInt("alarm_earphone", 1)
        val audio = app.getSystemService(AudioManager::class.java)
        @Suppress("DEPRECATION") audio.isWiredHeadsetOn = true
        val now = System.currentTimeMillis()
        // Schedules the next ring of an alarm with repeat 127 stored at the current minute.
        AlarmHelper.scheduleNextRepeating(store(5, 127), false)

        // Fires the scheduled intent; idling lets the receiver run, and it must start the ring
        // screen for id 5.
        alarmManager.fireAlarm(alarmManager.peekNextScheduledAlarm()!!)
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(AlarmRingActivity::class.java.name to 5, started.component!!.className to started.getIntExtra("alarm_id", 0))
        val controller = Robolectric.buildActivity(AlarmRingActivity::class.java, started).setup()
        val screen = controller.get()

        assertEquals("起床", screen.findViewById<TextView>(R.id.tv_name).text)
        assertEquals("10分钟后再响", screen.findViewById<TextView>(R.id.tv_delay_time).text)
        // Exactly one player must be created, playing and looping; the stored volume of 50 appears
        // as 0.5.
        val player = shadowOf(players.single())
        assertTrue(players.single().isPlaying && players.single().isLooping)
        assertEquals(0.5f, player.leftVolume)
        val vibrator = shadowOf(screen.getSystemService(Vibrator::class.java))
        assertTrue(vibrator.isVibrating)
        assertArrayEquals(longArrayOf(1000, 1000), vibrator.pattern)
        assertTrue(audio.isSpeakerphoneOn)

        // A rightward fling on the first scroll view must dismiss the screen, stop the player and
        // stop vibration.
        fling(screen.findViewById(R.id.ll_scroll_one), 300f, 0f)

        assertTrue(screen.isFinishing)
        assertEquals(ShadowMediaPlayer.State.END, player.state)
        assertFalse(vibrator.isVibrating)
        // The alarm sits at the current minute, so the next ring is the same minute one day later:
        // now / minute + 1440.
        assertEquals(now / minute + 1440, nextRingMinute())
        // The wake lock is still held after finish and is released only by destroy; afterwards the
        // audio mode must be back to normal with the speakerphone off.
        val wakeLock = ShadowPowerManager.getLatestWakeLock()
        assertTrue(PowerManager.WakeLock::class.java.getMethod("isHeld").invoke(wakeLock) as Boolean)
        controller.destroy()
        assertFalse(PowerManager.WakeLock::class.java.getMethod("isHeld").invoke(wakeLock) as Boolean)
        assertEquals(AudioManager.MODE_NORMAL to false, audio.mode to audio.isSpeakerphoneOn)
    }

    @Test
    fun oneShotDismissedByFlingUpIsSwitchedOff() {
        // Style 1 hides the first scroll view, so this dismissal swipes the second one upward.
        PrefsHelper.putInt("alarm_style", 1)
        store(6, -1)
        // the stored sound can't be read: the default alarm sound rings instead
        val players = mutableListOf<MediaPlayer>()
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)), ShadowMediaPlayer.MediaInfo(60_000, 0))
        val screen = ring(6)
        assertTrue(players.last().isPlaying && players.last().isLooping)
        // The first player has ended; the last one plays the default alarm URI registered above.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.first()).state)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ll_scroll_one).visibility)

        fling(screen.findViewById(R.id.ll_scroll_two), 0f, -300f)

        assertTrue(screen.isFinishing)
        // After dismissal the one-shot alarm is stored as disabled and nothing is left scheduled.
        assertFalse(AlarmStore.findAlarm(6)!!.isEnabled)
        assertTrue(alarmManager.scheduledAlarms.isEmpty())
    }

    @Test
    fun snoozeRingsAgainAfterItsDelay() {
        val now = System.currentTimeMillis()
        store(5, 127)
        val screen = ring(5)

        // Tapping the snooze text must close the screen, show a toast and schedule a ring 10
        // minutes after now.
        screen.findViewById<View>(R.id.tv_delay_time).performClick()

        assertTrue(screen.isFinishing)
        assertEquals("10分钟后再次响铃", ShadowToast.getTextOfLatestToast())
        assertEquals(now / minute + 10, nextRingMinute())
    }

    @Test
    fun intervalAlarmClosesAfter180SecondsAndRingsAgainAfterItsInterval() {
        // The start is 60 minutes ago and the interval is 1 hour, so after closing the next ring
        // is start + 120 minutes; for example, a 09:00 start seen at 10:00 rings next at 11:00.
        val start = Calendar.getInstance().apply { add(Calendar.MINUTE, -60) }
        AlarmStore.saveAlarms(listOf(store(8, -1, type = 2, hours = 1).apply {
            year = start.get(Calendar.YEAR); month = start.get(Calendar.MONTH) + 1; day = start.get(Calendar.DAY_OF_MONTH)
            hourValue = start.get(Calendar.HOUR_OF_DAY); minuteValue = start.get(Calendar.MINUTE)
        }))
        val screen = ring(8)
        // After 179 s of virtual time the screen must still be open; the 180th second closes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(179))
        assertFalse(screen.isFinishing)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        assertTrue(screen.isFinishing)
        // Closing on timeout leaves the interval alarm enabled.
        assertTrue(AlarmStore.findAlarm(8)!!.isEnabled)
        assertEquals(start.timeInMillis / minute + 120, nextRingMinute())
    }

    @Test
    fun unknownAlarmIdClosesWithoutError() {
        // Id 99 has no stored alarm; setup and destroy must both finish without throwing.
        Robolectric.buildActivity(AlarmRingActivity::class.java, Intent().putExtra("alarm_id", 99)).setup().destroy()
    }
}
