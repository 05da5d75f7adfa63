/*
 * Wires the basic calculator's keys to a presenter that holds the expression. Digit and operator
 * keys append text, and clear and erase go through handleKey. The presenter answers through
 * callbacks that fill the input, the formula line and, for a final result, a new history entry.
 * History ids come from the settings counter basic_history_id, so they keep rising even after
 * entries are deleted or cleared.
 */
package app.feedback

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.base.core.fragment.BaseFragment
import app.calculator.feedback.Calculator
import app.calculator.feedback.ToastUtil
import app.common.util.ImageRotateUtil
import app.common.util.PrefsHelper
import com.mh.scan.skymutual.R

/**
 * The basic calculator of the calculator tab: + − × ÷, a temporary store (kept while the tab
 * lives) and a permanent one (kept in the settings), and its own history in CacheHistoryStore.
 */
class BasicFragment : BaseFragment(), View.OnClickListener {
    /**
     * A field of the fragment, so the expression it holds outlives each view the fragment creates.
     */
    private val presenter = ToastUtil()
    /**
     * Held only in memory and lost when the fragment instance is recreated.
     */
    private var temporary = ""

    override fun getLayoutId() = R.layout.fragment_basic

    override fun initViews() {
        presenter.setCallback(object : ToastUtil.Callback {
            override fun onValue(result: String?) = input().setText(result)

            override fun onFormula(result: String?) {
                requireView().findViewById<TextView>(R.id.tv_ca_formula).text = result
            }

            override fun onResult(result: String?) {
                // Null and error texts are not saved, so the history holds only real results.
                if (result == null || ImageRotateUtil.isError(result)) return
                // The counter is read, incremented and stored before the insert. For example, a
                // stored 7 gives this entry id 8 and the next result id 9, and with no counter
                // stored the first id is 1.
                val historyId = PrefsHelper.getInt("basic_history_id") + 1
                PrefsHelper.putInt("basic_history_id", historyId)
                // Takes the formula line as it is currently shown, whatever onFormula last wrote
                // there.
                val formula = requireView().findViewById<TextView>(R.id.tv_ca_formula).text.toString()
                // New entries start unchecked.
                CacheHistoryStore.insert(HistoryItem(historyId, formula, result, System.currentTimeMillis(), false))
            }

            override fun onCopy() {}
        })
        // Digit buttons and the other keys share this fragment as their listener; an id missing
        // from the layout throws here.
        for (id in Calculator.CALCULATOR.buttonIds + KEYS) requireView().findViewById<View>(id).setOnClickListener(this)
    }

    override fun onClick(view: View) {
        // A digit key is found by its position in buttonIds, and that index is typed as the digit.
        // For example, the button at index 7 types "7".
        val digit = Calculator.CALCULATOR.buttonIds.indexOf(view.id)
        if (digit >= 0) {
            FeedbackPlayer.playFeedback(digit.toString())
            presenter.appendInput(digit.toString())
            return
        }
        // Feedback gets "." for the decimal key and the raw view id for every other non-digit key.
        FeedbackPlayer.playFeedback(if (view.id == R.id.calc_btn_decimal) "." else view.id)
        when (view.id) {
            R.id.clearButton -> presenter.handleKey(presenter.clearKey)
            R.id.calc_btn_erase -> presenter.handleKey(presenter.eraseKey)
            R.id.plusButton -> presenter.appendInput("+")
            R.id.calc_btn_sub -> presenter.appendInput("-")
            R.id.calc_btn_mul -> presenter.appendInput("×")
            R.id.calc_btn_div -> presenter.appendInput("÷")
            R.id.calc_btn_decimal -> presenter.appendInput(".")
            R.id.closeButton -> presenter.appendInput("=")
            // Replaces the temporary store with the displayed number, or an empty string if the
            // display shows an error.
            R.id.temporaryButton -> temporary = value()
            // Written to settings, so it survives restarts.
            R.id.permanentButton -> PrefsHelper.putString("basic_memory", value())
            // Each character goes in as if typed, so the presenter parses it like keyboard input.
            // An empty store types nothing.
            R.id.tempRecallButton -> recall(temporary)
            R.id.permRecallButton -> recall(PrefsHelper.getString("basic_memory"))
            R.id.calc_btn_history -> {
                val top = requireView().findViewById<View>(R.id.ll_basic_display)
                // The popup's height is the view's height minus the display's, and it drops down
                // from the display over the keys.
                HistoryPanel.show(requireActivity(), requireView().height - top.height, 0).showAsDropDown(top)
            }
        }
    }

    /**
     * Looked up on each call, so it always refers to the current view.
     */
    private fun input() = requireView().findViewById<EditText>(R.id.et_ca_input)

    /** The number on the display, or "" when it shows none. */
    private fun value() = input().text.toString().takeUnless { ImageRotateUtil.isError(it) } ?: ""

    /** Types a stored number into the formula. */
    private fun recall(number: String) = number.forEach { presenter.appendInput(it.toString()) }

    companion object {
        /**
         * Every non-digit key that initViews wires; a key missing from this list gets no listener.
         */
        private val KEYS = intArrayOf(
            R.id.clearButton, R.id.calc_btn_erase, R.id.plusButton, R.id.calc_btn_sub, R.id.calc_btn_mul,
            R.id.calc_btn_div, R.id.calc_btn_decimal, R.id.closeButton, R.id.temporaryButton,
            R.id.permanentButton, R.id.tempRecallButton, R.id.permRecallButton, R.id.calc_btn_history
        )
    }
}
