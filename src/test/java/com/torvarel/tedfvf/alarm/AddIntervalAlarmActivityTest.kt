/*
 * Tests the interval alarm editor opened from the alarm tab. today and todayText are computed once
 * when the test object is created and are compared with the editor's start-date label, written as
 * year-month-day with no zero padding. The add test goes through the date dialog, the hour seek
 * bar, the name dialog and the save tip, then checks the stored fields, the tip preference and the
 * first ring. The edit test checks that an existing interval alarm fills the form and saves its
 * values unchanged.
 */
package com.torvarel.tedfvf.alarm

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import app.alarm.AlarmStore
import app.alarm.list.AlarmEntry
import app.alarm.list.openAlarmTab
import app.common.util.PrefsHelper
import com.mh.scan.skymutual.R
import com.shawnlin.numberpicker.NumberPicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/** The interval alarm editor, opened from the alarm tab: add (a start date before today is refused), edit. */
@RunWith(RobolectricTestRunner::class)
class AddIntervalAlarmActivityTest {
    private val today = Calendar.getInstance()
    /**
     * Calendar months are zero-based, hence the + 1; without padding, the fifth of March ends in
     * -3-5.
     */
    private val todayText = "${today.get(Calendar.YEAR)}-${today.get(Calendar.MONTH) + 1}-${today.get(Calendar.DAY_OF_MONTH)}"

    private fun editor(tab: Activity) = next(tab, AddIntervalAlarmActivity::class.java)

    @Test
    fun addIntervalAlarmFromTabRefusingAStartBeforeToday() {
        val tab = openAlarmTab()
        tab.click(R.id.bt_alarm)
        tab.click(R.id.iv_interval_alarm_clock_type)
        val editor = editor(tab)
        assertEquals(todayText, editor.text(R.id.add_interval_alarm_begin_date))

        // Clicking the third child of the years picker moves the year; the toast shows the chosen
        // date fell before today, and the label must keep today's date.
        editor.click(R.id.add_interval_alarm_begin_date)
        ShadowDialog.getLatestDialog().run {
            findViewById<NumberPicker>(R.id.years).getChildAt(2).performClick()
            findViewById<View>(R.id.confirm).performClick()
        }
        assertEquals("起始日期不能早于当前日期", ShadowToast.getTextOfLatestToast())
        assertEquals(todayText, editor.text(R.id.add_interval_alarm_begin_date))

        // Setting progress directly still updates the label; it lists months, days, hours and
        // minutes, with a trailing space.
        editor.findViewById<SeekBar>(R.id.add_interval_alarm_hour_seekBar).progress = 2
        assertEquals("0 月 0 天 2 时 0 分 ", editor.text(R.id.add_interval_alarm_every))
        editor.click(R.id.add_interval_alarm_name)
        ShadowDialog.getLatestDialog().run {
            findViewById<EditText>(R.id.folder_EditText).setText("吃药")
            findViewById<View>(R.id.folder_ok).performClick()
        }
        // The tip switch is toggled before confirming, which stores close under
        // ddnz_alarm_tip_switch; the edit test sets the same value up front to skip this dialog.
        editor.click(R.id.add_interval_alarm_add)
        ShadowDialog.getLatestDialog().run {
            findViewById<View>(R.id.dd_edit_alarm_tip_switch).performClick()
            findViewById<View>(R.id.dd_edit_alarm_tip_confirm).performClick()
        }

        assertEquals("close", PrefsHelper.getString("ddnz_alarm_tip_switch"))
        val saved = AlarmStore.getAlarms().single()
        // Expected: type 2, hourOffset 2 from the seek bar, the typed label, today as the start
        // date, and enabled.
        assertEquals(listOf(2, 2, "吃药", todayText, true), listOf(saved.type, saved.hourOffset, saved.label, "${saved.year}-${saved.month}-${saved.day}", saved.isEnabled))
        // the first ring is the start time, within the next day
        val ring = nextRing()
        // saved.time % 1440 gives the minute of day, for example 1530 becomes 90, which is 01:30;
        // the ring's hour and minute must match it.
        assertEquals(saved.time % 1440, ring.get(Calendar.HOUR_OF_DAY) * 60 + ring.get(Calendar.MINUTE))
        assertTrue(ring.timeInMillis - System.currentTimeMillis() < 86_400_000)
    }

    @Test
    fun editIntervalAlarmShowsItsIntervalAndKeepsIt() {
        // With the tip closed beforehand, saving goes through without a dialog.
        PrefsHelper.putString("ddnz_alarm_tip_switch", "close")
        // Seeds id 3 at minute 600 with repeat 5, vibration off, type 2 and 3 in the hour slot
        // that the seek bar reads back; its start date is set to today.
        val alarm = AlarmEntry(3, 600, 5, true, "默认铃声", "", "吃药", 100, 10, false, 2, 0, 3, 0, 0).apply {
            year = today.get(Calendar.YEAR); month = today.get(Calendar.MONTH) + 1; day = today.get(Calendar.DAY_OF_MONTH)
        }
        val tab = openAlarmTab(alarm)
        shadowOf(Looper.getMainLooper()).idle()
        tab.findViewById<RecyclerView>(R.id.rcv_alarm_list).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.war).performClick()
        val editor = editor(tab)
        // The seek bar must show the stored 3 hours, and the labels must match the seeded alarm.
        assertEquals(3, editor.findViewById<SeekBar>(R.id.add_interval_alarm_hour_seekBar).progress)
        assertEquals(listOf("0 月 0 天 3 时 0 分 ", "吃药", "关"),
            listOf(editor.text(R.id.add_interval_alarm_every), editor.text(R.id.add_interval_alarm_name), editor.text(R.id.add_interval_alarm_shake_switch)))

        editor.click(R.id.add_interval_alarm_add)

        val saved = AlarmStore.getAlarms().single()
        // Saving without changes must keep every seeded value: id, time, hourOffset, type, repeat
        // and vibration.
        assertEquals(listOf(3, 600, 3, 2, 5, false), listOf(saved.id, saved.time, saved.hourOffset, saved.type, saved.repeat, saved.isVibrate))
    }
}
