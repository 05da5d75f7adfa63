/*
 * Checks watermarking from the editor: two blank white pages go to the watermark screen, typed
 * text marks every page into new files, empty text clears the marked result, and confirming hands
 * the marked pages back to the editor. The mark helper polls until compressedCount reaches the
 * page count instead of assuming that the confirm click finishes the work. Native graphics mode
 * makes decoded bitmaps hold real pixels, which the non-white pixel check depends on.
 */
package com.tortavex.uweyct.camera2

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.app.viewmodel.page
import com.mh.scan.skymutual.R
import com.model.bean.Photo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.awt.Color
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WaterMarkActivityTest {
    /**
     * Advances the main looper by 50 ms of virtual time, running any tasks that come due in that
     * window.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /**
     * Opens the text dialog, types the text and confirms. It then polls up to 200 times, each
     * round idling the looper for 50 ms and sleeping 20 ms of real time, until compressedCount
     * equals the image count. Empty text returns at once. If the counts never match, the loop
     * simply ends and the assertions that follow fail.
     */
    private fun WaterMarkActivity.mark(text: String) {
        findViewById<View>(R.id.tv_input).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_name).setText(text)
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        repeat(200) { if (text.isEmpty() || compressedCount == photos!!.images!!.size) return; idle(); Thread.sleep(20) }
    }

    @Test
    fun typedTextMarksEveryPageEmptyTextRestoresThemAndTheEditorTakesTheMarkedPages() {
        // Both pages are plain white, so any non-white pixel in a marked file can only come from
        // the watermark.
        val pages = List(2) { page(Color.WHITE, 0).path }
        val photo = Photo(pages, "添加水印", "扫描件", "", 0, 1000L)
        val editor = Robolectric.buildActivity(ImageEditActivity::class.java, Intent(RuntimeEnvironment.getApplication(), ImageEditActivity::class.java)
            .putExtra("photos", photo).putExtra("contentType", 4)).setup().get()
        editor.findViewById<View>(R.id.tv_wate_matermark).performClick()
        val started = shadowOf(editor).nextStartedActivityForResult
        val a = Robolectric.buildActivity(WaterMarkActivity::class.java, started.intent).setup().get()

        a.mark("仅供办理业务使用")
        val marked = a.markedPhoto!!.images!!
        for (path in marked) {
            // Marked pages must be written to new files; the original paths are never reused.
            assertTrue(path !in pages)
            val bitmap = BitmapFactory.decodeFile(path)
            assertTrue((0 until bitmap.width).any { x -> (0 until bitmap.height).any { y -> bitmap.getPixel(x, y) != android.graphics.Color.WHITE } })
        }
        a.mark("")
        // Empty text drops the marked result; marking again rebuilds it, so the return below
        // carries marked pages.
        assertNull(a.markedPhoto)
        a.mark("仅供办理业务使用")

        a.findViewById<View>(R.id.tv_right).performClick()
        // Result code 601 is what the editor is fed back with; after that, the editor's paths must
        // equal the marked image paths exactly.
        assertEquals(601, shadowOf(a).resultCode)
        shadowOf(editor).receiveResult(started.intent, 601, shadowOf(a).resultIntent)
        assertEquals(a.markedPhoto!!.images, editor.getPhotos()!!.paths)
    }
}
