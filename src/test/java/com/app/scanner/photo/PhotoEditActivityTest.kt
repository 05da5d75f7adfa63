/*
 * Tests the document page screen against records written through CameraScanViewModel. Helpers
 * store a PhotoDaoBean and read its new id from timestamp, and they read records back through
 * loadPhotoItems and selectedPhoto. The screen is opened either from the documents tab or with an
 * explicit "id" and "photos" intent, and clicks are followed by draining the main looper. Each
 * test changes a document through the screen (edit, add, batch delete, share menu, rename). It
 * then polls the stored record until it matches, because the writes finish asynchronously.
 */
package com.app.scanner.photo

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.main.document.DocumentListFragment
import com.alarm.main.AlarmTabActivity
import com.app.viewmodel.CameraScanViewModel
import com.app.viewmodel.page
import com.app.viewmodel.waitFor
import com.google.gson.Gson
import com.mh.scan.skymutual.R
import com.model.bean.Photo
import common.utils.tools.ImageUtils
import data.db.bean.PhotoDaoBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.awt.Color
import java.io.File

/** A saved document's pages: opened by "id" and "photos" as the documents tab and the search send them. */
/** Opens the first row of the documents tab, as a user does, with the intent the tab sends. */
fun openFirstDocument(): PhotoEditActivity {
    // The "open_tab" extra of 3 makes the main screen show the fragment tagged "tab3", which is
    // looked up next.
    val main = Robolectric.buildActivity(AlarmTabActivity::class.java, Intent().putExtra("open_tab", 3)).setup().get()
    val tab = main.supportFragmentManager.findFragmentByTag("tab3") as DocumentListFragment
    // The tab fills its items asynchronously. If none arrive before the deadline, the view holder
    // lookup below returns null and the `!!` throws.
    waitFor { tab.items.isNotEmpty() }
    // RecyclerView creates view holders only after measure and layout, which nothing runs here on
    // its own; 1080x1920 leaves room for the first row.
    val list = tab.requireView().findViewById<RecyclerView>(R.id.rv_document).also { it.measure(1080, 1920); it.layout(0, 0, 1080, 1920) }
    list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
    val document = Robolectric.buildActivity(PhotoEditActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    // A non-null id on currentItem is the sign that the screen has loaded its record.
    waitFor { document.currentItem.id != null }
    return document
}

@RunWith(RobolectricTestRunner::class)
class PhotoEditActivityTest {
    /**
     * Resolved from Koin's global context when the test instance is created; every helper below
     * reads and writes records through it.
     */
    private val vm: CameraScanViewModel = GlobalContext.get().get()
    private lateinit var activity: PhotoEditActivity

    @Before
    fun grant() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)

    /**
     * Bar counts repeat 0, 1, 2, so pages(4) gives pages with 0, 1, 2 and 0 bars. Each call
     * creates new temp files, so paths never repeat between calls.
     */
    private fun pages(n: Int) = List(n) { page(Color.WHITE, it % 3).path }

    private fun store(bean: PhotoDaoBean): Int {
        // The "save_id_insert" tag makes the view model report the new record's id through
        // timestamp, which store returns as an Int.
        vm.reprocessPhoto(bean, "save_id_insert")
        waitFor { vm.timestamp.value != null }
        return vm.timestamp.value!!.toInt()
    }

    private fun stored(id: Int): PhotoDaoBean? {
        // The value is wrapped in a list so that a null record, as after deletion, can be told
        // apart from no emission yet.
        var seen: List<PhotoDaoBean?>? = null
        vm.loadPhotoItems(id)
        vm.selectedPhoto.observeForever { seen = listOf(it) }
        waitFor { seen != null }
        return seen!![0]
    }

    private fun open(id: Int, photo: Photo) {
        activity = Robolectric.buildActivity(PhotoEditActivity::class.java,
            Intent().putExtra("id", id).putExtra("photos", photo)).setup().get()
        // The wait also ends when the activity finishes, which is how an id with no record shows
        // up.
        waitFor { activity.currentItem.id != null || activity.isFinishing }
    }

    private fun openFromTab() {
        activity = openFirstDocument()
    }

    private fun tap(id: Int) {
        activity.findViewById<View>(id).performClick()
        // Idling runs the work the click posted, so its effects are visible to the next assertion.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun grid(id: Int) = activity.findViewById<RecyclerView>(id).also { it.measure(1080, 1920); it.layout(0, 0, 1080, 1920) }

    private fun doc(name: String, images: List<String>) = PhotoDaoBean().apply { this.name = name; imagesJson = Gson().toJson(images) }

    @Test
    fun opensTheStoredDocumentByIdAndClosesADeletedOne() {
        val images = pages(2)
        store(doc("合同", images))
        openFromTab()
        assertEquals("合同", activity.findViewById<TextView>(R.id.tv_title).text)
        assertEquals(2, grid(R.id.ry_photo).adapter!!.itemCount)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_add).visibility)

        // No record has id 9999, so the screen must close and show the deleted-file toast.
        open(9999, Photo(images, "文档扫描", "已删", null, 0, 9999))
        assertTrue(activity.isFinishing)
        assertEquals("当前文件已被删除", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun editedPagesReplaceAndAddedPagesAppendUpToTwenty() {
        val id = store(doc("发票", pages(2)))
        // The stored imagesJson is decoded back into a path list to build the intent the screen
        // expects.
        open(id, Photo(stored(id)!!.imagesJson.let { Gson().fromJson(it, Array<String>::class.java).toList() }, "文档扫描", "发票", null, 0, id.toLong()))

        tap(R.id.tv_edit)
        val edit = shadowOf(activity).nextStartedActivityForResult
        // The edit request uses code 1008 and is answered with 1009. The one returned page
        // replaces both stored pages rather than being added to them.
        assertEquals(1008, edit.requestCode)
        assertEquals(0, edit.intent.getIntExtra("contentType", -1))
        val edited = pages(1)
        shadowOf(activity).receiveResult(edit.intent, 1009, Intent().putExtra("photos", Photo(edited)))
        waitFor { stored(id)!!.imagesJson == Gson().toJson(edited) }
        assertEquals(Gson().toJson(edited), stored(id)!!.imagesJson)

        tap(R.id.tv_add)
        val add = shadowOf(activity).nextStartedActivityForResult
        assertEquals(600, add.requestCode)
        // After the edit the document has 1 page, so the selector may add 19 more, up to 20.
        // Adding all 19 makes 20 pages and hides tv_add.
        assertEquals(19, add.intent.getIntExtra("isSelectorqNumber", 0))
        shadowOf(activity).receiveResult(add.intent, 601, Intent().putExtra("photos", Photo(pages(19))))
        waitFor { Gson().fromJson(stored(id)!!.imagesJson, Array<String>::class.java).size == 20 }
        assertEquals(20, grid(R.id.ry_photo).adapter!!.itemCount)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_add).visibility)
    }

    @Test
    fun batchDeleteRemovesChosenPagesThenTheWholeDocument() {
        val images = pages(3)
        val id = store(doc("笔记", images))
        openFromTab()

        tap(R.id.tv_right)
        // The first tap switches to choose mode, after which the same view offers select-all.
        assertEquals("全选", activity.findViewById<TextView>(R.id.tv_right).text)
        val choose = grid(R.id.ry_photo_choose)
        // Child 1 is the second page, so deleting it must leave images[0] and images[2].
        choose.getChildAt(1).findViewById<View>(R.id.iv_check).performClick()
        assertEquals("已选择图片1张", activity.findViewById<TextView>(R.id.tv_title).text)
        tap(R.id.tv_delete)
        waitFor { stored(id)!!.imagesJson == Gson().toJson(listOf(images[0], images[2])) }
        assertEquals(Gson().toJson(listOf(images[0], images[2])), stored(id)!!.imagesJson)
        assertEquals(2, grid(R.id.ry_photo).adapter!!.itemCount)

        // The next tap shows the choose grid with the two remaining pages, and a further tap
        // selects all. Deleting every page removes the record itself, so the screen finishes and
        // stored returns null.
        tap(R.id.tv_right)
        assertEquals(2, grid(R.id.ry_photo_choose).adapter!!.itemCount)
        tap(R.id.tv_right)
        tap(R.id.tv_delete)
        waitFor { activity.isFinishing }
        assertEquals(null, stored(id))
    }

    @Test
    fun moreMenuExportsAPdfPagePerImageAndRenamesTheRecord() {
        val images = pages(3)
        val id = store(doc("报告", images))
        open(id, Photo(images, "文档扫描", "报告", null, 0, id.toLong()))

        tap(R.id.tv_share)
        activity.fragment!!.requireView().findViewById<View>(R.id.tv_pdf).performClick()
        // The export folder is named after the app under the root path, and single() fails unless
        // it holds exactly one PDF.
        val pdf = File(ImageUtils.getRootPath(), activity.getString(R.string.app_name)).listFiles()!!.single { it.name.endsWith(".pdf") }
        // ISO_8859_1 maps each byte to one character, so binary streams survive and the text
        // markers can be searched.
        val text = String(pdf.readBytes(), Charsets.ISO_8859_1)
        // The \b keeps "/Type /Pages" from matching, so only page objects are counted: 3 images
        // give 3.
        assertEquals(3, Regex("/Type /Page\\b").findAll(text).count())
        assertTrue(text.startsWith("%PDF") && text.contains("/Count 3"))
        assertEquals("保存本地成功", ShadowToast.getTextOfLatestToast())

        tap(R.id.tv_share)
        activity.fragment!!.requireView().findViewById<View>(R.id.tv_gallery).performClick()
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        assertEquals(3, File(ImageUtils.getRootPath(), activity.getString(R.string.app_name)).listFiles()!!.count { it.name.endsWith(".png") })
        tap(R.id.tv_share)
        activity.fragment!!.requireView().findViewById<View>(R.id.tv_compress).performClick()
        // The compress action starts a chooser. The wrapped send intent sits in EXTRA_INTENT and
        // carries one URI per page.
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(3, share.getParcelableArrayListExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!.size)

        tap(R.id.tv_share)
        activity.fragment!!.requireView().findViewById<EditText>(R.id.et_name).setText("年度报告")
        activity.fragment!!.requireView().findViewById<View>(R.id.tv_rename).performClick()
        waitFor { activity.findViewById<TextView>(R.id.tv_title).text == "年度报告" }
        assertEquals("年度报告", stored(id)!!.name)
    }

    @Test
    fun aPageTwoLevelsDownIsSavedIntoItsOwnFolder() {
        val mine = pages(1)
        fun child(id: Long, name: String, json: String, folder: Boolean) = PhotoDaoBean().apply {
            this.id = id; this.name = name; isFolder = folder; if (folder) childrenJson = json else imagesJson = json
        }
        val b = child(11, "B", Gson().toJson(listOf(child(21, "X", Gson().toJson(mine), false))), true)
        val c = child(12, "C", Gson().toJson(listOf(child(22, "Y", Gson().toJson(pages(1)), false))), true)
        val id = store(PhotoDaoBean().apply { name = "A"; isFolder = true; childrenJson = Gson().toJson(listOf(b, c)) })
        open(id, Photo(mine, "文档扫描", "X", null, 2, 21))

        activity.renameItem("X2")
        // The check matches "X2" anywhere in the raw JSON; the next lines confirm which child
        // changed.
        waitFor { stored(id)!!.childrenJson!!.contains("X2") }
        val children = Gson().fromJson(stored(id)!!.childrenJson, Array<PhotoDaoBean>::class.java)
        assertEquals("X2", Gson().fromJson(children[0].childrenJson, Array<PhotoDaoBean>::class.java)[0].name)
        assertEquals("Y", Gson().fromJson(children[1].childrenJson, Array<PhotoDaoBean>::class.java)[0].name)
    }
}
