package app.common.util

import android.view.View

/** Binds a click on a view to an action. */
object SortMenu {
    fun show(view: View, action: () -> Unit) = view.setOnClickListener { action() }
}
