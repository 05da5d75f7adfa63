/*
 * Puts one drawable resource on any kind of view, choosing image or background by the view's type.
 */
package lib.extension.view

import android.view.View
import android.widget.ImageView

object ViewResourceHelper {
    /** An ImageView shows the image [resId]; any other view takes it as its background. */
    fun setResource(view: View, resId: Int) {
        if (view is ImageView) view.setImageResource(resId) else view.setBackgroundResource(resId)
    }
}
