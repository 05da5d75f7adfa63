/*
 * Builds RoundTextView from hand-made attribute sets and inspects the StateListDrawable it sets as
 * its background. Setting the drawable's state picks which child becomes current, so the tests
 * read the normal and pressed GradientDrawable in turn. The second test runs with ripple both on
 * and off, using a start/end gradient and only a pressed stroke colour. It requires the pressed
 * child to keep both gradient colours.
 */
package app.ui.roundtext

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import com.mh.scan.skymutual.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoundTextViewTest {
    @Test
    fun attributesGiveRoundedNormalAndPressedBackgrounds() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // "8px" is a raw pixel dimension, so the radius read back is exactly 8f whatever the
        // screen density.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.rv_backgroundColor, "#FFFFFF")
            .addAttribute(R.attr.rv_backgroundPressColor, "#FF0000")
            .addAttribute(R.attr.rv_cornerRadius, "8px")
            .addAttribute(R.attr.rv_isRippleEnable, "false")
            .build()
        val background = RoundTextView(activity, attrs).background as StateListDrawable
        // An empty state array selects the unpressed child.
        background.state = intArrayOf()
        val normal = background.current as GradientDrawable
        // color is a ColorStateList, and its defaultColor is the solid fill, so #FFFFFF must equal
        // Color.WHITE.
        assertEquals(Color.WHITE, normal.color!!.defaultColor)
        assertEquals(8f, normal.cornerRadius)
        background.state = intArrayOf(android.R.attr.state_pressed)
        assertEquals(Color.RED, (background.current as GradientDrawable).color!!.defaultColor)
    }

    @Test
    fun aGradientWithOnlyAPressedStrokeKeepsItsColorsWhenPressed() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Both ripple values must still yield a StateListDrawable, or the cast below throws
        // ClassCastException.
        for (ripple in listOf("true", "false")) {
            val attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.rv_backgroundStartColor, "#FF0000")
                .addAttribute(R.attr.rv_backgroundEndColor, "#0000FF")
                .addAttribute(R.attr.rv_strokePressColor, "#00FF00")
                .addAttribute(R.attr.rv_isRippleEnable, ripple)
                .build()
            val background = RoundTextView(activity, attrs).background as StateListDrawable
            background.state = intArrayOf(android.R.attr.state_pressed)
            // colors is null for a solid fill, so the `!!` also requires a gradient; the order red
            // then blue matches the start then end attributes.
            assertEquals(listOf(Color.RED, Color.BLUE), (background.current as GradientDrawable).colors!!.toList())
        }
    }
}
