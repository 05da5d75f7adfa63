/*
 * Handles a tap on a row of the document list inside the block given to ImageRotateUtil.runAction.
 * Item types 3 to 8 open a photo preview. Any other item either opens its folder or opens the
 * photo editor. The code reads the fragment's items, currentTab, childIndex and childItems and
 * writes back through the fragment's setters, so that state has to match the list on screen when
 * the tap arrives. An item's images are stored as a JSON string array, which Gson parses into the
 * list inside the Photo sent as the "photos" extra.
 */
package app.ui.main.document

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mh.scan.skymutual.R
import com.tortavex.uweyct.about.PhotoPreviewActivity
import com.app.scanner.photo.PhotoEditActivity
import com.model.bean.Photo
import com.chad.library.adapter.base.listener.OnItemClickListener as ItemClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import app.common.util.ImageRotateUtil

class DocumentItemClickListener(private val fragment: DocumentListFragment) : ItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        ImageRotateUtil.runAction(fragment.requireActivity()) {
            // These item types open the preview screen directly
            if (fragment.items[position].type == 3 || fragment.items[position].type == 4 || fragment.items[position].type == 6 || fragment.items[position].type == 5 || fragment.items[position].type == 7 || fragment.items[position].type == 8) {
                // An item of these types with a null or empty image JSON does nothing when tapped;
                // it never falls through to the folder or editor path below.
                if (!fragment.items[position].imagesJson().isNullOrEmpty()) {
                    val chapterList = fragment.items[position].imagesJson()

                    val photo_urls = ArrayList<String?>()

                    val type = object : TypeToken<List<String?>?>() {}.type
                    // Gson gives back a List, and the forEach copies it into photo_urls so that
                    // Photo gets an ArrayList<String?>; a JSON array of three URLs becomes a
                    // three-element list in the same order.
                    val arrayList = Gson().fromJson<List<String?>>(chapterList, type)
                    arrayList.forEach {
                        photo_urls.add(it)
                    }

                    // time()!! throws if the item has no time, so the preview never starts for
                    // such an item.
                    val pj = Photo(photo_urls, fragment.getCategory(fragment.items[position].type) , fragment.items[position].title(), fragment.items[position].path(), fragment.currentTab, fragment.items[position].time()!!)

                    fragment.startActivity(
                        Intent(
                            fragment.requireActivity(),
                            PhotoPreviewActivity::class.java
                        )
                            .putExtra("photos",pj)
                    )
                }
            } else {
                // A position at or past the end of items is ignored in this branch.
                if (fragment.items.size > position) {
                    // Edit mode is switched off before any selection or navigation happens.
                    fragment.adapter.setEditMode(false)
                    if (fragment.currentTab == 0) {
                        // Tab 0 selects a folder and tab 1 selects a file; any other tab value
                        // skips selection but still runs the code below.
                        fragment.selectFolder(position)
                    } else if (fragment.currentTab == 1) {
                        fragment.selectFile(position)
                    }
                    if (fragment.items[position].isFolder()) {
                        fragment.requireView().findViewById<TextView>(R.id.tv_back_level).visibility = View.VISIBLE

                        if (fragment.currentTab == 0) {
                            fragment.requireView().findViewById<ImageView>(R.id.iv_add_fold).visibility = View.VISIBLE

                            if (fragment.items[position].isFolder()) {
                                // The children JSON is read from the item at fragment.childIndex,
                                // not from the tapped position; a null or empty value opens the
                                // folder with an empty list instead of failing in Gson.
                                val typeSubTwo = object : TypeToken<List<Folder>>() {}.type
                                // 沒有下一層就帶空陣列進入
                                if (fragment.items[fragment.childIndex].childrenJson().isNullOrEmpty()) {
                                    fragment.setFolderDatas(ArrayList())
                                } else {
                                    fragment.setFolderDatas(Gson().fromJson(fragment.items[fragment.childIndex].childrenJson(), typeSubTwo))
                                }
                            }

                            // View mode 1 goes with tab 0 and view mode 2 with tab 1; on tab 0 the
                            // list is refreshed and rebound here and again after the tab branches.
                            fragment.setViewMode(1)
                            fragment.refreshList()
                            fragment.adapter.setData(fragment.items)
                        } else if (fragment.currentTab == 1) {
                            fragment.requireView().findViewById<ImageView>(R.id.iv_add_fold).visibility = View.GONE

                            if (fragment.items[position].isFolder()) {
                                val typeSubThird = object : TypeToken<List<Child>>() {}.type
                                // 沒有下一層就帶空陣列進入
                                if (fragment.items[position].childrenJson().isNullOrEmpty()) {
                                    fragment.setChildDatas(ArrayList())
                                } else {
                                    fragment.setChildDatas(Gson().fromJson(fragment.items[position].childrenJson(), typeSubThird))
                                }
                            }

                            fragment.setViewMode(2)
                        }

                        fragment.refreshList()
                        fragment.adapter.setData(fragment.items)
                    } else {
                        if (!fragment.items[position].imagesJson().isNullOrEmpty()) {
                            val photo_urls = ArrayList<String?>()

                            val type = object : TypeToken<List<String?>?>() {}.type
                            val arrayList2 = Gson().fromJson<List<String?>>(fragment.items[position].imagesJson(), type)
                            arrayList2.forEach {
                                photo_urls.add(it)
                            }
                            val pj = Photo(photo_urls, fragment.getCategory(fragment.items[position].type) , fragment.items[position].title(),
                                fragment.items[position].path(), fragment.currentTab,
                                fragment.items[position].time()!!
                            )

                            // The editor id comes from childItems: indexed by position on tab 0,
                            // and by childIndex on any other tab.
                            val id = if (fragment.currentTab == 0) fragment.childItems[position].id() else fragment.childItems[fragment.childIndex].id()

                            fragment.startActivity(
                                Intent(
                                    fragment.requireActivity(),
                                    PhotoEditActivity::class.java
                                ).putExtra("id",id).putExtra("photos",pj)
                            )

                        }
                    }

                    // After a folder or editor tap in range, the bottom action, search and
                    // top-file bars are hidden and only the top bar is shown.
                    fragment.requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
                    fragment.requireView().findViewById<LinearLayout>(R.id.ly_search).visibility = View.GONE
                    fragment.requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
                    fragment.requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = View.VISIBLE
                }
            }
        }
    }
}
