/*
 * Wraps one private SharedPreferences file. put picks a typed setter from the value's runtime
 * type, the typed putters all go through put, and the getters read back with a default when the
 * key is missing.
 */
package app.common.util

import android.content.Context
import android.content.SharedPreferences
import com.application.main.App

/** The app's key-value settings, kept in one SharedPreferences file. */
object PrefsHelper {
    /**
     * Fetched from App.context on every access rather than held in a field.
     */
    private val prefs: SharedPreferences
        get() = App.context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    /** Stores the value under its own type; null removes the key. */
    @JvmStatic
    fun put(key: String, value: Any?) {
        val editor = prefs.edit()
        // A type without its own branch, such as Double or String, is stored as its toString(), so
        // it must be read back with getString.
        when (value) {
            null -> editor.remove(key)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply() writes to disk in the background, while getters see the new value at once.
        editor.apply()
    }

    @JvmStatic
    fun putString(key: String, value: String?) = put(key, value)

    @JvmStatic
    fun putInt(key: String, value: Int) = put(key, value)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) = put(key, value)

    @JvmStatic
    @JvmOverloads
    fun getString(key: String, default: String = ""): String = prefs.getString(key, default) ?: default

    @JvmStatic
    fun getValue(key: String): String = getString(key)

    /**
     * SharedPreferences throws ClassCastException if the key holds a non-Int value, for example
     * one that put stored as a String.
     */
    @JvmStatic
    @JvmOverloads
    fun getInt(key: String, default: Int = 0): Int = prefs.getInt(key, default)

    @JvmStatic
    @JvmOverloads
    fun getBoolean(key: String, default: Boolean = false): Boolean = prefs.getBoolean(key, default)
}
