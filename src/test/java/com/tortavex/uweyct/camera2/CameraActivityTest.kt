/*
 * Drives CameraActivity with CameraTesting's permission grant and await. launch sets the
 * "contentType", "isagin" and "isSelectorqNumber" extras. shoot taps the shutter and waits for the
 * shot counter. editor awaits the for-result start of ImageEditActivity with request 998.
 * finishInEditor completes that editor, feeds its result back, and builds the ResultActivity the
 * camera starts. The tests cover saving a multi-shot document, a shutter tap before the camera is
 * bound, a caller's shot limit (result 601), the two-sided ID card flow, QR decoding from a
 * picture named by the "camera.scene" property, the grid and flash toggles, and the confirmation
 * on leaving.
 */
package com.tortavex.uweyct.camera2

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.camera.core.ImageCapture
import androidx.recyclerview.widget.RecyclerView
import app.data.repository.source.DataSource
import com.app.scanner.photo.ResultActivity
import com.app.scanner.photo.openFirstDocument
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.mh.scan.skymutual.R
import com.model.bean.Photo
import com.tortavex.uweyct.camera2.CameraTesting.await
import com.tortavex.uweyct.camera2.CameraTesting.color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CameraActivityTest {

    @Before
    fun grant() = CameraTesting.grant()

    private fun launch(contentType: Int, isAgain: Int = 0, limit: Int = 0): CameraActivity {
        val intent = Intent(CameraTesting.app, CameraActivity::class.java)
            .putExtra("contentType", contentType).putExtra("isagin", isAgain).putExtra("isSelectorqNumber", limit)
        return Robolectric.buildActivity(CameraActivity::class.java, intent).setup().get()
    }

    private fun CameraActivity.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * The counter tv_phone_number shows how many shots are held; waiting for "$count" makes sure a
     * capture is done before the next tap.
     */
    private fun CameraActivity.shoot(count: Int) {
        click(R.id.take_photo_button)
        await { findViewById<TextView>(R.id.tv_phone_number).text.takeIf { it == "$count" } }
    }

    /**
     * Every hand-off is checked for both the editor class and request 998.
     */
    private fun CameraActivity.editor() = await { shadowOf(this).nextStartedActivityForResult }
        .also { assertEquals(ImageEditActivity::class.java.name, it.intent.component!!.className); assertEquals(998, it.requestCode) }

    /** 完成 in the editor that the capture screen opened; its answer (999) opens the result page. */
    private fun CameraActivity.finishInEditor(editor: ShadowActivity.IntentForResult): ResultActivity {
        val edit = Robolectric.buildActivity(ImageEditActivity::class.java, editor.intent).setup().get()
        edit.findViewById<View>(R.id.ly_complte).performClick()
        // The editor's result code and intent go to the camera as if the editor had returned.
        shadowOf(this).receiveResult(editor.intent, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        // The camera starts ResultActivity as a plain start, not for result.
        return Robolectric.buildActivity(ResultActivity::class.java, shadowOf(this).nextStartedActivity).setup().get()
    }

    /** Through the app's own database helper: a second helper could create the table at the same time as the app's insert. */
    private fun stored() = GlobalContext.get().get<DataSource>().photoDatabase.queryAll()

    @Test
    fun finishedPagesAreStoredAsADocumentThatTheDocumentsTabOpens() {
        val camera = launch(0)
        // rb_take_more switches to multi-shot mode, where shots pile up until tv_more_next is
        // tapped.
        camera.click(R.id.rb_take_more)
        camera.shoot(1)
        camera.shoot(2)
        camera.click(R.id.tv_more_next)
        val editor = camera.editor()
        val photo = editor.intent.getParcelableExtra<Photo>("photos")!!
        // Every handed-over path must decode to a bitmap.
        photo.paths!!.forEach { assertNotNull(BitmapFactory.decodeFile(it)) }
        assertTrue(photo.title!!.startsWith("文档扫描"))

        val result = camera.finishInEditor(editor)
        // The camera finishes once the editor's answer arrives.
        assertTrue(camera.isFinishing)
        assertEquals(photo.title, result.findViewById<TextView>(R.id.tv_title).text)
        assertEquals(2, result.findViewById<RecyclerView>(R.id.rv_pages).adapter!!.itemCount)
        // Storing is asynchronous; await ends once exactly one record exists.
        await { stored().singleOrNull() }
        result.findViewById<View>(R.id.tv_finish).performClick()
        assertTrue(result.isFinishing)

        // The first document in the documents tab shows the same title and the same page paths, in
        // order.
        val document = openFirstDocument()
        assertEquals(photo.title, document.findViewById<TextView>(R.id.tv_title).text)
        assertEquals(photo.paths, document.photoAdapter.data)
    }

    @Test
    fun aShutterTapBeforeTheCameraIsReadyIsIgnored() {
        // Only create has run, so no camera controller is bound yet.
        val controller = Robolectric.buildActivity(CameraActivity::class.java, Intent(CameraTesting.app, CameraActivity::class.java)).create()
        val camera = controller.get()
        assertNull(camera.getCameraController())
        // This early tap must not count: after resume, the first real shot makes the counter read
        // 1.
        camera.click(R.id.take_photo_button)
        controller.start().resume().visible()
        camera.click(R.id.rb_take_more)
        camera.shoot(1)
    }

    @Test
    fun shotsForCallerStopAtItsCountAndGoBack() {
        // isAgain 2 with limit 2: the caller wants two shots back.
        val camera = launch(0, isAgain = 2, limit = 2)
        camera.click(R.id.rb_take_more)
        camera.shoot(1)
        // The second shot reaches the limit, so the camera finishes on its own without
        // tv_more_next.
        camera.click(R.id.take_photo_button)
        await { camera.takeIf { it.isFinishing } }
        assertEquals(601, shadowOf(camera).resultCode)
        // Both shots are returned in the result's Photo.
        assertEquals(2, shadowOf(camera).resultIntent.getParcelableExtra<Photo>("photos")!!.paths!!.size)
    }

    @Test
    fun idCardAlbumTakesTheCardAndShotsShowBackGuideThenSubmitThePair() {
        val camera = launch(1)
        // Content type 1 opens with a dialog that must be confirmed first.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        val cards = camera.findViewById<RecyclerView>(R.id.ry_child_function)
        // The card at position 1 is the one the later asserts name "身份证".
        cards.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.tv_SelectButton).performClick()
        camera.click(R.id.album_button_one)
        val album = shadowOf(camera).nextStartedActivityForResult
        // The album request uses code 700 and passes the card type.
        assertEquals(700 to "身份证", album.requestCode to album.intent.getStringExtra("cardType"))
        val guide = camera.findViewById<ImageView>(R.id.iv_market)
        // Samples the drawable resource with this id the way color() samples a view, at the top
        // row's middle pixel.
        val back = (camera.getDrawable(2131492889) as android.graphics.drawable.BitmapDrawable).bitmap.let { it.getPixel(it.width / 2, 1) }
        assertFalse(color(guide) == back)
        camera.click(R.id.take_photo_button)
        // After the first shot the guide switches to that drawable.
        await { guide.takeIf { color(it) == back } }
        camera.click(R.id.take_photo_button)
        val editor = camera.editor()
        assertEquals("身份证", editor.intent.getStringExtra("cardType"))
        // The second shot submits both sides together.
        assertEquals(2, editor.intent.getParcelableExtra<Photo>("photos")!!.paths!!.size)
        camera.finishInEditor(editor)
        // The stored record keeps the card type.
        assertEquals("身份证", await { stored().singleOrNull() }.cardType)
    }

    @Test
    fun qrFrameDecodesToItsText() {
        val matrix = QRCodeWriter().encode("https://example.com/scan?id=42", BarcodeFormat.QR_CODE, 200, 200)
        val code = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        // ZXing's matrix is read as black and white pixels at full 200×200 size.
        for (x in 0 until 200) for (y in 0 until 200) code.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        val file = CameraTesting.save(code, File(CameraTesting.app.cacheDir, "qr.png"))
        // Cleared in finally so later tests capture their usual scene.
        System.setProperty("camera.scene", file.path)
        try {
            // Content type 3 reaches the editor with no shutter tap; the decoded text rides on the
            // handed-over Photo.
            val editor = launch(3).editor()
            assertEquals("https://example.com/scan?id=42", editor.intent.getParcelableExtra<Photo>("photos")!!.qrText)
        } finally {
            System.clearProperty("camera.scene")
        }
    }

    @Test
    fun gridAndFlashToggle() {
        val camera = launch(0)
        val grid = camera.findViewById<View>(R.id.gridview)
        // Each tap toggles the grid between VISIBLE and GONE.
        camera.click(R.id.iv_cameta_gril)
        assertEquals(View.VISIBLE, grid.visibility)
        camera.click(R.id.iv_cameta_gril)
        assertEquals(View.GONE, grid.visibility)
        val light = camera.findViewById<ImageView>(R.id.iv_cameta_light)
        // The flash icon's sampled color changes with the flash mode and returns when the flash
        // goes off.
        val off = color(light)
        camera.click(R.id.iv_cameta_light)
        assertEquals(ImageCapture.FLASH_MODE_ON, camera.flashMode)
        assertFalse(color(light) == off)
        camera.click(R.id.iv_cameta_light)
        assertEquals(ImageCapture.FLASH_MODE_OFF, camera.flashMode)
        assertEquals(off, color(light))
    }

    @Test
    fun leavingWithShotsAsksFirst() {
        val camera = launch(0)
        camera.click(R.id.rb_take_more)
        camera.shoot(1)
        // With a shot held, back shows a confirmation instead of finishing; only its confirm
        // finishes.
        camera.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("返回将放弃已拍摄页面，确认返回吗？", dialog.findViewById<TextView>(R.id.tv_content).text)
        assertFalse(camera.isFinishing)
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        assertTrue(camera.isFinishing)
    }
}
