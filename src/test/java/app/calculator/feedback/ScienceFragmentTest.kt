/*
 * Runs the scientific calculator inside the main screen under Robolectric and checks it through
 * its keys. The tests cover results and formula text, the angle mode, key sounds and vibration,
 * the saved history and its popup, the clipboard and capital-amount keys, and the first-run guide.
 * Every test goes through launch(), which sets the calculator tab to open on the scientific
 * calculator and then drains the main looper. Keys are pressed by view id or, for keys that exist
 * only on pager pages, by searching the window for a button with that exact label.
 */
package app.calculator.feedback

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.util.PrefsHelper
import app.dialog.ConfirmDialog
import app.feedback.FeedbackPlayer
import app.feedback.HistoryPanel
import app.feedback.HistoryStore
import app.feedback.TabSettings
import com.alarm.main.AlarmTabActivity
import com.mh.scan.skymutual.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The scientific calculator, from the main screen's calculator tab. */
@RunWith(RobolectricTestRunner::class)
class ScienceFragmentTest {
    private lateinit var activity: AlarmTabActivity

    private fun launch() {
        // Must run before the activity is built, so the calculator tab (open_tab 2) opens on the
        // scientific calculator rather than the basic one.
        TabSettings.getInstance().setScienceTab(true)
        activity = Robolectric.buildActivity(AlarmTabActivity::class.java, Intent().putExtra("open_tab", 2)).setup().get()
        idle()
    }

    /**
     * Advances the main looper's clock by ms and runs whatever falls due. With 0 it runs only what
     * is already due, while the read-out test steps 500 ms at a time.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Depth-first search of the view tree for the first Button whose text equals the label
     * exactly. A view that is not a group has no children to search, so a failed search returns
     * null.
     */
    private fun find(view: View, text: String): View? =
        if (view is Button && view.text == text) view
        else (0 until ((view as? ViewGroup)?.childCount ?: 0)).firstNotNullOfOrNull { find(view.let { it as ViewGroup }.getChildAt(it), text) }

