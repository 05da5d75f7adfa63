/*
 * Deletes the checked entries that are not folders, after the user confirms in a dialog, all
 * inside a block passed to ImageRotateUtil.checkPermission. All state lives on
 * DocumentListFragment and is read through its static accessors. The current level decides the
 * path: top-level entries are deleted through the view model, while nested entries are removed
 * from a child list whose JSON is written back into its parents and saved with updateFile. An
 * observer on the view model's resultText then redraws the list and resets the toolbars when a
 * matching result tag arrives.
 */
package app.ui.main.document

import android.view.View
import android.widget.LinearLayout

import androidx.lifecycle.Observer

import app.dialog.ConfirmDialog
import app.common.util.ImageRotateUtil

import com.google.gson.Gson
import com.mh.scan.skymutual.R

/**
 * Holds the fragment whose static accessors supply the lists, view model, adapter, dialogs and
 * current level.
 */
class DeleteClickListener(val fragment: DocumentListFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        ImageRotateUtil.checkPermission(fragment.requireActivity()) {
            // The confirm dialog is created once and cached on the fragment, and later clicks
            // reuse it.
            if (DocumentListFragment.getConfirmDialog(fragment) == null) {
                DocumentListFragment.setConfirmDialog(fragment, ConfirmDialog(
                    fragment.requireActivity(),
                    "温馨提示",
                    "确定删除该文件吗？",
                    true
                ))
            }
            // The confirm listener is replaced on every click, so only the latest one runs when
            // the user confirms.
            DocumentListFragment.getConfirmDialog(fragment)!!.setConfirmListener(object : ConfirmDialog.ConfirmListener{
                override fun onConfirm() {
                    // On confirm, nothing happens if the shown list is null or empty.
                    if (DocumentListFragment.getShowDatas(fragment) == null || DocumentListFragment.getShowDatas(fragment).size <= 0) {
                        return
                    }
                    // Walks the indexes from the end down to 0 so that removing an entry never
                    // shifts the indexes still to visit; with 3 entries it checks 2, then 1, then
                    // 0.
                    for (i in DocumentListFragment.getShowDatas(fragment).size - 1 downTo 0) {
                        // Only entries that are checked and not folders are deleted; checked
                        // folders are left untouched.
                        if (DocumentListFragment.getShowDatas(fragment)[i].isChecked && !DocumentListFragment.getShowDatas(fragment)[i].isFolder) {
                            // Tells the fragment when the entry at the current last index is about
                            // to be removed, before any list changes.
                            if (i == DocumentListFragment.getShowDatas(fragment).size - 1) {
                                DocumentListFragment.onLastItemDeleted(fragment)
                            }
                            // The index i comes from the shown list and is used as is on the list
                            // for the current level, so that list must stay in step with the shown
                            // one.
                            if (DocumentListFragment.getLevel(fragment) == 0) {
                                DocumentListFragment.getViewModel(fragment)
                                    .deleteFile(DocumentListFragment.getDatas(fragment)[i],"complate_deleta_fifle")
                                // At the top level, the file is deleted through the view model
                                // with the delete tag and then dropped from the in-memory list.
                                DocumentListFragment.getDatas(fragment).remove(DocumentListFragment.getDatas(fragment)[i])
                            } else if (DocumentListFragment.getLevel(fragment) == 1) {
                                val gson = Gson()
                                // At level 1, the entry leaves the child list, the whole child
                                // list is written back as JSON into the parent's childJson, and
                                // the parent is saved.
                                DocumentListFragment.getChildDatas(fragment).remove(DocumentListFragment.getChildDatas(fragment)[i])
                                DocumentListFragment.getDatas(fragment)[DocumentListFragment.getParentPosition(fragment)].childJson =
                                    gson.toJson(DocumentListFragment.getChildDatas(fragment))
                                DocumentListFragment.getViewModel(fragment)
                                    .updateFile(DocumentListFragment.getDatas(fragment)[DocumentListFragment.getParentPosition(fragment)],"complate_udapte_fifle")
                            } else if (DocumentListFragment.getLevel(fragment) == 2) {
                                val gson = Gson()
                                // At level 2, the JSON is rebuilt from the bottom up: the
                                // grandchildren go into the child at childPosition first, then the
                                // child list goes into the parent, so the saved parent holds the
                                // updated nesting.
                                DocumentListFragment.getChildTwoDatas(fragment).remove(DocumentListFragment.getChildTwoDatas(fragment)[i])
                                DocumentListFragment.getChildDatas(fragment)[DocumentListFragment.getChildPosition(fragment)].childJson =
                                    gson.toJson(DocumentListFragment.getChildTwoDatas(fragment))
                                DocumentListFragment.getDatas(fragment)[DocumentListFragment.getParentPosition(fragment)].childJson =
                                    gson.toJson(DocumentListFragment.getChildDatas(fragment))
                                DocumentListFragment.getViewModel(fragment)
                                    .updateFile(DocumentListFragment.getDatas(fragment)[DocumentListFragment.getParentPosition(fragment)],"complate_udapte_fifle")
                            }
                            // An observer is registered for each deleted entry; it acts only on
                            // the two result tags passed to deleteFile and updateFile above.
                            DocumentListFragment.getViewModel(fragment)
                                .resultText
                                .observe(fragment, Observer<String> { s ->
                                    // 当数据发生变化时，通知Adapter更新数据
                                    if (s != null && (s == "complate_deleta_fifle" || s == "complate_udapte_fifle")) {
                                        // Redraws the list, then shows ly_top and hides the file
                                        // toolbar, the search bar and the bottom action bar.
                                        DocumentListFragment.getAdapter(fragment).notifyDataSetChanged()
                                        val ly_top: LinearLayout =fragment.requireView()
                                            .findViewById(R.id.ly_top)
                                        ly_top.visibility = View.VISIBLE
                                        val ly_top_file: LinearLayout =fragment.requireView()
                                            .findViewById(R.id.ly_top_file)
                                        ly_top_file.visibility = View.GONE
                                        val ly_search: LinearLayout =fragment.requireView()
                                            .findViewById(R.id.ly_search)
                                        ly_search.visibility = View.GONE
                                        val ly_buttom_action: LinearLayout = fragment.requireView()
                                            .findViewById(R.id.ly_buttom_action)
                                        ly_buttom_action.visibility = View.GONE
                                        // The loading dialog may be null, so it is dismissed only
                                        // if present.
                                        DocumentListFragment.getLoadingDialog(fragment)?.dismiss()
                                    }
                                })
                        }
                    }
                }
            })
            // Content and title are set again after show, so a reused dialog shows the delete text
            // each time.
            DocumentListFragment.getConfirmDialog(fragment)!!.show()
            DocumentListFragment.getConfirmDialog(fragment)!!.setContent("确定删除该文件吗？")
            DocumentListFragment.getConfirmDialog(fragment)!!.setDialogTitle("温馨提示")
        }
    }
}
