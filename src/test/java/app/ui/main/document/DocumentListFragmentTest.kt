/*
 * Drives the documents tab, found by tag tab3, through the real view model and photo database
 * under Robolectric. Records go in through viewModel.reprocessPhoto. A pull-down gesture on the
 * refresh layout then reloads the list, and the test waits until the tab's items match what it
 * stored. Checks are made on the tab's items, its views, its dialogs and the intents it starts,
 * and on the database read back directly.
 */
package app.ui.main.document

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.SortDialog
import com.alarm.main.AlarmTabActivity
import com.app.viewmodel.waitFor
import com.mh.scan.skymutual.R
import com.model.bean.Photo
import data.db.PhotoDatabase
import data.db.bean.PhotoDaoBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** The documents tab of the main screen, with records stored through the app's view model. */
@RunWith(RobolectricTestRunner::class)
class DocumentListFragmentTest {
    private lateinit var activity: AlarmTabActivity

    private fun tab() = activity.supportFragmentManager.findFragmentByTag("tab3") as DocumentListFragment

    private fun view(id: Int) = tab().requireView().findViewById<View>(id)

    /**
     * Advances the main looper by 100 ms so that queued UI work and short delays finish before the
     * next check.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun names() = tab().items.map { it.name }

    /**
     * Opens its own database connection, reads every row and closes the connection, so each call
     * sees what the app has written so far.
     */
    private fun stored() = PhotoDatabase(activity).run { queryAll().also { close() } }

    private fun store(vararg records: PhotoDaoBean) = records.forEach {
        // Saves through the view model as the app does; waitFor blocks until its resultText reads
        // save_insert.
        tab().viewModel.reprocessPhoto(it, "save_insert")
        waitFor { tab().viewModel.resultText.value == "save_insert" }
    }

    /**
     * Each record gets one page: a real file named after the record, listed as a one-element JSON
     * array of paths. This gives sharing and opening a file to point at.
     */
    private fun doc(name: String, created: Long = 1, type: Int = 0) = PhotoDaoBean().apply {
        this.name = name; createTime = created; this.type = type
        val page = File(RuntimeEnvironment.getApplication().filesDir, "$name.png").apply { writeText(name) }
        imagesJson = "[\"${page.path}\"]"
    }

    private fun launch(vararg records: PhotoDaoBean) {
        activity = Robolectric.buildActivity(AlarmTabActivity::class.java, Intent().putExtra("open_tab", 3)).setup().get()
        idle()
        store(*records)
        // pull to refresh
        val list = view(R.id.sry_content)
        val t = SystemClock.uptimeMillis()
        // A drag from y 10 to y 400 within 50 ms is a 390-pixel pull on the refresh layout, which
        // reloads the list.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10f, 400f, 0))
        // Waits for the reload to bring in every stored record; with no records the condition
        // already holds.
        waitFor { tab().items.size == records.size }
        idle()
    }

    private fun row(position: Int, child: Int = 0): View {
        idle()
        // The idle just before lets the list lay out, so a holder exists for each visible
        // position.
        val holder = (view(R.id.rv_document) as RecyclerView).findViewHolderForAdapterPosition(position)!!
        return if (child == 0) holder.itemView else holder.itemView.findViewById(child)
    }

    private fun tap(v: View) {
        v.performClick()
        idle()
    }

    private fun dialogConfirm() {
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        idle()
    }

    @Test
    fun storedDocumentsShowSortedByNameAfterAPullAndEmptyShowsTheEmptyView() {
        activity = Robolectric.buildActivity(AlarmTabActivity::class.java, Intent().putExtra("open_tab", 3)).setup().get()
        idle()
        // Before any record is stored, the tab shows its content frame and the adapter's empty
        // view.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.fl_tab_content).visibility)
        assertTrue(tab().adapter.hasEmptyView())
        launch(doc("a"), doc("c"), doc("b"))
        // Three records with equal creation times appear as c, b, a.
        assertEquals(listOf("c", "b", "a"), names())
        assertEquals("c", (row(0).findViewById<TextView>(R.id.tv_name)).text)
    }

