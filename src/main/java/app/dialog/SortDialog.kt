/*
 * Shows six sort options. A tap reports the tapped view's id, not its index, through the listener
 * and then dismisses. setSelected records the index and highlights it if the view exists, and
 * initViews applies it again, so the selection can be set before the dialog is shown.
 */
package app.dialog

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.mh.scan.skymutual.R

/** The six orders of the documents list; each choice reports its view id and closes the dialog. */
class SortDialog() : BaseDialogFragment() {
    private var listener: OnSelectListener? = null
    private var selected = 0
    /**
     * The order matches setSelected's 0..5 index; for example, setSelected(4) marks ly_sort_asc.
     */
    private val options = intArrayOf(R.id.ln_sort_ctime, R.id.ln_sort_ltime, R.id.ln_sort_init, R.id.ln_sort_drop, R.id.ly_sort_asc, R.id.ly_sort_desc)

    constructor(activity: Activity) : this()

    override fun getLayoutId() = R.layout.dialog_sort

    override fun getWidthRatio() = 0.8f

    override fun initViews(view: View?, savedInstanceState: Bundle?) {
        options.forEach { id ->
            view!!.findViewById<View>(id).setOnClickListener {
                // With no listener set, a tap only closes the dialog.
                listener?.onSelect(id)
                dismiss()
            }
        }
        setSelected(selected)
    }

    fun setOnSelectListener(listener: OnSelectListener) {
        this.listener = listener
    }

    /** Marks the option of sort type index (0..5). */
    fun setSelected(index: Int) {
        selected = index
        // Exactly one option is marked; an index outside 0..5 clears them all.
        options.forEachIndexed { i, id -> view?.findViewById<View>(id)?.isSelected = i == index }
    }

    interface OnSelectListener {
        fun onSelect(v: Int)
    }
}
