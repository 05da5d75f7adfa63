/*
 * Gathers the image files of all checked entries in the fragment's shown list, shares them through
 * ShareUtil.shareFiles, then resets the toolbars and turns off the adapter's edit mode. It
 * implements a no-argument function type, so invoke simply runs refreshList. It reaches the
 * fragment through the CreateFolderClickListener it is given.
 */
package app.ui.main.document

import android.view.View
import android.widget.LinearLayout

import app.ui.main.share.ShareUtil

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mh.scan.skymutual.R

import java.io.File
import java.lang.reflect.Type

class RefreshFileListTask(val listener: CreateFolderClickListener) : (() -> Unit) {

    override fun invoke() {
        refreshList()
    }

    fun refreshList() {
        val filePaths = mutableListOf<File>()
        // A null or empty shown list skips collection, and shareFiles still receives an empty
        // list.
        if (DocumentListFragment.getShowDatas(listener.fragment) != null && DocumentListFragment.getShowDatas(listener.fragment).size > 0) {
            val size = DocumentListFragment.getShowDatas(listener.fragment).size
            for (i in 0 until  size) {
                if (DocumentListFragment.getShowDatas(listener.fragment)[i].isChecked) {
                    val imagePaths_str = DocumentListFragment.getShowDatas(listener.fragment)[i].images
                    // images holds a JSON array of path strings; for example, ["/a.jpg","/b.jpg"]
                    // adds two File objects, while null or empty text adds none.
                    if (imagePaths_str != null && imagePaths_str.isNotEmpty()) {
                        // 创建 gson 对象
                        val gson = Gson()
                        // 相册 json 转 对象
                        val listType: Type = object : TypeToken<List<String>>() {}.type
                        val imagePaths: List<String> = gson.fromJson(
                            DocumentListFragment.getShowDatas(listener.fragment)[i].images,
                            listType
                        )
                        for (in1 in imagePaths.indices){
                            // Each path is wrapped as a File without checking that it exists.
                            val file = File(imagePaths[in1])
                            filePaths.add(file)
                        }
                    }
                }
            }
        }
        ShareUtil.shareFiles(listener.fragment.requireActivity(),filePaths)
        // After sharing, the top bar is shown again and the file toolbar and bottom action bar are
        // hidden.
        val ly_top: LinearLayout = listener.fragment.requireView().findViewById(R.id.ly_top)
        ly_top.visibility = View.VISIBLE
        val ly_top_file: LinearLayout =listener.fragment.requireView()
            .findViewById(R.id.ly_top_file)
        ly_top_file.visibility = View.GONE
        val ly_buttom_action: LinearLayout = listener.fragment.requireView()
            .findViewById(R.id.ly_buttom_action)
        ly_buttom_action.visibility = View.GONE
        DocumentListFragment.getAdapter(listener.fragment).setEditMode(false)
    }
}