    /** Presses keys given by id, or by label for the keys of the pager pages. */
    private fun press(vararg keys: Any) = keys.forEach {
        (if (it is Int) activity.findViewById(it) else find(activity.window.decorView, it as String)!!).performClick()
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun keysComputeAndTheAngleKeySwitchesTheEngine() {
        launch()
        // 1+2×3 gives 7, so multiplication binds before addition; the formula line keeps the keys
        // as they were typed.
        press(R.id.calc_btn_1, R.id.calc_btn_add, R.id.calc_btn_2, R.id.calc_btn_mul, R.id.calc_btn_3, R.id.calc_btn_equal)
        assertEquals("1+2×3", text(R.id.tv_ca_formula))
        assertEquals("7", text(R.id.et_ca_input))
        // sin sits on a pager page, so it is pressed by its label. In the starting degree mode,
        // sin 30 is 0.5.
        press("sin", R.id.calc_btn_3, R.id.calc_btn_0, R.id.calc_btn_equal)
        assertEquals("0.5", text(R.id.et_ca_input))
        // Switches to radians, and both the key's label and a toast report the new mode.
        press(R.id.calc_btn_angle)
        assertEquals("弧度制", text(R.id.calc_btn_angle))
        assertEquals("已切换到弧度制", ShadowToast.getTextOfLatestToast())
        // Pressing = again evaluates sin 30 once more, now as 30 radians, giving -0.9880316241.
        press(R.id.calc_btn_equal)
        assertEquals("-0.9880316241", text(R.id.et_ca_input))
    }

    @Test
    fun resultIsReadOutWithKeySoundsAndVibration() {
        launch()
        // Evaluating 34 = produces a result, which sets off the vibration and the spoken read-out
        // checked below.
        press(R.id.calc_btn_3, R.id.calc_btn_4, R.id.calc_btn_equal)
        // The vibrator's last pattern must be exactly 0, 0, 0, 100.
        assertEquals(longArrayOf(0, 0, 0, 100).toList(), shadowOf(FeedbackPlayer.vibrator).pattern.toList())
        val sounds = shadowOf(FeedbackPlayer.soundPool)
        // Clears the record of sounds already played, so that only sounds from here on are
        // checked.
        sounds.clearPlayed()
        // The read-out plays its clips on a timer. After 500 ms the first clip has played but the
        // second has not, and the second has played by 1000 ms.
        idle(500)
        assertTrue(sounds.wasResourcePlayed(R.raw.ar1))
        assertTrue(!sounds.wasResourcePlayed(R.raw.je4))
        idle(500)
        assertTrue(sounds.wasResourcePlayed(R.raw.je4))
    }

    @Test
    fun resultsAreSavedAndDeletedFromTheHistoryPopup() {
        launch()
        // Three results are saved oldest first: 8÷2 gives 4, 5% gives 0.05, and a lone 9 followed
        // by = is saved as well.
        press(R.id.calc_btn_8, R.id.calc_btn_div, R.id.calc_btn_2, R.id.calc_btn_equal)
        press(R.id.calc_btn_5, R.id.calc_btn_percent, R.id.calc_btn_equal)
        press(R.id.calc_btn_9, R.id.calc_btn_equal)
        assertEquals(listOf("8÷2" to "4", "5%" to "0.05", "9" to "9"), HistoryStore.loadAll().map { it.formula to it.input })
        press(R.id.calc_btn_history)
        // row() measures and lays out the popup's list itself at 480×800 before each lookup. This
        // makes the holder at that position exist even though nothing is drawn in the test.
        val popup = HistoryPanel.popup!!.contentView
        val list = popup.findViewById<RecyclerView>(R.id.rvHistory)
        val row = { i: Int ->
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 480, 800)
            list.findViewHolderForAdapterPosition(i)!!.itemView
        }
        // The popup lists the newest entry first, so row 0 is the 9 entry and row 2 is 8÷2.
        assertEquals("9", row(0).findViewById<TextView>(R.id.tv_history_formula).text)
        // Edit mode shows the checkboxes. Ticking two gives 已选择2项, and deleting them after the
        // confirm dialog leaves only 5%.
        popup.findViewById<View>(R.id.tvEdit).performClick()
        row(0).findViewById<View>(R.id.cb_history).performClick()
        row(2).findViewById<View>(R.id.cb_history).performClick()
        assertEquals("已选择2项", popup.findViewById<TextView>(R.id.tvSelected).text)
        popup.findViewById<View>(R.id.tvDelete).performClick()
        (ShadowDialog.getLatestDialog() as ConfirmDialog).findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals(listOf("5%"), HistoryStore.loadAll().map { it.formula })
        // Select all followed by a confirmed delete clears the whole history.
        popup.findViewById<View>(R.id.chkAll).performClick()
        popup.findViewById<View>(R.id.tvDelete).performClick()
        (ShadowDialog.getLatestDialog() as ConfirmDialog).findViewById<View>(R.id.tv_confirm).performClick()
        assertTrue(HistoryStore.loadAll().isEmpty())
    }

    @Test
    fun copyPutsTheValueOnTheClipboardAndTheCapitalKeyReadsIt() {
        launch()
        // 1200 + 5.05 gives 1205.05, which the copy key puts on the system clipboard as plain
        // text.
        press(R.id.calc_btn_1, R.id.calc_btn_2, R.id.calc_btn_0, R.id.calc_btn_0, R.id.calc_btn_add)
        press(R.id.calc_btn_5, R.id.calc_btn_decimal, R.id.calc_btn_0, R.id.calc_btn_5, R.id.calc_btn_equal)
        press(R.id.calc_btn_copy)
        val clipboard = activity.getSystemService(ClipboardManager::class.java)
        assertEquals("1205.05", clipboard.primaryClip!!.getItemAt(0).text)
        // The capital key shows 1205.05 in capital money wording inside an AlertDialog.
        press("大写")
        assertEquals("壹仟贰佰零伍元零伍分", shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).message)
        // After clearing, the input made with the minus key and 3 is refused, and a toast appears
        // instead of the dialog.
        press(R.id.calc_btn_clear, R.id.calc_btn_sub, R.id.calc_btn_3, "大写")
        assertEquals("不是数字格式！", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun guideShowsUntilItsLastPageIsConfirmed() {
        launch()
        // On first launch the guide's first page holds iv_left_scroll, and its first confirm moves
        // to the page holding iv_angle.
        assertNotNull(activity.findViewById(R.id.iv_left_scroll))
        press(R.id.tv_guide_know)
        assertNotNull(activity.findViewById(R.id.iv_angle))
        press(R.id.tv_guide_know)
        // The second confirm removes the guide and stores isGuideFirst as true, so the next launch
        // shows no guide.
        assertNull(activity.findViewById(R.id.tv_guide_know))
        assertTrue(PrefsHelper.getBoolean("isGuideFirst"))
        launch()
        assertNull(activity.findViewById(R.id.tv_guide_know))
    }
}
