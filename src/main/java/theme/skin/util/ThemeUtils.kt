/*
 * Returns the one theme style resource, AppTheme, to every caller.
 */
package theme.skin.util

import com.mh.scan.skymutual.R

object ThemeUtils {
    fun getThemeResId(): Int = R.style.AppTheme
}
