/*
 * Tests ImageEditActivity with Robolectric's native graphics, so decoded bitmaps have real pixels
 * to read. editor builds the capture screen's hand-off intent directly, while fromCamera takes
 * real multi-shot pictures of scene files through CameraActivity. The page pictures come from
 * page(color, n). Going by the tests' own asserts, n sets how many bars, and so recognised lines,
 * a page holds. Tests that need OCR or recognition call serveWithKeys, and @After stops those
 * services. stored reloads the view model until one record matches.
 */
package com.tortavex.uweyct.camera2

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.ui.dialog.BaiduOCRresultDialog
import com.app.viewmodel.CameraScanViewModel
import com.app.viewmodel.page
import com.app.viewmodel.serveWithKeys
import com.baidu.ocr.ui.crop.FrameOverlayView
import com.mh.scan.skymutual.R
import com.model.bean.Photo
import common.dialog.core.NoResultDialog
import local.server.LocalServices
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.Color
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageEditActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun stop() = LocalServices.stop()

    /**
     * Moves the looper clock 50 ms, so short delayed posts run too, which plain idle would leave
     * pending.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /** Waits (running the main looper) until block gives a value: OCR and recognition answer on other threads. */
    private fun <T> await(block: () -> T?): T {
        // 400 rounds of 50 ms looper time plus a 25 ms sleep: about 10 s of real waiting before it
        // fails.
        repeat(400) {
            idle()
            block()?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("timed out")
    }

    /** The editor as the capture screen hands the pages over (request 998). */
    private fun editor(type: Int, pages: List<File>, cardType: String? = null, qr: String? = null, isEdit: Boolean = false): ImageEditActivity {
        // The title "扫描件" is what stored() matches by default and what the export names its file
        // after.
        val photo = Photo(pages.map { it.path }, "文档扫描", "扫描件", cardType ?: "", 0, 1000L, qr)
        val intent = Intent(app, ImageEditActivity::class.java).putExtra("photos", photo)
            .putExtra("contentType", type).putExtra("cardType", cardType).putExtra("isEdit", isEdit)
        // The extra idle runs the work posted during setup before the test looks at the screen.
        return Robolectric.buildActivity(ImageEditActivity::class.java, intent).setup().get().also { idle() }
    }

    /** The editor as the capture screen opens it with the camera's shots (multi shot) of these pages. */
    private fun fromCamera(type: Int, scenes: List<File>): ImageEditActivity {
        // Granted here because this helper launches the camera itself.
        CameraTesting.grant()
        val camera = Robolectric.buildActivity(CameraActivity::class.java, Intent(app, CameraActivity::class.java)
            .putExtra("contentType", type)).setup().get()
        camera.findViewById<View>(R.id.rb_take_more).performClick()
        for (n in 1..scenes.size) {
            // Each shot captures the file named by the property just before its tap.
            System.setProperty("camera.scene", scenes[n - 1].path)
            camera.findViewById<View>(R.id.take_photo_button).performClick()
            // Waits for the counter so each scene is captured before the property changes.
            await { camera.findViewById<TextView>(R.id.tv_phone_number).text.takeIf { it == "$n" } }
        }
        System.clearProperty("camera.scene")
        camera.findViewById<View>(R.id.tv_more_next).performClick()
        val handOff = await { shadowOf(camera).nextStartedActivityForResult }
        assertEquals(998, handOff.requestCode)
        return Robolectric.buildActivity(ImageEditActivity::class.java, handOff.intent).setup().get().also { idle() }
    }

    private fun ImageEditActivity.click(id: Int) = findViewById<View>(id).performClick().also { idle() }

    private fun ImageEditActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The saved document of the editor's pages, once the store has it. */
    private fun stored(which: (data.db.bean.PhotoDaoBean) -> Boolean = { it.title == "扫描件" }): data.db.bean.PhotoDaoBean {
        val vm: CameraScanViewModel = GlobalContext.get().get()
        return await {
            // The save is asynchronous, so every poll reloads the list.
            vm.reloadData()
            idle()
            // singleOrNull gives null for no match or for several, so polling goes on until
            // exactly one record matches.
            vm.photoList.value?.singleOrNull(which)
        }
    }

    @Test
    fun pagesShowTheirNumberAndTheArrowsStopAtTheEnds() {
        // Three pages: the indicator starts at "1/3", back is disabled on the first page and next
        // on the last.
        val a = editor(0, List(3) { page(Color.WHITE, it) })
        assertEquals("1/3", a.text(R.id.tv_photo_number))
        assertFalse(a.findViewById<View>(R.id.iv_back_photo).isEnabled)
        a.click(R.id.iv_next_photo)
        a.click(R.id.iv_next_photo)
        assertEquals("3/3", a.text(R.id.tv_photo_number))
        assertFalse(a.findViewById<View>(R.id.iv_next_photo).isEnabled)
        a.click(R.id.iv_back_photo)
        assertEquals("2/3", a.text(R.id.tv_photo_number))
        assertTrue(a.findViewById<View>(R.id.iv_back_photo).isEnabled && a.findViewById<View>(R.id.iv_next_photo).isEnabled)
    }

    @Test
    fun deleteRemovesOnlyTheShownPageEvenOnceTheWorkingCopyIsShared() {
        val pages = List(3) { page(Color.WHITE, 0).path }
        val a = editor(0, pages.map { File(it) })
        a.click(R.id.tv_wate_matermark) // the working copy becomes the pages themselves
        a.click(R.id.iv_next_photo)
        a.click(R.id.iv_delete)
        // Deleting page 2 of 3 leaves pages 1 and 3, and the indicator moves to "2/2".
        assertEquals(listOf(pages[0], pages[2]), a.getPhotos()!!.paths)
        assertEquals("2/2", a.text(R.id.tv_photo_number))
        a.click(R.id.iv_delete)
        a.click(R.id.iv_delete)
        // Deleting the last remaining page finishes the editor.
        assertTrue(a.isFinishing)
    }

    @Test
    fun reshootAsksTheCameraForOnePageAndItReplacesTheShownPage() {
        val pages = List(3) { page(Color.WHITE, 0).path }
        val a = editor(0, pages.map { File(it) })
        a.click(R.id.iv_next_photo)
        a.click(R.id.tv_agin_shoot)
        val started = shadowOf(a).nextStartedActivityForResult
        assertEquals(600, started.requestCode)
        // The reshoot asks the camera (request 600) for one page through "isagin" 1.
        assertEquals(1, started.intent.getIntExtra("isagin", 0))
        val shot = page(Color.GRAY, 0).path
        // Answers as the camera would, with 601 and a single path; it replaces the page shown at
        // index 1.
        shadowOf(a).receiveResult(started.intent, 601, Intent().putExtra("photos", Photo(listOf(shot))))
        assertEquals(listOf(pages[0], shot, pages[2]), a.getPhotos()!!.paths)
    }

    @Test
    fun cropSavesTheFramedPartAsANewPage() {
        val source = page(Color.WHITE, 2) // 40 × 30
        val a = editor(0, listOf(source))
        a.click(R.id.tv_corp_photo)
        val crop = a.findViewById<View>(R.id.crop_view)
        // The crop view fits the 40×30 image by the smaller ratio and centres it. For a 400×300
        // view, scale is 10, left and top are 0, and the frame becomes (100, 50, 300, 250), which
        // is image pixels (10, 5) to (30, 25).
        val scale = minOf(crop.width / 40f, crop.height / 30f)
        val left = (crop.width - 40 * scale) / 2
        val top = (crop.height - 30 * scale) / 2
        a.findViewById<FrameOverlayView>(R.id.overlay_view).frameRect
            .set((left + 10 * scale).toInt(), (top + 5 * scale).toInt(), (left + 30 * scale).toInt(), (top + 25 * scale).toInt())
        a.click(R.id.iv_corp_complate)
        val cropped = BitmapFactory.decodeFile(a.getPhotos()!!.paths!![0])
        // The frame covers 20 image pixels each way.
        assertEquals(20 to 20, cropped.width to cropped.height)
        // Or-ing in full alpha compares only the color channels.
        assertEquals(android.graphics.Color.BLACK, cropped.getPixel(0, 0) or 0xFF000000.toInt()) // the bar at (10, 5)
        assertEquals(View.GONE, a.findViewById<View>(R.id.fl_crop).visibility)
    }

    @Test
    fun rotateTurnsEveryPageAQuarterLeftAndCancelRestoresThem() {
        val pages = List(2) { page(Color.WHITE, 2).path } // 40 × 30, bars at rows 5-8 and 15-18
        val a = editor(2, pages.map { File(it) })
        a.click(R.id.tv_to_left)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ry_to_left).visibility)
        // One action turns every page.
        a.click(R.id.tv_to_left_one_action)
        for (path in a.getPhotos()!!.paths!!) {
            val turned = BitmapFactory.decodeFile(path)
            // Turning swaps the sides: 40×30 becomes 30×40.
            assertEquals(30 to 40, turned.width to turned.height)
            // turned left, the bars stand at columns 5-8 and 15-18 (turned right they would be at 11-14, 21-24)
            assertEquals(0, turned.getPixel(6, 30) and 0xFFFFFF)
        }
        // Closing the panel cancels, restoring the original paths.
        a.click(R.id.iv_left_colse)
        assertEquals(pages, a.getPhotos()!!.paths)
    }

    @Test
    fun twoSidedCardShowsBothSidesAndOpensTheOrderView() {
        // Content type 1 with two pages and a card type shows both sides in nv_img_two and hides
        // the single-page frame.
        val a = editor(1, List(2) { page(Color.WHITE, 0) }, cardType = "身份证")
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.nv_img_two).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.fy_imags).visibility)
        // Opens the order view: the single-page frame and panel show and the bottom bar hides;
        // closing brings back the two sides and the bar.
        a.click(R.id.tv_to_left_one)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.fy_imags).visibility)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ry_to_left).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.ly_buttom).visibility)
        a.click(R.id.iv_left_colse)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.nv_img_two).visibility)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ly_buttom).visibility)
    }

    @Test
    fun nextRecognisesEveryPageThenTheDialogPagesThroughTheTextsAndSavesTheDocument() {
        serveWithKeys()
        // Pages with 3 and 1 lines, captured through the camera in content type 2.
        val a = fromCamera(2, listOf(page(Color.WHITE, 3), page(Color.WHITE, 1)))
        val pages = a.getPhotos()!!.paths!!
        a.click(R.id.complte_next)
        // Recognition runs per page off the main thread; the dialog appears once every answer is
        // in.
        val dialog = await { a.supportFragmentManager.fragments.filterIsInstance<BaiduOCRresultDialog>().firstOrNull()?.view }
        val text = dialog.findViewById<EditText>(R.id.et_content)
        // Texts stay in page order, 3 lines then 1, even though they come back from other threads.
        assertEquals(listOf(3, 1), a.getWordsResults()!!.map { it.words.count { c -> c == '行' } }) // in page order
        assertEquals(a.getWordsResults()!![0].words, text.text.toString())
        assertEquals("1/2", dialog.findViewById<TextView>(R.id.tv_photo_number).text.toString())
        assertFalse(dialog.findViewById<View>(R.id.iv_back_photo).isEnabled)
        dialog.findViewById<View>(R.id.iv_next_photo).performClick()
        assertEquals("2/2", dialog.findViewById<TextView>(R.id.tv_photo_number).text.toString())
        // The second text starts at "第1行" and has no "第2行": a single line.
        assertTrue(text.text.startsWith("第1行") && !text.text.contains("第2行"))
        text.setText("改过的字")
        // Editing the field writes into the word result of the page shown.
        assertEquals("改过的字", a.getWordsResults()!![1].words)

        // Completing in the dialog saves the document and finishes the editor with 999.
        dialog.findViewById<View>(R.id.ly_complte).performClick()
        await { a.isFinishing.takeIf { it } }
        assertEquals(999, shadowOf(a).resultCode)
        val saved = stored { it.type == 2 }
        // Pages are stored as a JSON array of paths in page order.
        assertEquals("[\"${pages[0]}\",\"${pages[1]}\"]", saved.images)
        assertEquals(2, saved.type)
    }

    @Test
    fun blankPagesGiveNoResultInsteadOfAnEmptyDialog() {
        serveWithKeys()
        // Content type 7 with a blank page gives the no-result toast instead of a dialog.
        val a = editor(7, listOf(page(Color.WHITE, 0)))
        a.click(R.id.complte_next)
        await { ShadowToast.getTextOfLatestToast()?.takeIf { it == "无识别结果" } }
        assertTrue(a.supportFragmentManager.fragments.none { it is BaiduOCRresultDialog })
    }

    @Test
    fun recognitionOpensTheAnswerAndItsSaveStoresTheRecord() {
        serveWithKeys()
        val a = editor(8, listOf(page(Color(130, 25, 45), 0)), cardType = "红酒")
        a.click(R.id.tv_immediate_verification)
        val started = await { shadowOf(a).nextStartedActivityForResult }
        // Recognition starts ScanResultActivity for result with request 777.
        assertEquals(777, started.requestCode)
        val result = Robolectric.buildActivity(ScanResultActivity::class.java, started.intent).setup().get()
        assertTrue(result.findViewById<TextView>(R.id.tv_result).text.contains("color：红"))
        result.findViewById<View>(R.id.tv_confirm).performClick()
        // Confirming in the result screen answers 778.
        assertEquals(778, shadowOf(result).resultCode)

        // Feeding 778 back makes the editor finish with 999 and store a type 8 record.
        shadowOf(a).receiveResult(started.intent, 778, null)
        assertEquals(999, shadowOf(a).resultCode)
        assertEquals(8, stored().type)
    }

    @Test
    fun reshootInRecognitionModeConfirmsFirstAndAFailedLicenceAnswerShowsNoResult() {
        // No serveWithKeys call here; the expected answer is the NoResultDialog.
        val a = editor(8, listOf(page(Color.WHITE, 0)), cardType = "营业执照")
        a.click(R.id.tv_right) // 重拍, behind a confirmation
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        // After the confirmation the reshoot request 600 starts.
        assertEquals(600, shadowOf(a).nextStartedActivityForResult.requestCode)
        a.click(R.id.tv_immediate_verification)
        val dialog = await { ShadowDialog.getLatestDialog() as? NoResultDialog }
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        idle()
        assertTrue(a.isFinishing)
    }

    @Test
    fun typedTextAndTheCompressedFirstPageAreUploadedAndTheAnswerOpens() {
        serveWithKeys()
        val a = editor(8, listOf(page(Color(60, 120, 200), 0)))
        // Both buttons ask for text in an input dialog, and each upload opens a result screen with
        // request 777 that mentions the typed words.
        for (id in listOf(R.id.tv_watermark_text, R.id.tv_upload_photo)) {
            a.click(id)
            // takeIf isShowing skips a dialog that is already dismissed.
            val input = await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
            input.findViewById<EditText>(R.id.folder_EditText).setText("西湖一日")
            input.findViewById<View>(R.id.folder_ok).performClick()
            val started = await { shadowOf(a).nextStartedActivityForResult }
            assertEquals(777, started.requestCode)
            val result = Robolectric.buildActivity(ScanResultActivity::class.java, started.intent).setup().get()
            assertTrue(result.findViewById<TextView>(R.id.tv_result).text.contains("西湖"))
        }
        idle()
        assertTrue(a.supportFragmentManager.fragments.none { it is app.dialog.BottomSheetDialog }) // the loading dialog closed
    }

    @Test
    fun qrTextIsCopiedAndExported() {
        // No pages, only a QR text.
        val a = editor(3, emptyList(), qr = "https://example.org/二维码")
        assertEquals("https://example.org/二维码", a.text(R.id.tv_qr_text))
        a.click(R.id.tv_copy)
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("https://example.org/二维码", clipboard.primaryClip!!.getItemAt(0).text.toString())
        a.click(R.id.tv_export)
        // Export needs a confirmation and writes the text to the external DOCUMENTS folder under
        // the document's title.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("导出成功!", ShadowToast.getTextOfLatestToast())
        val file = File(app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "扫描件.txt")
        assertEquals("https://example.org/二维码", file.readText())
    }

    @Test
    fun finishReturnsThePagesWith999Or1009WhenEditingASavedDocument() {
        val pages = List(2) { page(Color.WHITE, 0) }
        val a = editor(0, pages)
        // A new scan returns 999 with the same page paths.
        a.click(R.id.ly_complte)
        assertEquals(999, shadowOf(a).resultCode)
        val returned = shadowOf(a).resultIntent.getParcelableExtra<Photo>("photos")!!
        assertEquals(pages.map { it.path }, returned.paths)

        // Editing a saved document hides delete and returns 1009 instead of 999.
        val b = editor(0, pages, isEdit = true)
        assertEquals(View.GONE, b.findViewById<View>(R.id.iv_delete).visibility)
        b.click(R.id.ly_complte)
        assertEquals(1009, shadowOf(b).resultCode)
    }
}
