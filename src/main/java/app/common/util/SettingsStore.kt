/*
 * getInstance hands out PrefsHelper itself, so callers share its one settings file.
 */
package app.common.util

/** The settings the calculator's guide reads and writes: the app's one PrefsHelper. */
object SettingsStore {
    @JvmStatic
    fun getInstance() = PrefsHelper
}
