/*
 * Builds a `ContentPopupWindow` for the history list, using a `HistoryBinder` that starts with
 * null views and an empty list. It keeps the popup in a static field so the binder can dismiss it
 * later.
 */
package app.feedback

import android.annotation.SuppressLint
import android.app.Activity
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mh.scan.skymutual.R

object HistoryPanel {
    /**
     * The static field holds an Activity-backed popup until it is overwritten.
     */
    @SuppressLint("StaticFieldLeak")
    var popup: ContentPopupWindow? = null

    fun show( activity: Activity,
        popupHeight: Int,historyType:Int):ContentPopupWindow{
        var items=mutableListOf<HistoryItem>()
        var adapter:HistoryAdapter?=null
        var recyclerView:RecyclerView?=null
        var editBar:RelativeLayout?=null
        var selectAllBox:CheckBox?=null
        var selectedCountView:TextView?=null
        var editButton:TextView?=null
        var deleteButton:TextView?=null
        // Starts true so that the first edit click enters edit mode.
        var showEdit=true
        var isAllChecked=false

        popup = ContentPopupWindow(activity, HistoryBinder(editBar,selectAllBox,selectedCountView,recyclerView,editButton,deleteButton,activity,isAllChecked,items,historyType,showEdit,adapter), R.layout.popup_history, popupHeight)
        return popup!!
    }

}
