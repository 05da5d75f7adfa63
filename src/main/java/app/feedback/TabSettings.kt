/*
 * Stores one settings boolean, which reads false until it is first set.
 */
package app.feedback

import app.common.util.PrefsHelper

/** Remembers which calculator the calculator tab showed last. */
object TabSettings {
    @JvmStatic
    fun getInstance() = this

    fun isScienceTab() = PrefsHelper.getBoolean("calc_science_tab")

    fun setScienceTab(science: Boolean) = PrefsHelper.putBoolean("calc_science_tab", science)
}
