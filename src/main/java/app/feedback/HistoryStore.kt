/*
 * Each list is stored as a JSON array under one settings key. Every operation loads the whole
 * array, builds a new list and writes it all back, and nothing is cached between calls.
 */
package app.feedback

import app.common.util.PrefsHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** Saved results of one calculator, oldest first, kept as JSON under one settings key. */
open class HistoryList(private val key: String) {
    /**
     * When nothing is stored, Gson yields null and an empty list is returned.
     */
    fun loadAll(): MutableList<HistoryItem> =
        Gson().fromJson<MutableList<HistoryItem>>(PrefsHelper.getString(key), object : TypeToken<MutableList<HistoryItem>>() {}.type)
            ?: mutableListOf()

    fun insert(item: HistoryItem) = save(loadAll() + item)

    /**
     * Matches on the id's decimal text; for example, "12" finds id 12, but "012" finds nothing.
     */
    fun findById(id: String) = loadAll().find { it.id.toString() == id }

    /**
     * Drops every entry with the item's id, not only the first.
     */
    fun delete(item: HistoryItem) = save(loadAll().filter { it.id != item.id })

    /**
     * Removes the key, so the next loadAll returns an empty list.
     */
    fun clearAll() = PrefsHelper.put(key, null)

    private fun save(items: List<HistoryItem>) = PrefsHelper.putString(key, Gson().toJson(items))
}

/** The scientific calculator's history. */
object HistoryStore : HistoryList("science_history")

/** The basic calculator's history. */
object CacheHistoryStore : HistoryList("basic_history")
