/*
 * Builds a full-width popup from a layout resource. The layout is inflated once at construction
 * and passed to the Callback before it becomes the content view. The popup is then sized, made
 * focusable and set to dismiss on outside touches.
 */
package app.feedback

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.annotation.LayoutRes

class ContentPopupWindow(
    context: Context,
    private val callback: Callback,
    @LayoutRes layout: Int,
    height: Int
) :
    PopupWindow(context) {

    /**
     * The layout is inflated with no parent, so the popup's width and height set in init decide
     * its size, not the root's layout params.
     */
    private val contentView =
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            layout,
            null
        )

    init {
        // The callback sees the view before setContentView, so it can find child views and attach
        // listeners before the popup is ever shown.
        callback.onViewInflated(contentView)
        setContentView(contentView)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = height
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
    }


    interface Callback{
        fun onViewInflated(contentView:View)
    }
}
