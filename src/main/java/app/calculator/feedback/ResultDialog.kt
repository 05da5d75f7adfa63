package app.calculator.feedback

import android.app.Activity
import android.app.AlertDialog
import android.os.Handler
import android.os.Looper
import app.feedback.FeedbackPlayer
import java.math.BigDecimal
import java.math.RoundingMode

/** Shows a number as a capital amount (大写), reads its numerals out one every 500 ms, and copies it. */
class ResultDialog(activity: Activity, text: String) : AlertDialog(activity) {
    private val capital = toCapital(text)
    private val handler = Handler(Looper.getMainLooper())

    init {
        setTitle("大写金额")
        setMessage(capital)
        setButton(BUTTON_POSITIVE, "复制") { _, _ -> ClipboardUtil.copyText(capital) }
        setButton(BUTTON_NEGATIVE, "关闭") { _, _ -> }
        setOnDismissListener { handler.removeCallbacksAndMessages(null) }
    }

    override fun onStart() {
        super.onStart()
        capital.forEachIndexed { i, c -> handler.postDelayed({ FeedbackPlayer.playSound(c.toString()) }, 500L * (i + 1)) }
    }

    companion object {
        private const val DIGITS = "零壹贰叁肆伍陆柒捌玖"
        private val UNITS = arrayOf("", "拾", "佰", "仟")

        /** "100010000.05" gives 壹亿零壹万元零伍分; amounts are rounded to the fen. */
        fun toCapital(text: String): String {
            val amount = BigDecimal(text).setScale(2, RoundingMode.HALF_UP)
            val integer = amount.toBigInteger().toString()
            val sb = StringBuilder()
            var zero = false
            for ((i, c) in integer.withIndex()) {
                val pos = integer.length - 1 - i
                if (c == '0') zero = true
                else {
                    if (zero && sb.isNotEmpty()) sb.append('零')
                    zero = false
                    sb.append(DIGITS[c - '0']).append(UNITS[pos % 4])
                }
                // 万 and 亿 close each group of four digits that holds any non-zero digit
                if (pos > 0 && pos % 4 == 0 && integer.substring(maxOf(0, i - 3), i + 1).any { it != '0' }) {
                    sb.append(if (pos / 4 % 2 == 1) "万" else "").append("亿".repeat(pos / 8))
                }
            }
            val cents = amount.remainder(BigDecimal.ONE).movePointRight(2).toInt()
            if (sb.isNotEmpty()) sb.append('元')
            if (cents == 0) return if (sb.isEmpty()) "零元整" else sb.append('整').toString()
            if (cents >= 10) sb.append(DIGITS[cents / 10]).append('角') else if (sb.isNotEmpty()) sb.append('零')
            if (cents % 10 > 0) sb.append(DIGITS[cents % 10]).append('分')
            return sb.toString()
        }
    }
}
