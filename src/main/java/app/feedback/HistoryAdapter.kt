/*
 * Binds HistoryItem rows from a list shared with the caller, who must notify the adapter after
 * changing that list. A tap on a check box writes its state back into the item and reports the
 * row's position to the listener. A change of mode shows or hides the boxes only once the rows are
 * bound again.
 */
package app.feedback

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mh.scan.skymutual.R

/** The history list: formula and result of each item, with a check box while editing. */
class HistoryAdapter(private val activity: Activity, private val items: MutableList<HistoryItem>) :
    RecyclerView.Adapter<HistoryAdapter.Holder>() {
    private var editing = false
    private var itemCheckListener: ItemCheckListener? = null

    interface ItemCheckListener {
        fun onItemChecked(position: Int, checkBox: CheckBox)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    fun setItemCheckListener(listener: ItemCheckListener) {
        itemCheckListener = listener
    }

    /** HistoryBinder hands its showEdit flag: false while the list is being edited. */
    fun setEditMode(showEdit: Boolean) {
        // Inverted: passing false turns editing on and shows the check boxes.
        editing = !showEdit
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(activity).inflate(R.layout.item_history, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.itemView.findViewById<TextView>(R.id.tv_history_formula).text = item.formula
        // The result is kept in input; for example, formula 2+3 with input 5 shows "=5".
        holder.itemView.findViewById<TextView>(R.id.tv_history_result).text = "=" + item.input
        val checkBox = holder.itemView.findViewById<CheckBox>(R.id.cb_history)
        checkBox.visibility = if (editing) View.VISIBLE else View.GONE
        // A null isChecked shows as unchecked, and the box state is reapplied on every bind
        // because rows are recycled.
        checkBox.isChecked = item.isChecked == true
        checkBox.setOnClickListener {
            item.isChecked = checkBox.isChecked
            // adapterPosition is read at tap time, so it follows moves, and it is NO_POSITION (-1)
            // while the row is being removed.
            itemCheckListener?.onItemChecked(holder.adapterPosition, checkBox)
        }
    }
}
