/*
 * Searches the stored documents by name and lets the user share, delete, rename or open the
 * matches. Each search asks CameraScanViewModel to load documents and observes photoList. The
 * top-level entries are kept in list, and the matches go into datas and the adapter; matches come
 * from the top level and from folders' childrenJson, up to two levels deep. Files inside folders
 * exist here only as JSON inside their parent's childrenJson, so deleting, renaming or opening one
 * means finding the top-level folder in list, editing the decoded JSON and saving that folder
 * back. Each save or delete passes a tag that is watched for on resultText, and a matching tag
 * updates the shown data and preferences.
 */
package com.tortavex.uweyct.about

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.app.viewmodel.CameraScanViewModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mh.scan.skymutual.R
import com.model.bean.Photo
import com.tortavex.uweyct.base.BaseVmActivity
import com.app.scanner.photo.PhotoEditActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import app.common.util.ImageRotateUtil as ActionHelper
import app.adapter.list.DocumentAdapter
import data.db.bean.PhotoDaoBean as DocumentItem
import app.dialog.ConfirmDialog
import app.dialog.FolderPickerDialog
import app.widget.dialog.RenameDialog
import app.ui.main.share.ShareUtil as ShareUtils
import app.common.util.StatusBarHelper as FitStatusBarHelper
import app.common.util.PrefsHelper as SpUtils
import app.common.util.ToastUtil as ToastUtils
import java.io.File
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * The activity registers itself as the SmartRefreshLayout listener in initData, so a pull to
 * refresh reaches onRefresh.
 */
class DocumentSearchActivity : BaseVmActivity<CameraScanViewModel>(), OnRefreshListener {
    /**
     * Each of the three dialogs is built on first use and then reused; later uses only replace its
     * listener or contents before showing it again.
     */
    var confirmDialog: ConfirmDialog? = null
    var renameDialog: RenameDialog? = null
    var bottomSheet: FolderPickerDialog? = null
    /**
     * Keyword from the launching intent. onResume and onRefresh search with this value, while a
     * search typed in the box passes its own text and leaves this field unchanged.
     */
    var keyword: String? = null
    val adapter by lazy { DocumentAdapter(this) }
    /**
     * Matches currently shown, including files taken out of folder JSON. Positions from the
     * adapter's click callbacks index into this list, and delete and rename read isSelected, level
     * and id from its items.
     */
    var datas: MutableList<DocumentItem> = ArrayList()
    /**
     * Top-level documents from the last photoList result. Nested files are found again by decoding
     * the childrenJson of these entries, and changes to nested files are saved through the
     * top-level entry that holds them.
     */
    var list: List<DocumentItem> = ArrayList()


    /**
     * Searching on every resume reloads the matches with the intent keyword each time the screen
     * comes back to the front.
     */
    override fun onResume() {
        super.onResume()
        searchDocuments()
    }

    override fun createViewModel(): CameraScanViewModel {
        return getViewModel()
    }

    override fun getLayoutId(): Int {
        return R.layout.duod_activity_document_search
    }

