/*
 * Tests DocumentSearchActivity as the documents tab starts it. Records are inserted through the
 * CameraScanViewModel from Koin. search opens AlarmTabActivity on tab 3, submits a keyword from
 * the tab's search field, and builds the search screen from the intent the tab started. Matches
 * come from every folder level. Tapping a result opens PhotoEditActivity or PhotoPreviewActivity,
 * and selected results can be renamed or deleted after a confirm dialog. stored() reads
 * PhotoDatabase directly, so the check does not disturb the results on screen.
 */
package com.tortavex.uweyct.about

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.ui.main.document.DocumentListFragment
import com.alarm.main.AlarmTabActivity
import com.app.scanner.photo.PhotoEditActivity
import com.app.viewmodel.CameraScanViewModel
import com.app.viewmodel.waitFor
import com.google.gson.Gson
import com.mh.scan.skymutual.R
import com.model.bean.Photo
import data.db.PhotoDatabase
import data.db.bean.PhotoDaoBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The search over the saved documents, started from the documents tab's search bar. */
@RunWith(RobolectricTestRunner::class)
class DocumentSearchActivityTest {
    /**
     * Fetched from Koin's global context, as the screens under test fetch their view model.
     */
    private val vm: CameraScanViewModel = GlobalContext.get().get()
    /**
     * Assigned only in search(), so activity and the helpers that use it need search to run first.
     */
    private lateinit var controller: ActivityController<DocumentSearchActivity>
    private val activity get() = controller.get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Builds a record. With children it is a folder whose children are written to childrenJson
     * with Gson. Without them it is a document with one image, "/p/<name>.png" in imagesJson.
     */
    private fun item(name: String, id: Long, level: Int, type: Int = 0, children: List<PhotoDaoBean>? = null) = PhotoDaoBean().apply {
        this.id = id; this.name = name; this.level = level; this.type = type
        if (children != null) { isFolder = true; childrenJson = Gson().toJson(children) } else imagesJson = "[\"/p/$name.png\"]"
    }

    private fun store(vararg records: PhotoDaoBean) = records.forEach {
        // Each insert waits until resultText reports "save_insert" before the next one starts.
        vm.reprocessPhoto(it, "save_insert")
        waitFor { vm.resultText.value == "save_insert" }
    }

    /** Read from the database itself: a reload through the shared view model would also refill the open search's results. */
    private fun stored(): List<PhotoDaoBean> = PhotoDatabase(RuntimeEnvironment.getApplication()).run { queryAll().also { close() } }

    private fun search(keyword: String) {
        // The "open_tab" extra selects tab 3, whose fragment the manager holds under the tag
        // "tab3".
        val main = Robolectric.buildActivity(AlarmTabActivity::class.java, Intent().putExtra("open_tab", 3)).setup().get()
        idle()
        val tab = main.supportFragmentManager.findFragmentByTag("tab3") as DocumentListFragment
        // The IME search action on the tab's field is what starts the search screen.
        tab.requireView().findViewById<EditText>(R.id.et_search_content).apply { setText(keyword) }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        controller = Robolectric.buildActivity(DocumentSearchActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        // Results load asynchronously; datas stays empty until they arrive.
        waitFor { activity.datas.isNotEmpty() }
    }

    private fun names() = activity.datas.map { it.name }

    private fun row(position: Int): View {
        // Measuring and laying out at 1080×1920 makes the RecyclerView bind its rows; without it
        // findViewHolderForAdapterPosition returns null.
        val list = activity.findViewById<RecyclerView>(R.id.rv_document).also { it.measure(1080, 1920); it.layout(0, 0, 1080, 1920) }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun tap(v: View) {
        v.performClick()
        idle()
    }

    private fun imeSearch(text: String) {
        activity.findViewById<EditText>(R.id.et_search_content).apply { setText(text) }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idle()
    }

    @Test
    fun findsMatchesAtEachLevelSearchesAgainOnResumeAndOpensThem() {
        val old = item("旧纪要", 201, 2, type = 3)
        store(item("会议纪要", 1, 0), item("资料", 2, 0, children = listOf(item("纪要附件", 101, 1), item("旧", 102, 1, children = listOf(old)))), item("发票", 3, 0))
        search("纪要")
        // Matches at levels 0, 1 and 2 in that order. The folders "资料" and "旧" are not results,
        // and "发票" does not match.
        assertEquals(listOf("会议纪要", "纪要附件", "旧纪要"), names())

        tap(row(1))
        val edit = shadowOf(activity).nextStartedActivity
        assertEquals(PhotoEditActivity::class.java.name, edit.component!!.className)
        // A child result opens the editor with its top-level folder's dbId as "id" and the child
        // itself (id 101) as "photos".
        assertEquals(stored().first { it.name == "资料" }.dbId, edit.getIntExtra("id", 0))
        assertEquals(101L, edit.getParcelableExtra<Photo>("photos")!!.id)
        tap(row(2))
        // The type 3 record opens the preview instead of the editor.
        assertEquals(PhotoPreviewActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        imeSearch(" ")
        // A blank keyword only shows a toast.
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast())
        imeSearch("发票")
        waitFor { names() == listOf("发票") }
        store(item("纪要二", 4, 0))
        // After resuming, the screen searches again with the keyword the tab passed ("纪要"), not
        // the last one typed, so the new record appears and "发票" is gone.
        controller.pause().resume()
        waitFor { names().size == 4 }
        assertEquals(listOf("会议纪要", "纪要附件", "旧纪要", "纪要二"), names())
    }

    @Test
    fun selectedResultsAreRenamedAndDeletedAfterTheConfirm() {
        store(item("会议纪要", 1, 0), item("资料", 2, 0, children = listOf(item("纪要附件", 101, 1))))
        search("纪要")

        // Checking a row's box shows the bottom action bar.
        tap(row(1).findViewById(R.id.ch_item))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ly_buttom_action).visibility)
        tap(activity.findViewById(R.id.tv_rename))
        // Kept so the wait below can tell when the list object is replaced.
        val before = activity.list
        ShadowDialog.getLatestDialog().apply {
            findViewById<EditText>(R.id.et_content).setText("纪要附件二")
            findViewById<View>(R.id.tv_confirm).performClick()
        }
        // the rename searches again: wait for the stored documents it loads (at first the search re-reads the renamed list it holds),
        // as their late answer would replace the results and the selection made below
        waitFor { activity.list !== before && names().contains("纪要附件二") }
        // The renamed child is saved inside its parent folder's childrenJson.
        assertTrue(stored().first { it.name == "资料" }.childrenJson!!.contains("纪要附件二"))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ly_buttom_action).visibility)

        tap(row(0).findViewById(R.id.ch_item))
        tap(activity.findViewById(R.id.tv_delete))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        // the confirm drops the deleted row from the results at once
        assertEquals(listOf("纪要附件二"), names())
        waitFor { activity.findViewById<View>(R.id.ly_buttom_action).visibility == View.GONE }
        // The database delete finishes later than the on-screen removal, so this waits until only
        // the folder is left.
        waitFor { stored().size == 1 }
        assertEquals(listOf("资料"), stored().map { it.name })
    }
}
