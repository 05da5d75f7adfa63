/*
 * Tests the normal alarm editor reached from the alarm tab, and defines small helpers that the
 * interval editor tests in this package reuse. The tests act through real views: taps on number
 * picker children step values, dialogs are taken as the latest shown one, and outcomes are read
 * from AlarmStore, the AlarmManager shadow and the tab's list. The add test checks the stored
 * fields, the weekday and minute of the first ring, and the countdown tip. The edit test checks
 * that the form is filled from the row and that the new hour is saved and rescheduled.
 */
package com.torvarel.tedfvf.alarm

import android.app.Activity
import android.app.AlarmManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.alarm.AlarmStore
import app.alarm.list.AlarmEntry
import app.alarm.list.openAlarmTab
import app.common.util.PrefsHelper
import app.feature.alarm.helper.AlarmHelper
import com.mh.scan.skymutual.R
import com.shawnlin.numberpicker.NumberPicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/**
 * Clicks the view with the given id and returns performClick's result.
 */
fun Activity.click(id: Int) = findViewById<View>(id).performClick()

/**
 * Reads a TextView's current text as a String.
 */
fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

/** When the next scheduled alarm rings; also used by the interval editor's test. */
fun nextRing(): Calendar = Calendar.getInstance().apply {
    // Takes the earliest entry held by the AlarmManager shadow; the !! throws when nothing is
    // scheduled, so callers must save an alarm first.
    timeInMillis = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()!!.triggerAtTime
}

/** The normal alarm editor, opened from the alarm tab: add, edit. */
@RunWith(RobolectricTestRunner::class)
class AddAlarmActivityTest {
    private fun editor(tab: Activity) = next(tab, AddAlarmActivity::class.java)

    @Test
    fun addNormalAlarmFromTab() {
        val tab = openAlarmTab()
        tab.click(R.id.bt_alarm)
        // Tapping the add button must first reveal the normal-type choice; tapping its icon then
        // starts the editor.
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.tv_normal_alarm_clock_type).visibility)
        tab.click(R.id.iv_normal_alarm_clock_type)
        val editor = editor(tab)

        val hours = editor.findViewById<NumberPicker>(R.id.add_normal_alarm_picker_hours)
        val minutes = editor.findViewById<NumberPicker>(R.id.add_normal_alarm_picker_minutes)
        // One click on the first child steps the picker; the edit test shows this raising 8 to 9.
        // The expected time is read back from the pickers rather than fixed, so the test holds at
        // any clock time, for example 7 h and 31 min gives 451.
        minutes.getChildAt(0).performClick()
        val time = hours.value * 60 + minutes.value
        // Toggles the first day; the assertions below expect repeat 1 and a ring on a Monday.
        editor.findViewById<LinearLayout>(R.id.add_normal_alarm_days_holder).getChildAt(0).performClick()
        // The tip is read and the wall-clock minute noted straight after, so the expected
        // countdown below is measured from the same minute the tip was built in.
        val tip = editor.text(R.id.add_normal_alarm_time_tip)
        val tappedMinute = System.currentTimeMillis() / 60000
        editor.click(R.id.add_normal_alarm_name)
        ShadowDialog.getLatestDialog().run {
            findViewById<EditText>(R.id.folder_EditText).setText("上班")
            findViewById<View>(R.id.folder_ok).performClick()
        }
        assertEquals("上班", editor.text(R.id.add_normal_alarm_name))
        // A single tap turns vibration off; this shows on the switch text and is saved as
        // isVibrate false.
        editor.click(R.id.add_normal_alarm_shake_switch)
        assertEquals("关", editor.text(R.id.add_normal_alarm_shake_switch))
        editor.click(R.id.add_normal_alarm_add)
        // Saving shows a tip dialog, which is confirmed here before the editor finishes.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dd_edit_alarm_tip_confirm).performClick()

        assertTrue(editor.isFinishing)
        val saved = AlarmStore.getAlarms().single()
        // Expected: id 1 for the first alarm, the picked minute of day, repeat 1, the typed label,
        // type 1, and vibration off.
        assertEquals(listOf(1, time, 1, "上班", 1, false), listOf(saved.id, saved.time, saved.repeat, saved.label, saved.type, saved.isVibrate))
        val ring = nextRing()
        // Compares the ring as a weekday and a minute of day, for example Monday 07:31 becomes
        // MONDAY to 451.
        assertEquals(Calendar.MONDAY to time, ring.get(Calendar.DAY_OF_WEEK) to ring.get(Calendar.HOUR_OF_DAY) * 60 + ring.get(Calendar.MINUTE))
        // The expected tip uses the whole minutes between the tap and the ring, formatted by
        // AlarmHelper.formatMinutes.
        assertEquals("提示：距离响铃还有 " + AlarmHelper.formatMinutes((ring.timeInMillis / 60000 - tappedMinute).toInt()), tip)
        assertEquals(1, tab.findViewById<RecyclerView>(R.id.rcv_alarm_list).adapter!!.itemCount)
    }

    @Test
    fun editAlarmFromRowSavesItsNewTime() {
        // With the tip switch closed, saving needs no confirm dialog, unlike the add test.
        PrefsHelper.putString("ddnz_alarm_tip_switch", "close")
        // Seeds one alarm at 8 * 60 = 480 minutes with repeat 127, label 旧 and vibration off; the
        // assertions below read these values back.
        val tab = openAlarmTab(AlarmEntry(1, 8 * 60, 127, true, "默认铃声", "", "旧", 100, 10, false, 1, 0, 0, 0, 0))
        // Lets the list bind its rows before a row is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val list = tab.findViewById<RecyclerView>(R.id.rcv_alarm_list)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.war).performClick()
        val editor = editor(tab)
        val hours = editor.findViewById<NumberPicker>(R.id.add_normal_alarm_picker_hours)
        assertEquals(listOf(8, 0, "旧", "关"), listOf(hours.value, editor.findViewById<NumberPicker>(R.id.add_normal_alarm_picker_minutes).value,
            editor.text(R.id.add_normal_alarm_name), editor.text(R.id.add_normal_alarm_shake_switch)))

        // Raises the hour from 8 to 9, so 9 * 60 = 540 is expected while id, repeat and vibration
        // keep their seeded values.
        hours.getChildAt(0).performClick()
        editor.click(R.id.add_normal_alarm_add)

        val saved = AlarmStore.getAlarms().single()
        assertEquals(listOf(1, 9 * 60, 127, false), listOf(saved.id, saved.time, saved.repeat, saved.isVibrate))
        // Idles again so the row rebinds and shows 09:00.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("09:00", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_time).text)
        assertEquals(9, nextRing().get(Calendar.HOUR_OF_DAY))
    }

    @Test
    fun editorsRestoredWithoutTheirAlarmClose() {
        // a killed process comes back without the alarm that start() kept
        for (editor in listOf(AddAlarmActivity::class.java, AddIntervalAlarmActivity::class.java)) {
            // The field is static, since it is set with a null receiver, and is reached by
            // reflection; each editor must then finish during setup.
            editor.getDeclaredField("alarm").apply { isAccessible = true }.set(null, null)
            assertTrue(Robolectric.buildActivity(editor).setup().get().isFinishing)
        }
    }
}