    override fun initData(savedInstanceState: Bundle?) {
        SpUtils.put("isFirst2", true)
        // A missing extra leaves keyword null, and searchDocuments then does nothing until the
        // user submits text in the search box.
        keyword = intent?.getStringExtra("keyword")
        findViewById<SmartRefreshLayout>(R.id.sry_content).setEnableRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.sry_content).setOnRefreshListener(this)
        FitStatusBarHelper.fitView(this, findViewById<LinearLayout>(R.id.ly_search))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            finish()
        }

        // Leaves selection mode: both action bars are hidden and every item is deselected through
        // the adapter.
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
            adapter.setAllSelected(false)
        }
        // The count reads isSelected from datas and skips folders. Example: with three selected
        // files the count is 3, which is more than 1, so rename is hidden; with one, rename keeps
        // whatever visibility it had before.
        findViewById<TextView>(R.id.tv_all_selector).setOnClickListener {
            adapter.setAllSelected(true)
            var number = 0
            for (i in datas.indices) {
                if (datas[i].isSelected && !datas[i].isFolder) {
                    number++
                }
            }
            if (number > 1) {
                findViewById<TextView>(R.id.tv_rename).visibility = View.GONE
            }
        }

        findViewById<EditText>(R.id.et_search_content).setOnEditorActionListener { tv, actionId, event ->
            var flag = false
            // Only the search action is consumed: it returns true even when the text is blank and
            // only a toast is shown. Any other action returns false, leaving the editor's default
            // handling in place. Text is trimmed, so "  ab " searches for "ab".
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    flag = true
                    if (tv.text.toString().trim().isNotEmpty()) {
                        searchDocuments(tv.text.toString().trim())
                    } else {
                        ToastUtils.show("搜索内容不能为空")
                    }
                }

                else -> {}
            }
            flag
        }
        findViewById<TextView>(R.id.tv_share).setOnClickListener {
            ActionHelper.runAction(this) {
                // Collects files from every selected item whose imagesJson holds a JSON array of
                // path strings. Each path becomes a File, so an item with three images adds three
                // files, and items without imagesJson add nothing.
                var list = mutableListOf<File>()
                if (datas.size > 0) {
                    for (i in datas.indices) {
                        val item = datas[i]
                        if (item.isSelected) {
                            if (!item.imagesJson.isNullOrEmpty()) {
                                val type = object : TypeToken<List<String>>() {}.type
                                val iamges = Gson().fromJson<List<String>>(item.imagesJson, type)
                                for (j in iamges.indices) {
                                    list.add(File(iamges[j]))
                                }
                            }
                        }
                    }
                }
                // The share call is made even when no file was collected; afterwards the selection
                // is cleared and both bars are hidden.
                ShareUtils.shareFiles(this@DocumentSearchActivity, list)
                adapter.setAllSelected(false)
                findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
            }
        }
        findViewById<TextView>(R.id.tv_delete).setOnClickListener {
            ActionHelper.runAction(this) {
                // The dialog is created once, while setConfirmListener below replaces the listener
                // on each click, so confirming reads datas as it is at that moment.
                if (confirmDialog == null) {
                    confirmDialog = ConfirmDialog(
                        this@DocumentSearchActivity,
                        "温馨提示",
                        "确定删除该文件吗？",
                        true
                    )
                }
                confirmDialog!!.setConfirmListener(object : ConfirmDialog.OnConfirmListener {
                    override fun onConfirm() {
                        if (datas.size > 0) {
                            showBottomSheet()
                            // Walking datas from the end lets removeAt(i) run without shifting the
                            // indices still to visit. Example: with items 1 and 3 selected out of
                            // indices 0 to 3, removing 3 first leaves item 1 at index 1. Selected
                            // items with empty imagesJson are left untouched.
                            for (i in datas.indices.reversed()) {
                                if (datas[i].isSelected) {
                                    if (!datas[i].imagesJson.isNullOrEmpty()) {
                                        if (i == datas.size - 1) {
                                            showBottomSheet()
                                        }
                                        // A top-level file is deleted through the view model
                                        // directly and then removed from datas.
                                        if (datas[i].level == 0) {
                                            viewModel.deletePhoto(datas[i], "search_deleta_fifle")
                                            datas.removeAt(i)
                                        } else if (datas[i].level == 1) {
                                            val gson = Gson()
                                            val type = object : TypeToken<List<DocumentItem>>() {}.type
                                            var flag = false
                                            for (j in list.indices) {
                                                if (list[j].isFolder) {
                                                    if (!list[j].childrenJson.isNullOrEmpty()) {
                                                        val childDatas = gson.fromJson<MutableList<DocumentItem>>(
                                                            list[j].childrenJson,
                                                            type
                                                        )
                                                        if (childDatas.size > 0) {
                                                            for (d in childDatas.indices.reversed()) {
                                                                Log.v(
                                                                    "测试",
                                                                    "childDatas : " + childDatas.size + "  d :" + d + "-----datas:" + datas.size + "  i" + i
                                                                )
                                                                // break leaves only this child loop. The scan over
                                                                // the other top-level folders continues, so flag
                                                                // records whether any folder held the id.
                                                                if (childDatas[d].id == datas[i].id) {
                                                                    childDatas.removeAt(d)
                                                                    list[j].childrenJson = gson.toJson(childDatas)
                                                                    viewModel.savePhoto(list[j], "search_udapte_fifle")
                                                                    flag = true
                                                                    break
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            if (flag) {
                                                datas.removeAt(i)
                                            }
                                        } else if (datas[i].level == 2) {
                                            val gson = Gson()
                                            val type = object : TypeToken<List<DocumentItem>>() {}.type
                                            var flag = false
                                            for (j in list.indices) {
                                                if (list[j].isFolder) {
                                                    if (!list[j].childrenJson.isNullOrEmpty()) {
                                                        val childDatas = gson.fromJson<MutableList<DocumentItem>>(
                                                            list[j].childrenJson,
                                                            type
                                                        )
                                                        if (childDatas.size > 0) {
                                                            for (k in childDatas.indices) {
                                                                if (childDatas[k].isFolder) {
                                                                    if (!childDatas[k].childrenJson.isNullOrEmpty()) {
                                                                        val childTwoDatas =
                                                                            gson.fromJson<MutableList<DocumentItem>>(
                                                                                childDatas[k].childrenJson,
                                                                                type
                                                                            )
                                                                        for (t in childTwoDatas.indices.reversed()) {
                                                                            if (childTwoDatas[t].id == datas[i].id) {
                                                                                childTwoDatas.removeAt(t)
                                                                                childDatas[k].childrenJson =
                                                                                    gson.toJson(childTwoDatas)
                                                                                list[j].childrenJson =
                                                                                    gson.toJson(childDatas)
                                                                                viewModel.savePhoto(
                                                                                    list[j],
                                                                                    "search_udapte_fifle"
                                                                                )
                                                                                flag = true
                                                                                break
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            // If no folder in list held the id, the item stays in
                                            // datas and nothing is saved for it.
                                            if (flag) {
                                                datas.removeAt(i)
                                            }
                                        }
                                        // A new observer is added for each selected item handled
                                        // here. A delete or update tag sets the isrefresh
                                        // preference and redraws the adapter. Any non-null result
                                        // hides both bars and dismisses the folder sheet opened at
                                        // the start of the confirm.
                                        viewModel.resultText.observe(
                                            this@DocumentSearchActivity,
                                            Observer { s ->
                                                if (s != null) {
                                                    if (s == "search_deleta_fifle" || s == "search_udapte_fifle") {
                                                        SpUtils.put("isrefresh", true)
                                                        adapter.notifyDataSetChanged()
                                                    }
                                                    findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
                                                    findViewById<LinearLayout>(R.id.ly_buttom_action).visibility =
                                                        View.GONE
                                                    bottomSheet?.dismiss()
                                                }
                                            }
                                        )
                                    }
                                }
                            }
                        }
                    }
                })
                // show runs before the tip and title are set again, so the reused dialog carries
                // these texts on every opening.
                confirmDialog!!.show()
                confirmDialog!!.updateTip("确定删除该文件吗？")
                confirmDialog!!.updateTitle("温馨提示")
            }
        }
        // openRenameDialog is called for each selected item that has images, in datas order.
        // Folders without imagesJson are skipped.
        findViewById<TextView>(R.id.tv_rename).setOnClickListener {
            ActionHelper.runAction(this) {
                if (datas.size > 0) {
                    for (i in datas.indices) {
                        if (datas[i].isSelected && !datas[i].imagesJson.isNullOrEmpty()) {
                            openRenameDialog(i, "renmae_search_fifle")
                        }
                    }
                }
            }
        }

        findViewById<RecyclerView>(R.id.rv_document).adapter = adapter
        // Set as the adapter's empty view, for a search that leaves datas empty.
        var emptyView = LayoutInflater.from(this).inflate(R.layout.duod_layout_empty, null)
        adapter.setEmptyView(emptyView)
        adapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Only the check box (ch_item) toggles selection. The count covers selected
                // non-folders only. Zero hides both bars, and two or more hides rename.
                if (view.id == R.id.ch_item) {
                    // The toggle goes through the adapter, and the count below reads isSelected
                    // back from datas. Example: ticking a second file gives 2, so rename
                    // disappears while both bars stay visible; unticking one file gives 1 and
                    // rename shows again.
                    this@DocumentSearchActivity.adapter.toggleSelected(position)
                    var number = 0
                    for (i in datas.indices) {
                        if (datas[i].isSelected && !datas[i].isFolder) {
                            number++
                        }
                    }
                    if (number >= 2) {
                        findViewById<TextView>(R.id.tv_rename).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tv_rename).visibility = View.VISIBLE
                    }
                    if (number == 0) {
                        findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.VISIBLE

                    }
                }
            }

        })
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                madapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // position indexes datas, the list last handed to the adapter by searchDocuments.
                val item = datas[position]
                // Types 3, 4 and 6 open the preview screen and every other type opens the editor.
                // In both branches nothing opens when imagesJson is empty, and item.id!! throws if
                // the item has no id.
                if (item.type == 3 || item.type == 4 || item.type == 6) {
                    val data = mutableListOf<String>()
                    if (!item.imagesJson.isNullOrEmpty()) {
                        val type = object : TypeToken<List<String>>() {}.type
                        val iamges = Gson().fromJson<List<String>>(item.imagesJson, type)
                        for (i in iamges) {
                            data.add(i)
                        }
                        // The preview Photo gets 0 in the slot where the editor branch passes
                        // item.level.
                        var photo = Photo(
                            data,
                            getType(item.type),
                            item.name,
                            item.path,
                            0,
                            item.id!!
                        )
                        startActivity(
                            Intent(
                                this@DocumentSearchActivity,
                                PhotoPreviewActivity::class.java
                            ).putExtra("photos", photo)
                        )
                    }
                } else {
                    if (!item.imagesJson.isNullOrEmpty()) {
                        val data = mutableListOf<String>()
                        val typef = object : TypeToken<List<String>>() {}.type
                        val iamges = Gson().fromJson<List<String>>(item.imagesJson, typef)
                        for (i in iamges) {
                            data.add(i)
                        }
                        var photo = Photo(
                            data,
                            getType(item.type),
                            item.name,
                            item.path,
                            item.level,
                            item.id!!
                        )
                        // Files inside folders are opened with the id of their top-level folder
                        val id = when (item.level) {
                            // Example: a level 1 file whose id is found in the childrenJson of a
                            // top-level folder with dbId 12 gives id 12, while a level 0 file
                            // gives its own dbId.
                            0 -> item.dbId
                            1 -> {
                                // Stays 0 when no top-level folder in list holds this id, and the
                                // editor then receives 0. break ends only the child loop, so if
                                // several folders hold the id, the last one scanned wins.
                                var fackFileName = 0

                                for (i in list.indices) {
                                    if (list[i].isFolder) {
                                        val data = list[i].childrenJson
                                        if (!data.isNullOrEmpty()) {
                                            var parentDatas = Gson().fromJson<MutableList<DocumentItem>>(
                                                list[i].childrenJson,
                                                object : TypeToken<List<DocumentItem>>() {}.type
                                            )
                                            if (parentDatas.isNotEmpty()) {
                                                for (j in parentDatas.indices.reversed()) {
                                                    if (parentDatas[j].id == datas[position].id) {
                                                        fackFileName = list[i].dbId
                                                        break
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                fackFileName
                            }
                            // The same search one layer deeper. Each sub-folder of each top-level
                            // folder is decoded, and a match yields the dbId of the top-level
                            // folder, not that of the sub-folder.
                            2 -> {
                                var level0Number = 0

                                for (i in list.indices) {
                                    if (list[i].isFolder) {
                                        val data = list[i].childrenJson
                                        if (!data.isNullOrEmpty()) {
                                            var parentDatas = Gson().fromJson<MutableList<DocumentItem>>(
                                                list[i].childrenJson,
                                                object : TypeToken<List<DocumentItem>>() {}.type
                                            )
                                            if (parentDatas.isNotEmpty()) {
                                                for (i0 in parentDatas.indices) {
                                                    if (parentDatas[i0].isFolder) {
                                                        val datas1 = parentDatas[i0].childrenJson
                                                        if (!datas1.isNullOrEmpty()) {
                                                            var parentTwoDatas = Gson().fromJson<MutableList<DocumentItem>>(
                                                                parentDatas[i0].childrenJson,
                                                                object : TypeToken<List<DocumentItem>>() {}.type
                                                            )
                                                            for (j in parentTwoDatas.indices.reversed()) {
                                                                if (parentTwoDatas[j].id == datas[position].id) {
                                                                    level0Number = list[i].dbId
                                                                    break
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                level0Number
                            }
                            else -> {
                                // Levels other than 0, 1 and 2 send 0.
                                0
                            }
                        }

                        startActivity(
                            Intent(this@DocumentSearchActivity, PhotoEditActivity::class.java)
                                .putExtra("id", id)
                                .putExtra("photos", photo)

                        )
                    }
                }
                // Any item click clears the selection and hides both bars, whichever screen was
                // opened or if none was.
                adapter.setAllSelected(false)
                findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE

            }
        })

    }

    @SuppressLint("SuspiciousIndentation")
    override fun initListeners() {

    }

    override fun observeViewModel() {
    }

    fun initView() {

    }

    /**
     * Maps the stored type number to the label passed in Photo. Numbers outside 1 to 7, including
     * 0 and negatives, get the default label.
     */
    private fun getType(type: Int): String {
        return when (type) {
            1 -> "证件扫描"
            2 -> "拍图识字"
            3 -> "二维码扫描"
            4 -> "添加水印"
            5 -> "格式转换"
            6 -> "拍照翻译"
            7 -> "试卷分析"
            else -> "文档扫描"
        }
    }

    /**
     * Refreshes with the intent keyword, not with text typed into the search box. finishRefresh is
     * called here right away as well as in the photoList observer, so the spinner stops even if
     * the result is empty, when the observer skips it.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        searchDocuments()
        findViewById<SmartRefreshLayout>(R.id.sry_content).finishRefresh()
        findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
    }


    /**
     * position indexes datas, and type is the tag passed to savePhoto and expected back on
     * resultText. The dialog is created once with the name of the first item renamed; later
     * openings pass the current name through the show call at the end.
     */
    fun openRenameDialog(position: Int, type: String) {
        if (renameDialog == null) {
            renameDialog = RenameDialog(this, "重命名", content = datas[position].name)
        }
        renameDialog!!.setCallback(object : RenameDialog.InputDialogCallback {
            override fun onInput(content: String) {
                // Only the search-screen tag leaves selection mode on input. The name change below
                // runs for any tag.
                if (type == "renmae_search_fifle") {
                    findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
                    adapter.setAllSelected(false)
                }
                var renamedItem: DocumentItem? = null
                // A top-level file is renamed in place, its time is set to now, and it is saved
                // itself.
                if (datas[position].level == 0) {
                    datas[position].name = content
                    datas[position].time = System.currentTimeMillis()
                    renamedItem = datas[position]
                } else if (datas[position].level == 1) {
                    val gson = Gson()
                    val listType = object : TypeToken<List<DocumentItem>>() {}.type
                    for (i in list.indices) {
                        if (list[i].isFolder) {
                            val data = list[i].childrenJson
                            if (!data.isNullOrEmpty()) {
                                var parentDatas = gson.fromJson<MutableList<DocumentItem>>(
                                    list[i].childrenJson,
                                    listType
                                )
                                if (parentDatas.size > 0) {
                                    for (j in parentDatas.indices.reversed()) {
                                        if (parentDatas[j].id == datas[position].id) {
                                            parentDatas[j].name = content
                                            parentDatas[j].time = System.currentTimeMillis()
                                            list[i].childrenJson = gson.toJson(parentDatas)
                                            renamedItem = list[i]
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (datas[position].level == 2) {
                    val gson = Gson()
                    val listType = object : TypeToken<List<DocumentItem>>() {}.type
                    for (i in list.indices) {
                        if (list[i].isFolder) {
                            val data = list[i].childrenJson
                            if (!data.isNullOrEmpty()) {
                                var parentDatas = gson.fromJson<MutableList<DocumentItem>>(
                                    list[i].childrenJson,
                                    listType
                                )
                                if (parentDatas.size > 0) {
                                    for (j in parentDatas.indices) {
                                        if (parentDatas[j].isFolder) {
                                            val datas1 = parentDatas[j].childrenJson
                                            if (!datas1.isNullOrEmpty()) {
                                                var parentTwoDatas = gson.fromJson<MutableList<DocumentItem>>(
                                                    parentDatas[j].childrenJson,
                                                    listType
                                                )
                                                for (k in parentTwoDatas.indices.reversed()) {
                                                    if (parentTwoDatas[k].id == datas[position].id) {
                                                        parentTwoDatas[k].name = content
                                                        parentTwoDatas[k].time = System.currentTimeMillis()
                                                        parentDatas[j].childrenJson =
                                                            gson.toJson(parentTwoDatas)
                                                        list[i].childrenJson =
                                                            gson.toJson(parentDatas)
                                                        renamedItem = list[i]
                                                        break
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // renamedItem stays null when no folder in list holds the id, and then nothing is
                // saved or observed.
                if (renamedItem != null) {
                    viewModel.savePhoto(renamedItem, type)
                    // On the matching tag the isrefresh preference is set and the search runs
                    // again with the intent keyword, which reloads list and datas before the item
                    // at position is redrawn.
                    viewModel.resultText.observe(
                        this@DocumentSearchActivity,
                        Observer { s ->
                            if (s != null && (s == "renmae_search_fifle" || s == "renmae_search_fifle")) {
                                SpUtils.put("isrefresh", true)
                                searchDocuments()
                                adapter.notifyItemChanged(position)
                            }
                        }
                    )
                }
            }
        })
        // show is called twice; the second call passes the title and the current name of the item
        // at position to the reused dialog.
        renameDialog!!.show()
        renameDialog!!.show("重命名", content = datas[position].name)
    }

    // Matches top-level files, then files in folders and in their sub-folders
    fun searchDocuments(keyword: String? = this.keyword) {
        // A null or empty keyword does nothing: no load is requested, no observer is added, and
        // the adapter keeps its previous data.
        if (!keyword.isNullOrEmpty()) {
            viewModel.loadDocuments()
            // Each result replaces both list and datas with new objects. Earlier references to
            // datas no longer see later results. Only the latest search's keyword is matched.
            viewModel.photoList.removeObservers(this)
            // If photoList already holds a value, LiveData passes it to this new observer once the
            // activity is started, and a later load result arrives through the same observer.
            viewModel.photoList.observe(this, Observer { documents ->
                if (documents != null) {
                    list = documents
                    datas = ArrayList()
                    if (documents.size > 0) {
                        val gson = Gson()
                        val type = object : TypeToken<List<DocumentItem>>() {}.type
                        for (i in documents.indices) {
                            // A top-level entry is added when it is a file whose name contains the
                            // keyword; folders and non-matching files fall through to their
                            // childrenJson. contains is case-sensitive here, so "Scan" does not
                            // match a keyword "scan".
                            if (!documents[i].isFolder && documents[i].name.contains(keyword)) {
                                datas.add(documents[i])
                            } else {
                                if (!documents[i].childrenJson.isNullOrEmpty()) {
                                    val childDatas = gson.fromJson<List<DocumentItem>>(
                                        documents[i].childrenJson,
                                        type
                                    )
                                    for (j in childDatas.indices) {
                                        // The second layer follows the same rule. The third layer
                                        // adds any entry whose name matches, folder or not, and
                                        // nothing deeper is read. Example: with keyword "tax", the
                                        // file "tax1" at top level, the file "old tax" in folder
                                        // A, and "tax" two folders down all end up in datas.
                                        if (!childDatas[j].isFolder && childDatas[j].name.contains(keyword)) {
                                            datas.add(childDatas[j])
                                        } else {
                                            if (!childDatas[j].childrenJson.isNullOrEmpty()) {
                                                val childTwoDatas = gson.fromJson<List<DocumentItem>>(
                                                    childDatas[j].childrenJson,
                                                    type
                                                )
                                                for (t in childTwoDatas.indices) {
                                                    if (childTwoDatas[t].name.contains(keyword)) {
                                                        datas.add(childTwoDatas[t])
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // finishRefresh runs here only when the result is non-empty. setData below
                        // runs for any non-null result, so an empty result hands an empty list to
                        // the adapter.
                        findViewById<SmartRefreshLayout>(R.id.sry_content).finishRefresh()
                    }
                    adapter.setData(datas)
                }
            })
        }
    }

    /**
     * The picker is built once with argument 1 and shown again through the activity's fragment
     * manager on each call. The delete observer dismisses it.
     */
    fun showBottomSheet() {
        if (bottomSheet == null) {
            bottomSheet = FolderPickerDialog(this, 1)
        }
        bottomSheet!!.showDialog(supportFragmentManager)
    }
}