    @Test
    fun foldersAreCreatedOpenedLeftRenamedAndDeleted() {
        launch()
        // A folder is created through the add-folder dialog and is itself a database row, since
        // its item's dbId equals the only stored row's.
        tap(view(R.id.iv_add_fold))
        ShadowDialog.getLatestDialog().apply {
            findViewById<EditText>(R.id.folder_EditText).setText("F1")
            findViewById<View>(R.id.folder_ok).performClick()
        }
        waitFor { names() == listOf("F1") }
        assertEquals(tab().items[0].dbId, stored().single().dbId)

        // Opening the folder shows the back-level control.
        tap(row(0))
        assertEquals(View.VISIBLE, view(R.id.tv_back_level).visibility)
        tap(view(R.id.iv_add_fold))
        ShadowDialog.getLatestDialog().apply {
            findViewById<EditText>(R.id.folder_EditText).setText("F2")
            findViewById<View>(R.id.folder_ok).performClick()
        }
        // A folder made inside F1 adds no row of its own; it is written into F1's childrenJson.
        waitFor { stored().single().childrenJson?.contains("F2") == true }
        assertEquals(listOf("F2"), names())
        tap(row(0))
        // Inside the second-level folder the add-folder button hides, so no folder can be added
        // there.
        assertEquals(View.GONE, view(R.id.iv_add_fold).visibility)
        // Two back steps return to the top level, where back hides and F1 is listed again.
        tap(view(R.id.tv_back_level))
        tap(view(R.id.tv_back_level))
        assertEquals(View.GONE, view(R.id.tv_back_level).visibility)
        assertEquals(listOf("F1"), names())

        tap(row(0, R.id.iv_more_options))
        // The more menu counts F1's one child, F2, as 1项.
        val menu = tab().childFragmentManager.findFragmentByTag("moreFoldDialog")!!.requireView()
        assertEquals("1项", menu.findViewById<TextView>(R.id.tv_size).text)
        tap(menu.findViewById(R.id.tv_rename))
        ShadowDialog.getLatestDialog().apply {
            findViewById<EditText>(R.id.et_content).setText("G1")
            findViewById<View>(R.id.tv_confirm).performClick()
        }
        waitFor { stored().single().name == "G1" }
        tap(row(0, R.id.iv_more_options))
        tap(tab().childFragmentManager.findFragmentByTag("moreFoldDialog")!!.requireView().findViewById(R.id.tv_delete))
        assertEquals("确定删除该文件夹吗？", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content).text)
        dialogConfirm()
        waitFor { names().isEmpty() }
        // Deleting the folder removes its only row, and with it the nested F2.
        assertTrue(stored().isEmpty())
    }

    @Test
    fun selectedDocumentsAreSharedRenamedAndDeleted() {
        launch(doc("a"), doc("b"), doc("c"))
        // One tick shows the bottom action bar; with two items selected, rename hides.
        tap(row(0, R.id.ch_item))
        assertEquals(View.VISIBLE, view(R.id.ly_buttom_action).visibility)
        tap(row(1, R.id.ch_item))
        assertEquals(View.GONE, view(R.id.tv_rename).visibility)
        // Share starts a chooser whose wrapped intent carries the page files of c and b, in list
        // order, as EXTRA_STREAM. Sharing also ends the selection.
        tap(view(R.id.tv_share))
        val chooser = shadowOf(activity).nextStartedActivity
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals(listOf("c.png", "b.png"), shared.map { it.lastPathSegment })
        assertEquals(View.GONE, view(R.id.ly_buttom_action).visibility)

        // Select all marks every item, and cancel clears every mark.
        tap(view(R.id.tv_all_selector))
        assertTrue(tab().items.all { it.isSelected })
        tap(view(R.id.tv_cancel))
        assertFalse(tab().items.any { it.isSelected })

        // Row 2 is a, which is renamed to z.
        tap(row(2, R.id.ch_item))
        tap(view(R.id.tv_rename))
        ShadowDialog.getLatestDialog().apply {
            findViewById<EditText>(R.id.et_content).setText("z")
            findViewById<View>(R.id.tv_confirm).performClick()
        }
        waitFor { stored().any { it.name == "z" } }
        // Row 0 is deleted after the confirm dialog, leaving b and z in the database.
        tap(row(0, R.id.ch_item))
        tap(view(R.id.tv_delete))
        assertEquals("确定删除该文件吗？", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content).text)
        dialogConfirm()
        waitFor { stored().size == 2 }
        assertEquals(listOf("b", "z"), stored().map { it.name }.sorted())
    }

    @Test
    fun theSortDialogReordersTheList() {
        // The creation times b 3, c 1 and a 2 make each sort option give a different order.
        launch(doc("b", 3), doc("c", 1), doc("a", 2))
        // Opens the sort dialog fragment afresh each time and taps one of its options.
        fun choose(option: Int) {
            tap(view(R.id.iv_sort))
            val dialog = tab().childFragmentManager.findFragmentByTag("sortDialog") as SortDialog
            tap(dialog.requireView().findViewById(option))
        }
        // The expected orders are a, b, c for ln_sort_ltime, then b, a, c with ly_sort_desc (which
        // sets isReversed), then c, b, a for ln_sort_ctime.
        choose(R.id.ln_sort_ltime)
        assertEquals(listOf("a", "b", "c"), names())
        choose(R.id.ly_sort_desc)
        assertEquals(listOf("b", "a", "c"), names())
        assertTrue(tab().isReversed)
        choose(R.id.ln_sort_ctime)
        assertEquals(listOf("c", "b", "a"), names())
    }

    @Test
    fun searchStartsTheSearchScreenAndRowsOpenTheirScreens() {
        launch(doc("a", type = 0), doc("q", type = 3))
        tap(view(R.id.iv_search))
        assertEquals(View.VISIBLE, view(R.id.ly_search).visibility)
        val field = view(R.id.et_search_content) as EditText
        // Searching with an empty field shows only a toast and starts nothing.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast())
        // The query is trimmed before it goes to the search screen as the keyword extra.
        field.setText(" 合同 ")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val search = shadowOf(activity).nextStartedActivity
        assertEquals("com.tortavex.uweyct.about.DocumentSearchActivity", search.component!!.className)
        assertEquals("合同", search.getStringExtra("keyword"))
        // The tab keeps its two items after starting the search.
        waitFor { tab().items.size == 2 }

        // Row 0 is q, of type 3, and opens the preview screen with a Photo titled q.
        tap(row(0))
        val preview = shadowOf(activity).nextStartedActivity
        assertEquals("com.tortavex.uweyct.about.PhotoPreviewActivity", preview.component!!.className)
        assertEquals("q", preview.getParcelableExtra<Photo>("photos")!!.title)
        // Row 1 is a, of type 0, and opens the editor with its dbId and its page file path.
        tap(row(1))
        val edit = shadowOf(activity).nextStartedActivity
        assertEquals("com.app.scanner.photo.PhotoEditActivity", edit.component!!.className)
        assertEquals(tab().items[1].dbId, edit.getIntExtra("id", 0))
        assertEquals(File(activity.filesDir, "a.png").path, edit.getParcelableExtra<Photo>("photos")!!.paths!![0])
    }
}
