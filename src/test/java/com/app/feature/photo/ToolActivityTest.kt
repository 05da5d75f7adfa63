/*
 * Drives ToolActivity's convert-to-PNG action from end to end. The button must request
 * PhotoSelectActivity with contentType 5. A simulated result carrying a red JPEG is then
 * delivered, and the path shown in the result text must hold a PNG file.
 */
package com.app.feature.photo

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.mh.scan.skymutual.R
import com.model.bean.Photo
import com.tortavex.uweyct.camera2.CameraTesting
import com.tortavex.uweyct.camera2.PhotoSelectActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ToolActivityTest {

    @Test
    fun chosenPictureIsSavedAgainAsPng() {
        CameraTesting.grant()
        val tool = Robolectric.buildActivity(ToolActivity::class.java).setup().get()
        tool.findViewById<View>(R.id.tv_to_png).performClick()
        val request = shadowOf(tool).nextStartedActivityForResult
        assertEquals(PhotoSelectActivity::class.java.name, request.intent.component!!.className)
        assertEquals(5, request.intent.getIntExtra("contentType", -1))

        val source = CameraTesting.picture("pick.jpg", Color.RED)
        // receiveResult matches the pending request by its intent and delivers result code 701
        // with a Photo holding the single source path.
        shadowOf(tool).receiveResult(request.intent, 701, Intent().putExtra("photos", Photo(listOf(source.absolutePath))))
        val text = tool.findViewById<TextView>(R.id.tv_result).text.toString()
        assertTrue(text.startsWith("已转换为PNG："))
        // The output path is everything after the full-width colon in the result text.
        val out = File(text.substringAfter("："))
        // A PNG file starts with byte 0x89 followed by 'P', 'N', 'G'. The `and 0xff` turns signed
        // bytes into 0..255, so 0x89 compares as 137 rather than -119.
        assertEquals(listOf(0x89, 'P'.code, 'N'.code, 'G'.code), out.readBytes().take(4).map { it.toInt() and 0xff })
    }
}
