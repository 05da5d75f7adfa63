/*
 * A TextView whose background is built by RoundTextViewDelegate from the view's attributes when
 * the view is created.
 */
package app.ui.roundtext

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/** A TextView with the rounded, gradient, pressed or ripple background of its RoundTextView attributes. */
class RoundTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    /**
     * Declared before init, so the delegate already exists when updateBackground runs.
     */
    val delegate = RoundTextViewDelegate(this, context, attrs)

    init {
        delegate.updateBackground()
    }
}
