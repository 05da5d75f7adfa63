/*
 * Turns a view's click into a call on one of many single-method callback types. Every binder only
 * sets the view's OnClickListener, so binding twice to one view keeps only the last binding, and
 * nothing here holds state. The bind overloads are chosen at compile time by the argument's
 * declared type, so an object implementing two of these interfaces needs a cast to pick one.
 */
package app.common.util

import android.view.View

/** Binds a click on a view to an action. */
object SortMenu {
    interface ClickCallback {
        fun onClick()
    }

    interface Listener {
        fun onItemClick()
    }

    interface OnSelectListener {
        fun onSelect()
    }

    interface OnClickCallback {
        fun onClick()
    }

    /**
     * This nested type shadows View.OnClickListener inside SortMenu, so bind and setOnClick accept
     * only this one, not the platform interface.
     */
    interface OnClickListener {
        fun onClick()
    }

    interface OnActionListener {
        fun onAction()
    }

    interface ReloadListener {
        fun run()
    }

    /**
     * Returns the object itself, for callers written against an instance accessor.
     */
    val instance: SortMenu get() = this

    /**
     * show displays nothing. Like bindClick and the lambda setOnClick, it only binds the click.
     */
    fun show(view: View, action: () -> Unit) = view.setOnClickListener { action() }

    fun bind(view: View, callback: ClickCallback) = view.setOnClickListener { callback.onClick() }

    fun bind(view: View, listener: Listener) = view.setOnClickListener { listener.onItemClick() }

    fun bind(view: View, listener: OnSelectListener) = view.setOnClickListener { listener.onSelect() }

    fun bind(view: View, listener: OnClickListener) = view.setOnClickListener { listener.onClick() }

    fun setClickListener(view: View, callback: OnClickCallback) = view.setOnClickListener { callback.onClick() }

    fun setOnClick(view: View, listener: OnClickListener) = view.setOnClickListener { listener.onClick() }

    fun bindClick(view: View, block: () -> Unit) = view.setOnClickListener { block() }

    fun setOnClick(view: View, block: () -> Unit) = view.setOnClickListener { block() }

    fun setOnSelect(view: View, callback: Callback) = view.setOnClickListener { callback.onSelect() }

    fun bind(view: View, action: Action) = view.setOnClickListener { action.onClick() }

    fun bind(view: View, listener: ActionListener) = view.setOnClickListener { listener.onClick() }

    /** A menu action: the click binders call execute(), setOnSelect calls onSelect(). */
    interface Callback {
        /**
         * Both members default to no-ops, so an implementer overrides only the one its binder
         * calls.
         */
        fun execute() {}
        fun onSelect() {}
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

    interface OnConfirmListener {
        fun onConfirm()
    }

    fun bind(view: View, callback: Callback) = view.setOnClickListener { callback.execute() }

    fun bind(view: View, listener: OnMenuClickListener) = view.setOnClickListener { listener.onClick() }

    fun bind(view: View, listener: OnConfirmListener) = view.setOnClickListener { listener.onConfirm() }
}
