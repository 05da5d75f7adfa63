package app.calculator.feedback

import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode

/**
 * The calculator's engine. Keys build the formula as a list of tokens (numbers, π, e, + - × ÷ ^,
 * ! %, brackets and the functions sin( cos( tan( ln( lg( √( ); the callback gets the formula and
 * its value after every key, and the result on "=". Angles are read in degrees until the radians
 * key is given.
 */
class ToastUtil {
    interface Callback {
        fun onValue(result: String?)
        fun onResult(result: String?)
        fun onFormula(result: String?)
        fun onCopy()
    }

    val clearKey = "C"
    val eraseKey = "⌫"
    val copyKey = "大写"
    val degrees = "deg"
    val radians = "rad"

    private var callback: Callback? = null
    private val tokens = mutableListOf<String>()
    private var inDegrees = true
    private var showingResult = false
    private var result = ""

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun handleKey(key: String) {
        when (key) {
            clearKey -> {
                tokens.clear()
                showingResult = false
                update()
            }
            eraseKey -> {
                val last = tokens.lastOrNull()
                if (showingResult) tokens.clear()
                else if (last != null && isNumber(last) && last.length > 1) tokens[tokens.size - 1] = last.dropLast(1)
                else tokens.removeLastOrNull()
                showingResult = false
                update()
            }
            copyKey -> callback?.onCopy()
            else -> appendInput(key)
        }
    }

    fun appendInput(key: String) {
        when (key) {
            degrees, radians -> {
                inDegrees = key == degrees
                if (!showingResult) update()
                return
            }
            "=" -> {
                if (tokens.isEmpty()) return
                result = evaluate()
                showingResult = true
                callback?.onFormula(tokens.joinToString(""))
                callback?.onValue(result)
                callback?.onResult(result)
                return
            }
        }
        if (showingResult) {
            // A new number starts a new formula; an operator goes on from the result.
            tokens.clear()
            if ((key in BINARY || key in POSTFIX) && isNumber(result)) tokens.add(result)
            showingResult = false
        }
        val last = tokens.lastOrNull()
        val afterOperand = last != null && (isNumber(last) || last in CONSTANTS || last == ")" || last in POSTFIX)
        when {
            key[0].isDigit() || key == "." -> when {
                last != null && isNumber(last) -> if (key != "." || "." !in last) tokens[tokens.size - 1] = last + key
                else -> tokens.add(if (key == ".") "0." else key)
            }
            key in BINARY -> when {
                afterOperand -> tokens.add(key)
                key != "-" -> if (last in BINARY && tokens.size > 1) tokens[tokens.size - 1] = key
                last != "-" && last != "+" -> tokens.add(key)
                else -> tokens[tokens.size - 1] = key
            }
            key in POSTFIX -> if (afterOperand) tokens.add(key)
            key in FUNCTIONS -> tokens.add("$key(")
            key in CONSTANTS || key == "(" || key == ")" -> tokens.add(key)
            else -> return
        }
        update()
    }

    private fun update() {
        callback?.onFormula(tokens.joinToString(""))
        callback?.onValue(if (tokens.isEmpty()) "" else evaluate().takeIf { it != ERROR } ?: "")
    }

    private fun evaluate(): String = try {
        format(Parser(tokens, inDegrees).parse())
    } catch (e: ArithmeticException) {
        ERROR
    }

    /** Recursive descent: + - below × ÷ (and implied ×) below unary - below ^ below ! % and functions. */
    private class Parser(private val t: List<String>, private val inDegrees: Boolean) {
        private var i = 0

        fun parse(): Double {
            val value = sum()
            if (i < t.size) throw ArithmeticException()
            return value
        }

        private fun sum(): Double {
            var value = product()
            while (i < t.size && (t[i] == "+" || t[i] == "-")) {
                value = if (t[i++] == "+") value + product() else value - product()
            }
            return value
        }

        private fun product(): Double {
            var value = unary()
            while (i < t.size && t[i] != ")" && t[i] != "+" && t[i] != "-") {
                value = when (t[i]) {
                    "×" -> { i++; value * unary() }
                    "÷" -> { i++; value / unary() }
                    else -> value * unary()
                }
            }
            return value
        }

        private fun unary(): Double = if (i < t.size && t[i] == "-") { i++; -unary() } else power()

        private fun power(): Double {
            val base = postfix()
            if (i < t.size && t[i] == "^") {
                i++
                return Math.pow(base, unary())
            }
            return base
        }

        private fun postfix(): Double {
            var value = primary()
            while (i < t.size && t[i] in POSTFIX) {
                value = if (t[i++] == "%") value / 100 else factorial(value)
            }
            return value
        }

        private fun primary(): Double {
            val token = t.getOrNull(i++) ?: throw ArithmeticException()
            return when {
                token == "π" -> Math.PI
                token == "e" -> Math.E
                token == "(" -> group()
                token.endsWith("(") -> function(token.dropLast(1), group())
                else -> token.toDoubleOrNull() ?: throw ArithmeticException()
            }
        }

        /** The inside of a bracket; brackets left open at the end close themselves. */
        private fun group(): Double {
            val value = sum()
            if (i < t.size) i++
            return value
        }

        private fun function(name: String, x: Double): Double {
            val angle = if (inDegrees) Math.toRadians(x) else x
            return when (name) {
                "sin" -> Math.sin(angle)
                "cos" -> Math.cos(angle)
                "tan" -> if (Math.abs(Math.cos(angle)) < 1e-12) throw ArithmeticException() else Math.tan(angle)
                "ln" -> Math.log(x)
                "lg" -> Math.log10(x)
                else -> Math.sqrt(x)
            }
        }

        private fun factorial(n: Double): Double {
            if (n < 0 || n != Math.floor(n) || n > 170) throw ArithmeticException()
            var value = 1.0
            for (k in 2..n.toInt()) value *= k
            return value
        }
    }

    companion object {
        const val ERROR = "错误"
        private val BINARY = setOf("+", "-", "×", "÷", "^")
        private val POSTFIX = setOf("!", "%")
        private val CONSTANTS = setOf("π", "e")
        private val FUNCTIONS = setOf("sin", "cos", "tan", "ln", "lg", "√")

        private fun isNumber(token: String) = token.toDoubleOrNull() != null

        /** 15 significant digits, at most 10 decimals; from 10^16 on in E notation. */
        private fun format(value: Double): String {
            if (!value.isFinite()) return ERROR
            val number = BigDecimal(value).round(MathContext(15)).setScale(10, RoundingMode.HALF_UP).stripTrailingZeros()
            return if (number.abs() >= BigDecimal("1E16")) number.round(MathContext(12)).stripTrailingZeros().toString()
            else number.toPlainString()
        }
    }
}
