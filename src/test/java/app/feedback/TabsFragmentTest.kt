/*
 * Checks the calculator tab, found by its fragment tag tab2, and the basic calculator it hosts as
 * a child fragment. The tab keeps one child fragment per calculator and switches between them
 * through its tv_basic and tv_science views. It also remembers the last choice for the next launch
 * and leaves each calculator's input in place while the other one is shown. The basic calculator's
 * keys are pressed by id, and its input field is read as the shown value.
 */
package app.feedback

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.alarm.main.AlarmTabActivity
import com.mh.scan.skymutual.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The calculator tab of the main screen: its two calculators and the basic one's keys. */
@RunWith(RobolectricTestRunner::class)
class TabsFragmentTest {
    private lateinit var activity: AlarmTabActivity

    private fun launch() {
        activity = Robolectric.buildActivity(AlarmTabActivity::class.java, Intent().putExtra("open_tab", 2)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aRecreatedScreenKeepsOneCopyOfEachCalculator() {
        // The recreated activity has its fragment managers restore the tab and its children.
        // Switching back and forth must then reuse the restored BasicFragment rather than add a
        // second one.
        val controller = Robolectric.buildActivity(AlarmTabActivity::class.java, Intent().putExtra("open_tab", 2)).setup()
        controller.recreate()
        activity = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, tab().childFragmentManager.fragments.count { it is BasicFragment })
        tab().requireView().findViewById<View>(R.id.tv_science).performClick()
        tab().requireView().findViewById<View>(R.id.tv_basic).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails if there are two BasicFragments, and the one left must be the visible
        // one.
        assertTrue(tab().childFragmentManager.fragments.single { it is BasicFragment }.isVisible)
    }

    private fun tab() = activity.supportFragmentManager.findFragmentByTag("tab2") as TabsFragment

    /**
     * Takes the first BasicFragment among the tab's children. Its view must exist, so the basic
     * calculator must have been shown.
     */
    private fun basic() = tab().childFragmentManager.fragments.first { it is BasicFragment }.requireView()

    private fun press(vararg ids: Int) = ids.forEach { basic().findViewById<View>(it).performClick() }

    private fun shown() = basic().findViewById<TextView>(R.id.et_ca_input).text.toString()

    @Test
    fun startsOnTheRememberedCalculatorAndKeepsEachOnesState() {
        launch()
        // A fresh application has no remembered choice, so the tab starts on the basic calculator.
        assertTrue(tab().requireView().findViewById<View>(R.id.tv_basic).isSelected)
        // closeButton finishes the sum: 12 + 3 = 15, which survives a trip to the scientific
        // calculator and back.
        press(R.id.calc_btn_1, R.id.calc_btn_2, R.id.plusButton, R.id.calc_btn_3, R.id.closeButton)
        tab().requireView().findViewById<View>(R.id.tv_science).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(tab().childFragmentManager.fragments.any { it is app.calculator.feedback.ScienceFragment && it.isVisible })
        tab().requireView().findViewById<View>(R.id.tv_basic).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("15", shown())
        // Choosing science and then relaunching shows the choice was saved, because the new screen
        // starts on it.
        tab().requireView().findViewById<View>(R.id.tv_science).performClick()
        launch()
        assertTrue(tab().requireView().findViewById<View>(R.id.tv_science).isSelected)
    }

    @Test
    fun basicCalculatorStoresRecallsAndKeepsItsHistory() {
        launch()
        // 6 × 7 = 42, and a key press plays the sound c3.
        press(R.id.calc_btn_6, R.id.calc_btn_mul, R.id.calc_btn_7, R.id.closeButton)
        assertEquals("42", shown())
        assertTrue(shadowOf(FeedbackPlayer.soundPool).wasResourcePlayed(R.raw.c3))
        // temporaryButton keeps 42, permanentButton keeps the 2 typed after it, and clearButton
        // empties the input.
        press(R.id.temporaryButton, R.id.calc_btn_2, R.id.permanentButton, R.id.clearButton)
        assertEquals("", shown())
        // Recalling both values gives 42 - 2 = 40. Both results are saved, in order, to the basic
        // calculator's own history.
        press(R.id.tempRecallButton, R.id.calc_btn_sub, R.id.permRecallButton, R.id.closeButton)
        assertEquals("40", shown())
        assertEquals(listOf("6×7" to "42", "42-2" to "40"), CacheHistoryStore.loadAll().map { it.formula to it.input })
    }
}
