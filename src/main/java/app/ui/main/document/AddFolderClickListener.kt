/*
 * Handles the create-folder button by opening one InputDialog kept on the fragment and, on
 * confirm, building a folder DocumentItem from the typed name. The fragment's folderType picks the
 * path. For 0, the folder is inserted through dataPresenter and added to dataList once the insert
 * LiveData returns its id. For 1, the folder joins childDatas, that list is saved as JSON into the
 * selected parent, and the parent is updated. Both paths end by refreshing the fragment's list and
 * adapter.
 */
package app.ui.main.document

import android.view.View
import androidx.lifecycle.Observer
import data.db.bean.PhotoDaoBean as DocumentItem
import app.common.util.ImageRotateUtil
import app.alarm.list.InputDialog
import com.google.gson.Gson

class AddFolderClickListener(
    private val fragment: DocumentListFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        var con = fragment.requireActivity()
        ImageRotateUtil.runAction(con, {
            // 检查文档编辑对话框是否已初始化，若未初始化则进行初始化操作
            if (fragment.createFolderDialog == null)
                // The dialog is built only on the first click and stored on the fragment, so later
                // clicks reuse it and only replace its callback.
                fragment.createFolderDialog =
                    InputDialog(
                        con,
                        "新建文件夹",
                        "新建文件夹"
                    )

            // 对话框的文本配置
            fragment.createFolderDialog!!.apply {
                // 设置编辑对话框的回调函数，用于保存用户输入的数据
                setCallback(object : InputDialog.InputDialogCallback {
                    override fun onYes(content: String) {
                        // Type 0: the folder becomes its own record at level 0, inserted with the
                        // tag complate_insert_flod.
                        if (fragment.folderType == 0) {
                            var folder = DocumentItem()
                            folder.setFolder(true)
                            folder.setName(content)
                            folder.setCreateTime(System.currentTimeMillis())
                            folder.setLevel(0)

                            fragment.dataPresenter.insertDocument(
                                folder,
                                "complate_insert_flod"
                            );
                            // The insert result arrives through LiveData as a Long row id, which
                            // is narrowed with toInt() before being stored on the folder.
                            fragment.dataPresenter.getInsertResult()
                                .observe(fragment, Observer<Long> { value ->
                                    folder.setId(value.toInt())
                                    // A new folder has the newest createTime, so it goes last in
                                    // normal order and at index 0 when isReversed is set.
                                    if (!fragment.isReversed) {
                                        fragment.dataList.add(folder)
                                    } else {
                                        fragment.dataList.add(0, folder)
                                    }
                                    fragment.refreshList()
                                    fragment.adapter.notifyDataSetChanged()
                                })
                        } else if (fragment.folderType == 1) {
                            // Type 1: the folder is not inserted on its own but stored as a
                            // level-1 entry inside the selected parent's children.
                            var folder = DocumentItem()
                            folder.setFolder(true)
                            folder.setName(content)
                            folder.setCreateTime(System.currentTimeMillis())
                            folder.setLevel(1)

                            if (!fragment.isReversed) {
                                fragment.childDatas.add(folder)
                            } else {
                                fragment.childDatas.add(0, folder)
                            }
                            // The whole childDatas list is re-serialized with Gson into the item
                            // at selectedPosition, so that index must point at the parent whose
                            // children childDatas holds.
                            fragment.dataList[fragment.selectedPosition].setChildrenJson(Gson().toJson(fragment.childDatas))
                            fragment.dataPresenter.updateDocument(
                                fragment.dataList[fragment.selectedPosition],
                                "complate_update_fold"
                            )

                            fragment.dataPresenter.getUpdateResult()
                                .observe(fragment, Observer<String> { value ->
                                    if (value == "complate_update_fold") {
                                        // Only an update result equal to this tag triggers the
                                        // refresh; any other value on the same LiveData is ignored
                                        // here.
                                        fragment.refreshList()
                                        fragment.adapter.notifyDataSetChanged()
                                    }
                                })
                        }
                    }
                })
                show()
                // setData runs after show() on each opening, so the dialog's texts are reset every
                // time it appears.
                setData("新建文件夹", "新建文件夹", "")
            }
        })
    }
}
