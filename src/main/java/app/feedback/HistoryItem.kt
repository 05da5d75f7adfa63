package app.feedback

/** One saved calculation: the formula, its result (input) and when it was made. */
data class HistoryItem(val id: Int, val formula: String, val input: String, val date: Long, var isChecked: Boolean?)
