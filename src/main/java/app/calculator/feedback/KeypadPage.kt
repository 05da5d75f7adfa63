package app.calculator.feedback

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import app.feedback.FeedbackPlayer

/** A page of the scientific keypad: one row of keys feeding the engine the calculator shares. */
abstract class KeypadPage(
    private val presenter: ToastUtil,
    private val handler: Handler,
    private vararg val keys: String
) : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val row = LinearLayout(inflater.context)
        for (key in keys) {
            val button = Button(inflater.context)
            button.text = key
            button.setOnClickListener {
                // Like every key but "=": input is on again and a running readout stops.
                ScienceFragment.inputEnabled = true
                handler.removeMessages(ScienceFragment.clearMessageWhat)
                FeedbackPlayer.playFeedback(300000)
                presenter.handleKey(key)
            }
            row.addView(button, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        }
        return row
    }
}

/** First keypad page: brackets, power, square root and the capital-amount key. */
class BasicFragment(presenter: ToastUtil, handler: Handler) : KeypadPage(presenter, handler, "(", ")", "^", "√", presenter.copyKey)

/** Second keypad page: the functions that follow the angle mode, and logarithms. */
class ModeFragment(presenter: ToastUtil, handler: Handler) : KeypadPage(presenter, handler, "sin", "cos", "tan", "ln", "lg")
