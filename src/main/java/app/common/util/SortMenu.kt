package app.common.util

import android.view.View

/** Binds click handlers to views. */
object SortMenu {

    fun setClickListener(view: View, callback: OnClickCallback) = view.setOnClickListener { callback.onClick() }

    fun setOnClick(view: View, listener: OnClickListener) = view.setOnClickListener { listener.onClick() }

    fun bind(view: View, listener: OnClickListener) = view.setOnClickListener { listener.onClick() }

    fun bindClick(view: View, block: () -> Unit) = view.setOnClickListener { block() }

    interface OnClickCallback {
        fun onClick()
    }

    interface OnClickListener {
        fun onClick()
    }

    interface OnActionListener {
        fun onAction()
    }
}
