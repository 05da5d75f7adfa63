/*
 * Checks the calculator engine ToastUtil without any views. Each case feeds key labels to a fresh
 * engine, ends with =, and compares the text reported through onResult. Because every case builds
 * a new engine, no state, including the angle mode, carries over between assertions.
 */
package app.calculator.feedback

import org.junit.Assert.assertEquals
import org.junit.Test

/** The rules of the calculator's engine. */
class ToastUtilTest {
    /** Gives the keys to a new engine (in degrees unless a mode key comes first), then "=". */
    private fun calc(vararg keys: String): String? {
        // Only onResult is recorded, so result stays null if it is never called. The = key goes
        // through appendInput, while every other key goes through handleKey.
        var result: String? = null
        val engine = ToastUtil()
        engine.setCallback(object : ToastUtil.Callback {
            override fun onValue(result: String?) {}
            override fun onResult(value: String?) { result = value }
            override fun onFormula(result: String?) {}
            override fun onCopy() {}
        })
        keys.forEach { engine.handleKey(it) }
        engine.appendInput("=")
        return result
    }

    @Test
    fun precedenceBracketsAndSigns() {
        assertEquals("14", calc("2", "+", "3", "×", "4"))
        assertEquals("20", calc("(", "2", "+", "3", ")", "×", "4"))
        // -2^2 is -4 and 2^3^2 is 2^9 = 512. The power binds tighter than a leading minus and
        // groups from the right.
        assertEquals("-4", calc("-", "2", "^", "2"))
        assertEquals("512", calc("2", "^", "3", "^", "2"))
        assertEquals("-6", calc("2", "×", "-", "3"))
        // A number written before π multiplies it, and results are rounded to ten decimals:
        // 6.28318530717… becomes 6.2831853072.
        assertEquals("6.2831853072", calc("2", "π"))
        assertEquals("5", calc("√", "2", "5"))
        // 0.1 + 0.2 shows as 0.3, with no binary rounding left in the text.
        assertEquals("0.3", calc("0", ".", "1", "+", "0", ".", "2"))
    }

    @Test
    fun factorialAndPercent() {
        assertEquals("120", calc("5", "!"))
        assertEquals("1", calc("0", "!"))
        assertEquals(ToastUtil.ERROR, calc("2", ".", "5", "!"))
        assertEquals("0.5", calc("5", "0", "%"))
        // 10% after × means 0.1, so 200 × 10% is 20, while a lone 50% is 0.5.
        assertEquals("20", calc("2", "0", "0", "×", "1", "0", "%"))
    }

    @Test
    fun anglesFollowTheMode() {
        assertEquals("0.5", calc("sin", "3", "0"))
        assertEquals("-0.9880316241", calc("rad", "sin", "3", "0"))
        // cos 90 comes out as exactly 0, while tan 90 gives an error.
        assertEquals("0", calc("cos", "9", "0"))
        assertEquals(ToastUtil.ERROR, calc("tan", "9", "0"))
        assertEquals("1", calc("rad", "deg", "tan", "4", "5"))
    }

    @Test
    fun errorsAndEditing() {
        assertEquals(ToastUtil.ERROR, calc("1", "÷", "0"))
        assertEquals(ToastUtil.ERROR, calc("ln", "0"))
        assertEquals(ToastUtil.ERROR, calc("2", "+"))
        assertEquals("1", calc("1", "2", "⌫"))
        // A second operator replaces the first, so 2 + × 3 is computed as 2 × 3.
        assertEquals("6", calc("2", "+", "×", "3"))
        assertEquals("2", calc("9", "C", "2"))
    }
}
