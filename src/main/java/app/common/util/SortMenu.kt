package app.common.util

import android.view.View

/** Binds a click on a view to an action. */
object SortMenu {
    interface Callback {
        fun execute()
    }

    interface OnConfirmListener {
        fun onConfirm()
    }

    fun bind(view: View, callback: Callback) = view.setOnClickListener { callback.execute() }

    fun bind(view: View, listener: OnConfirmListener) = view.setOnClickListener { listener.onConfirm() }
}
