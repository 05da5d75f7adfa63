/*
 * Runs OcrUtil against the services started by serveWithKeys. Every callback value goes into one
 * blocking queue, so the test thread can wait for asynchronous answers in order. OcrUtil.start
 * must report true before DocOCR and SupOCR are called. Pages drawn by page() are expected to be
 * read back as one entry per bar, and a missing file must give a null result.
 */
package base.ocr.core.helper

import android.app.Activity
import com.app.viewmodel.page
import com.google.gson.JsonParser
import com.app.viewmodel.serveWithKeys
import local.server.LocalServices
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.awt.Color
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class OcrUtilTest {
    @After
    fun stop() = LocalServices.stop()

    @Test
    fun pagesAreReadLineByLineOnceStarted() {
        serveWithKeys()
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        val answers = LinkedBlockingQueue<Any>()
        val callback = object : OcrUtil.OcrCallback {
            // A null result is queued as the text "null" because LinkedBlockingQueue rejects null
            // elements.
            override fun onResult(result: String?) { answers.add(result ?: "null") }
        }
        OcrUtil.start(activity, object : ScanCallbacks.StartCallback {
            override fun onStart(result: Boolean?) { answers.add(result!!) }
        })
        // poll returns null after 10 seconds, so a missing answer fails the assertion instead of
        // hanging the test.
        assertEquals(true, answers.poll(10, TimeUnit.SECONDS))

        OcrUtil.DocOCR(activity, page(Color.WHITE, 3).path, callback)
        val doc = JsonParser.parseString(answers.poll(10, TimeUnit.SECONDS) as String).asJsonObject["results"].asJsonArray
        // Three bars give three entries. "30×4" matches the 30-by-4 pixel bars that page() draws.
        assertEquals(listOf("第1行 30×4", "第2行 30×4", "第3行 30×4"), doc.map { it.asJsonObject["words"].asJsonObject["word"].asString })

        OcrUtil.SupOCR(activity, page(Color.WHITE, 1).path, callback)
        val sup = JsonParser.parseString(answers.poll(10, TimeUnit.SECONDS) as String).asJsonObject["words_result"].asJsonArray
        assertEquals("第1行 30×4", sup[0].asJsonObject["words"].asString)

        OcrUtil.SupOCR(activity, "/no/such/page.png", callback)
        // An unreadable path must still call back, with null.
        assertEquals("null", answers.poll(10, TimeUnit.SECONDS))
    }
}
