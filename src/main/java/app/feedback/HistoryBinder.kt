/*
 * Drives the history popup: it loads records from one of two stores, picks `CacheHistoryStore`
 * when `historyType` is 0 and `HistoryStore` otherwise, and shows them through a `HistoryAdapter`.
 * It also handles edit mode, select-all and deletion. The views start as null and are looked up in
 * `onViewInflated`, which wires the click listeners and then calls `refreshState`. `refreshState`
 * reloads the shared `items` list, and every delete path ends by calling it again. `isAllChecked`
 * and `showEdit` are shared between the item listener, the select-all box and the edit and delete
 * buttons.
 */
package app.feedback

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.util.ImageRotateUtil.fillContainer
import app.common.util.ImageRotateUtil.runClickAction
import app.dialog.ConfirmDialog
import com.mh.scan.skymutual.R

/**
 * The `items` list is the same instance handed to the adapter, so it is refilled in place rather
 * than replaced. The view arguments may be null because `onViewInflated` overwrites them.
 */
class HistoryBinder(
    private var editBar: RelativeLayout?,
    private var selectAllBox: CheckBox?,
    private var selectedCountView: TextView?,
    private var recyclerView: RecyclerView?,
    private var editButton: TextView?,
    private var deleteButton: TextView?,
    private val activity: Activity,
    private var isAllChecked:Boolean,
    private val items:MutableList<HistoryItem>,
    private val historyType:Int,
    private var showEdit:Boolean,
    private var adapter: HistoryAdapter?
    ) : ContentPopupWindow.Callback {

    /**
     * Empties `items` and refills it from the store chosen by `historyType`, then creates the
     * adapter or refreshes it. The item-check listener is attached again on every call.
     */
    private fun loadItems() {
        items.clear()
        val all =if (historyType==0){ CacheHistoryStore.loadAll()}else{HistoryStore.loadAll()}
        // The list is shown in the reverse of the order the store returns.
        all.reverse()

         all.forEach { items.add(it) }
        // The adapter and its `RecyclerView` binding are created on the first load only. Later
        // loads just notify the adapter that its backing list changed.
        if (adapter == null) {
            adapter = HistoryAdapter(activity, items)
            recyclerView?.adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
        }

        adapter?.setItemCheckListener(object : HistoryAdapter.ItemCheckListener {
            override fun onItemChecked(position: Int, checkBox: CheckBox) {
                // 统计选中项
                Log.e("historyIds", position.toString()+"")
                // Starts as true and drops to false on any unchecked item. With an empty list it
                // stays true.
                isAllChecked=true
              var   historyIds=""
                var isDeleteClickable:Boolean=false
                // The string gets one comma-separated part per checked item. For example, three
                // checked items give three parts, so the label reads 3 and delete is enabled.
                // `isChecked` must be non-null here, or `!!` throws.
                items.forEach { val checked = it.isChecked!!
                    if (checked){
                        if(TextUtils.isEmpty(historyIds)){
                            historyIds=historyIds+position
                            Log.e("historyIds111", historyIds)
                        }else{
                            historyIds=historyIds+","+position
                            Log.e("historyIds222", historyIds)
                        }
                        isDeleteClickable=true
                    }else{
                        isAllChecked=false
                    }
                }
                selectAllBox?.isChecked=isAllChecked

              deleteButton?.isEnabled=isDeleteClickable
                if (!TextUtils.isEmpty(historyIds)){
                    selectedCountView?.text = "已选择${historyIds.split(",").size}项"
                }else{
                    selectedCountView?.text = "已选择0项"
                }

            }
        })
    }

     /**
      * Reads the store directly to decide the buttons' state, then reloads the list. It is called
      * at startup and after every delete.
      */
     fun refreshState() {
         val historyList= if(historyType==0){ CacheHistoryStore.loadAll()}else{HistoryStore.loadAll()}
         Log.e("historyList ", historyList.toString())
        // When the store is empty, editing is disabled. The right button becomes "返回" (back) and
        // stays enabled, so it dismisses the popup, and the edit bar is hidden.
        if (historyList.size <= 0) {
           editButton?.isEnabled=false
            deleteButton?.isEnabled=true
            editButton?.text="编辑"
            deleteButton?.text="返回"

            editBar?.visibility= View.GONE
        } else {
            editButton?.isEnabled=true
        }

        loadItems()
    }
    /**
     * Must run before any listener fires, because the views are null until these lookups happen.
     * The layout manager is set before `refreshState` attaches the adapter.
     */
    override fun onViewInflated(popupView: View) {
        editBar = popupView.findViewById(R.id.llEdit)
        selectAllBox = popupView.findViewById(R.id.chkAll)
        selectedCountView = popupView.findViewById(R.id.tvSelected)
        recyclerView = popupView.findViewById(R.id.rvHistory)
        editButton = popupView.findViewById(R.id.tvEdit)
        deleteButton = popupView.findViewById(R.id.tvDelete)
        activity.fillContainer(popupView.findViewById<FrameLayout>(R.id.fl_container))
        recyclerView?.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        deleteButton?.setOnClickListener{
            runClickAction(activity) {
                // The delete button has two roles chosen by its label. "删除" (delete) asks for
                // confirmation first; any other label closes the popup.
                if(deleteButton?.text.toString()=="删除"){
                    //删除
                    val confirmDialog=ConfirmDialog(activity)
                confirmDialog.setConfirmListener(object :ConfirmDialog.ConfirmListener{
                    override fun onConfirm() {

                        var historyIds=""

                            // When every item is checked, the whole store is cleared instead of
                            // deleting ids one by one.
                            if (isAllChecked){
                                if (items.size>0){
                                    items.forEach {
                                        historyIds= historyIds+it.id+ ","
                                    }
                                    selectAllBox?.isChecked=false
                                    selectedCountView?.text = "已选择0项"
                                    deleteButton?.isEnabled=false
                                    when(historyType){
                                        0->{
                                            CacheHistoryStore.clearAll()
                                        }
                                        1->{
                                            HistoryStore.clearAll()
                                        }
                                    }

                                    //刷新列表
                                    refreshState()

                                }
                            }else{

                                if (items.size>0){
                                    items.forEach {
                                        if (it.isChecked!!){
                                            // Ids are collected with a trailing comma. For
                                            // example, "a,b," splits into "a", "b" and an empty
                                            // last part, and the `isEmpty` check below skips that
                                            // empty part.
                                            historyIds= historyIds+it.id+ ","
                                        }
                                    }
                                    selectAllBox?.isChecked=false
                                    selectedCountView?.text = "已选择0项"
                                    deleteButton?.isEnabled=false

                                    if (!TextUtils.isEmpty(historyIds)){

                                                // The split list is built once, so `refreshState`
                                                // reloading `items` inside the loop does not change
                                                // which ids are visited.
                                                historyIds.split(",").forEach {
                                                    if (!TextUtils.isEmpty(it)){
                                                        when(historyType){
                                                            0->{
                                                                val history=CacheHistoryStore.findById(it)
                                                                // `findById` must return a record for every
                                                                // collected id, or `!!` throws.
                                                                CacheHistoryStore.delete(history!!)
                                                            }
                                                            1->{
                                                                val history=HistoryStore.findById(it)
                                                                HistoryStore.delete(history!!)
                                                            }
                                                        }
                                                        //刷新列表
                                                        refreshState()
                                                    }
                                                }
                                        }
                                }
                            }
                    }
                })

                    confirmDialog.show()
                }else{
                    // Dismisses the popup through the field kept by `HistoryPanel`.
                    HistoryPanel.popup?.dismiss()
                }
            }
        }


        editButton?.setOnClickListener{
            runClickAction(activity) {
                // `showEdit` holds the mode the next click enters. Starting at true, the first
                // click shows the edit bar and the second hides it. The flipped value is then
                // passed to the adapter.
                if (showEdit) {
                    editButton?.text="取消"
                    deleteButton?.text="删除"
                   
                    editBar?.visibility=View.VISIBLE

                }else{
                    editButton?.text="编辑"
                    deleteButton?.text="返回"
                    deleteButton?.isEnabled=true
                    editBar?.visibility=View.GONE
                }
                showEdit = !showEdit
                adapter?.setEditMode(showEdit)
                adapter?.notifyDataSetChanged()
            }

        }

        // Toggles the flag and copies it onto every item, so checking the box selects all
        // `items.size` entries and unchecking clears all of them.
        selectAllBox?.setOnClickListener {
            isAllChecked=!isAllChecked

            Log.e("全选", isAllChecked.toString())
            selectAllBox?.isChecked=isAllChecked
            if (isAllChecked){

                if (items.isNotEmpty()){
                    selectedCountView?.text = "已选择${items.size}项"
                }else{
                    selectedCountView?.text = "已选择0项"
                }
                deleteButton?.isEnabled=true
                 }else{
                    selectedCountView?.text = "已选择0项"
                deleteButton?.isEnabled=false
                 }
            items.forEach {
                 it.isChecked=isAllChecked
            }
            adapter?.notifyDataSetChanged()
        }
        // Loads the list and sets the buttons' state once the views are bound.
        refreshState()
    }



}
