/*
 * Drives the alarm tab of the main screen under Robolectric. Each test seeds the alarm store and
 * opens the screen on that tab. It then lets the main looper run so the list binds, acts on rows,
 * and checks three things: the store, the alarms seen through the shadow AlarmManager, and the
 * visible views. The store is filled before the activity is built, so the tab shows those alarms
 * as soon as it opens.
 */
package app.alarm.list

import android.app.AlarmManager
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.alarm.AlarmStore
import com.alarm.main.AlarmTabActivity
import com.mh.scan.skymutual.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/** The main screen on its alarm tab, with these alarms stored; also used by the two editors' tests. */
fun openAlarmTab(vararg alarms: AlarmEntry): AlarmTabActivity {
    // Saves exactly these alarms. Called with none, it saves an empty list, which
    // emptyStoreShowsEmptyState relies on.
    AlarmStore.saveAlarms(alarms.toList())
    // An open_tab extra of 1 selects the alarm tab. setup() takes the activity through create,
    // start and resume, so the tab's views exist on return.
    return Robolectric.buildActivity(AlarmTabActivity::class.java, Intent().putExtra("open_tab", 1)).setup().get()
}

/** The alarm tab of the main screen: the list, the row's switch, delete by swipe. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class AlarmListFragmentTest {
    /**
     * Shadow of the application's AlarmManager, read to see which alarms the code under test has
     * set or cancelled.
     */
    private val alarmManager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager::class.java))

    /**
     * time is minutes after midnight, so 7 * 60 + 5 shows as 07:05. Only id, time, repeat, type
     * and hours vary, and the title shown is 闹钟 followed by the id.
     */
    private fun alarm(id: Int, time: Int, repeat: Int, type: Int = 1, hours: Int = 0) =
        AlarmEntry(id, time, repeat, true, "默认铃声", "", "闹钟$id", 100, 10, true, type, 0, hours, 0, 0)

    private fun openTab(vararg alarms: AlarmEntry): RecyclerView {
        val tab = openAlarmTab(*alarms)
        // Runs queued main-thread work so the adapter has bound its rows before the test looks at
        // them.
        shadowOf(Looper.getMainLooper()).idle()
        return tab.findViewById(R.id.rcv_alarm_list)
    }

    private fun row(list: RecyclerView, position: Int): View = list.findViewHolderForAdapterPosition(position)!!.itemView

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    @Test
    fun listShowsAlarmsByTimeAndSwitchesOffPassedOneShots() {
        // Moves an alarm's start date to yesterday. The month is stored 1-based, hence the + 1 on
        // Calendar's 0-based month.
        val yesterday = Calendar.getInstance().apply { add(Calendar.DATE, -1) }
        fun startedYesterday(a: AlarmEntry) = a.apply {
            year = yesterday.get(Calendar.YEAR); month = yesterday.get(Calendar.MONTH) + 1; day = yesterday.get(Calendar.DAY_OF_MONTH)
        }
        // The rows come out ordered by time: 0 (alarm 2), 60 (alarm 3), 120 (alarm 4) and 425
        // (alarm 1). So row 0 is alarm 2 and row 3 is alarm 1.
        val list = openTab(
            alarm(1, 7 * 60 + 5, 127), alarm(2, 0, -1),
            startedYesterday(alarm(3, 60, 0, type = 2)), startedYesterday(alarm(4, 120, 0, type = 2, hours = 3))
        )

        assertEquals(4, list.adapter!!.itemCount)
        assertEquals("00:00", text(row(list, 0), R.id.tv_time))
        assertEquals("07:05", text(row(list, 3), R.id.tv_time))
        assertEquals("闹钟1", text(row(list, 3), R.id.tv_title))
        // A repeat of 127 has all seven weekday bits set and reads as every day.
        assertEquals("每天", text(row(list, 3), R.id.tv_date_text))
        // The hint counts down to the next ring, which changes with the clock, so only its fixed
        // ending is checked.
        assertTrue(text(row(list, 3), R.id.tv_hint).endsWith("后响铃"))
        // Row 2 is alarm 4, whose 3-hour interval is shown in place of a weekday text.
        assertEquals("间隔3时", text(row(list, 2), R.id.tv_date_text))
        // the one-shot alarms whose time has passed are off; the daily and the interval alarm stay on
        assertEquals(mapOf(1 to true, 2 to false, 3 to false, 4 to true), AlarmStore.getAlarms().associate { it.id to it.isEnabled })
        // Row 0 is alarm 2, so its switch shows the off state that was written back to the store.
        assertFalse(row(list, 0).findViewById<CheckBox>(R.id.checkbox).isChecked)
    }

    @Test
    fun emptyStoreShowsEmptyState() {
        // With no alarms the list is hidden and the empty-state layout in the same parent is
        // shown.
        val list = openTab()
        assertEquals(View.GONE, list.visibility)
        assertEquals(View.VISIBLE, (list.parent as View).findViewById<View>(R.id.ll_alarm_empty).visibility)
    }

    @Test
    fun rowSwitchCancelsAndSchedulesTheAlarm() {
        val list = openTab(alarm(1, 7 * 60, 127))
        val checkBox = row(list, 0).findViewById<CheckBox>(R.id.checkbox)

        // The alarm starts enabled, so the first click turns it off and must also cancel its
        // pending alarm.
        checkBox.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(AlarmStore.findAlarm(1)!!.isEnabled)
        assertTrue(alarmManager.scheduledAlarms.isEmpty())

        // The checkbox is looked up afresh after the idle. This second click turns the alarm back
        // on and schedules it again.
        row(list, 0).findViewById<CheckBox>(R.id.checkbox).performClick()
        assertTrue(AlarmStore.findAlarm(1)!!.isEnabled)
        // The next scheduled trigger must fall at 07:00 local time, whichever day that turns out
        // to be.
        val ring = Calendar.getInstance().apply { timeInMillis = alarmManager.peekNextScheduledAlarm()!!.triggerAtTime }
        assertEquals(7 to 0, ring.get(Calendar.HOUR_OF_DAY) to ring.get(Calendar.MINUTE))
    }

    @Test
    fun swipeDeleteConfirmRemovesAndCancels() {
        val list = openTab(alarm(1, 7 * 60, 127))
        val swipe = row(list, 0).findViewById<View>(R.id.swipeLayout)
        val t = SystemClock.uptimeMillis()
        // Four touch events 10 ms apart, with x going 250, 170, 90 and 10, make a 240-pixel drag
        // to the left that opens the swipe layout.
        for ((i, action) in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).withIndex()) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 250f - i * 80, 20f, 0))
        }
        assertTrue((swipe as com.chauthai.swipereveallayout.SwipeRevealLayout).isOpened)

        // The revealed button asks for confirmation, and clicking the dialog's view with id up
        // confirms it.
        swipe.findViewById<View>(R.id.btn_switch).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("是否删除该闹钟", dialog.findViewById<TextView>(R.id.tv_content).text)
        dialog.findViewById<View>(R.id.up).performClick()

        // Confirming removes the alarm from the store, cancels its pending alarm and brings back
        // the empty state.
        assertTrue(AlarmStore.getAlarms().isEmpty())
        assertTrue(alarmManager.scheduledAlarms.isEmpty())
        assertEquals(View.VISIBLE, (list.parent as View).findViewById<View>(R.id.ll_alarm_empty).visibility)
    }
}
