package app.common.util

import android.view.View

/** Binds click handlers to views. */
object SortMenu {

    fun setClickListener(view: View, callback: OnClickCallback) = view.setOnClickListener { callback.onClick() }

    fun setOnClick(view: View, listener: OnClickListener) = view.setOnClickListener { listener.onClick() }

    fun bind(view: View, listener: OnClickListener) = view.setOnClickListener { listener.onClick() }

    fun bindClick(view: View, block: () -> Unit) = view.setOnClickListener { block() }

    fun setOnClick(view: View, block: () -> Unit) = view.setOnClickListener { block() }

    fun setOnSelect(view: View, callback: Callback) = view.setOnClickListener { callback.onSelect() }

    interface OnClickCallback {
        fun onClick()
    }

    interface OnClickListener {
        fun onClick()
    }

    interface OnActionListener {
        fun onAction()
    }

    interface Callback {
        fun onSelect()
    }

    interface Action {
        fun onClick()
    }

    interface ActionListener {
        fun onClick()
    }

    interface OnMenuClickListener {
        fun onClick()
    }
}
