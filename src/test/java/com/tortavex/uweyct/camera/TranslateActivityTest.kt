/*
 * Checks that TranslateActivity sends a picture to the local service and shows the source and
 * translated texts. serveWithKeys starts LocalServices, and @After stops them after each test. The
 * page is 60×40 white with black bars two pixels thick at rows 10–11 and 25–26, spanning x 5–54.
 * The expected texts, "2行文字" and "2 lines of text", each count two lines, one for each bar.
 */
package com.tortavex.uweyct.camera

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.mh.scan.skymutual.R
import com.tortavex.uweyct.camera2.CameraTesting
import com.tortavex.uweyct.camera2.CameraTesting.await
import com.app.viewmodel.serveWithKeys
import local.server.LocalServices
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TranslateActivityTest {

    @After
    fun stop() = LocalServices.stop()

    @Test
    fun pictureGoesToTheServiceAndItsAnswerShows() {
        serveWithKeys()
        val page = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888)
        page.eraseColor(Color.WHITE)
        for (x in 5 until 55) for (y in listOf(10, 11, 25, 26)) page.setPixel(x, y, Color.BLACK)
        val file = CameraTesting.save(page, File(CameraTesting.app.cacheDir, "page.png"))
        val intent = Intent(CameraTesting.app, TranslateActivity::class.java).putExtra("photos", file.path)
            .putExtra("from", "zh").putExtra("to", "en").putExtra("fromTxt", "中文").putExtra("toTxt", "英语")
        val screen = Robolectric.buildActivity(TranslateActivity::class.java, intent).setup().get()
        // takeIf returns null until the result text equals the expected answer, so await keeps
        // polling.
        await { screen.findViewById<TextView>(R.id.tv_result).text.toString().takeIf { it == "2 lines of text" } }
        assertEquals("2行文字", screen.findViewById<TextView>(R.id.tv_source).text.toString())
        screen.findViewById<View>(R.id.tv_finish).performClick()
        // The finish button sets result code 996.
        assertEquals(996, shadowOf(screen).resultCode)
    }
}
